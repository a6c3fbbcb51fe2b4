/*
 * Binds a list of SearchGiftList results into the gamegift_item layout with SearchGiftHeader
 * holders, under a single sticky header titled 礼包. For each gift it fills the game and gift
 * titles, a remaining-count progress bar, the description, a new-gift icon and the claim button
 * state. The row and its claim button are both tagged with the gift and both use the inherited
 * onClick. That click goes to onItemClick here, a toast, only when this adapter is itself
 * registered through setOnItemClickListener.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.SearchGiftList;
import com.privoto.gamelist.holder.SearchGiftHeader;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.LibaoHelper;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

public class SearchGiftMoreRecyclerViewAdapter extends
        SimpleBaseRecycleViewAdapter implements
        StickyRecyclerHeadersAdapter,OnRecyclerViewItemClickListener {
    /**
     * Both fields are set together by setPageCountAndKey.
     */
    String searchKey;
    int giftPageCount;
    public SearchGiftMoreRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder. Row clicks go to the inherited onClick.
        View view = LayoutInflater.from(context).inflate(
                R.layout.gamegift_item, parent, false);
        SearchGiftHeader viewHolder = new SearchGiftHeader(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
        SearchGiftHeader holder = (SearchGiftHeader) viewHolder;
        SearchGiftList gift = (SearchGiftList) getItem(position);
        // getItem yields null for an out-of-range position or an unset source, and then nothing is
        // bound.
        if (gift!=null){
            holder.gamegift_title.setText(gift.getGameName());
            holder.gamegift_title.setVisibility(View.VISIBLE);
            holder.gift_title.setText(gift.getTitle());
            // Maximum is the gift's max count and progress the remaining count. For example, 4 of
            // 20 left shows 4/20.
            holder.gamegift_progress.setMax(gift.getMaxCount());
            holder.gamegift_progress.setProgress(gift.getOverplusCount());
            holder.gamegift_progress_text.setText( gift.getOverplusCount()+"/"+ gift.getMaxCount());
            holder.gamegift_des.setText( gift.getContent());
            LibaoHelper.setStatus(holder.gamegift_btn,gift);
            // Only "1" adds the new icon. Bounds must be set for setCompoundDrawables to draw it,
            // and the else branch clears it on recycled rows.
            if ("1".equals(gift.getIsNew())){
                Drawable drawable = ContextCompat.getDrawable(context,R.mipmap.icon_gift_new);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                holder.gift_title.setCompoundDrawables(null,null,drawable,null);
            }else{
                holder.gift_title.setCompoundDrawables(null,null,null,null);
            }
            // Button and row carry the same tag, so either click reports this gift.
            holder.gamegift_btn.setOnClickListener(this);
            holder.gamegift_btn.setTag(getItem(position));
            holder.itemView.setTag(getItem(position));
        }

    }

    @Override
    public long getHeaderId(int position) {
        // A constant id puts every row in one header group.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_index_header, parent, false);
        return new ViewHodlerHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodlerHeader headerHolder = (ViewHodlerHeader) holder;
        headerHolder.head_title.setText("礼包");
        headerHolder.head_menu.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, Object data) {
        // data is the tag of the clicked row or button, the SearchGiftList, shown through its
        // toString.
        Toast.makeText(this.context, data.toString(), Toast.LENGTH_LONG).show();
    }
    /**
     * Only stores the values. Rows already bound are unaffected until rebound.
     */
    public void setPageCountAndKey(int pageCount,String key){
        giftPageCount = pageCount;
        searchKey = key;
    }
}
