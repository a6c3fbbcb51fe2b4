/*
 * Binds a flat list of GameDetail search results into the recommand_game_item layout, all under
 * sticky headers titled 游戏. Rows come from the base class source set through setResouce and are
 * read back with getItem. Each bound row hands its MyViewHolder to DownloadManager with the game's
 * download URL, and the holder is also the progress button's listener. Each row view is tagged
 * with its item, and the inherited onClick forwards that tag. onItemClick here shows the tag as a
 * toast, but only when this adapter is itself passed to setOnItemClickListener.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

public class SearchGameMoreRecyclerViewAdapter extends
        SimpleBaseRecycleViewAdapter implements
        StickyRecyclerHeadersAdapter,OnRecyclerViewItemClickListener {
    /**
     * View type and header id constants: GameDetail items map to type_top (1), anything else to
     * type_list (2).
     */
    private final int type_top = 1;
    private final int type_list = 2;
    /**
     * Stored by setSearchKey.
     */
    String searchKey;

    public SearchGameMoreRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * The view type is ignored, so every row gets the same layout and holder type. Row clicks
     * reach the inherited onClick, which reports the row's tag.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.recommand_game_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view, context);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
        // getItem returns null when the position is out of range or no source was set. The base
        // catches the exception, and the check then skips binding entirely.
        GameDetail detail = (GameDetail) getItem(position);
        if (detail!=null){
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The 5 becomes the corner radius of a RoundedBitmapDisplayer. Transparent stands in
            // while loading, for an empty URI and on failure.
            displayImage(5,detail.getGameIcon(),holder.recommand_game_logo, R.color.transparent);
            holder.recommand_game_name.setText(detail.getGameName());
            holder.recommand_game_type.setText(detail.getTheme());
            holder.recommand_game_size.setText(detail.getGameSize());
            holder.recommand_game_desc.setText(detail.getRemark());
            // Only the value 1 shows the gift badge. The GONE branch matters because holders are
            // recycled from rows that may have shown it.
            if (1 == detail.getIsHaveGift()) {
                holder.recommand_game_hava_gift.setVisibility(View.VISIBLE);
            } else {
                holder.recommand_game_hava_gift.setVisibility(View.GONE);
            }
            // The holder receives its GameDetail before it is registered with DownloadManager and
            // set as the progress button's click listener.
            holder.setGameDetail(detail);
            DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(), holder);
            holder.game_detail_operation.setOnProgressButtonClickListener(holder);
            // This tag becomes the data argument when the inherited onClick fires for this row.
            holder.itemView.setTag(getItem(position));

        }

    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, from a failed lookup, falls to type_list.
        return getItem(position) instanceof GameDetail ? type_top : type_list;
    }



    @Override
    public long getHeaderId(int position) {
        // Uses the same mapping as the view type, so every GameDetail row reports header id 1.
        return getItem(position) instanceof GameDetail ? type_top : type_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_index_header, parent, false);
        return new ViewHodlerHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodlerHeader headerHolder = (ViewHodlerHeader) holder;
        // Sets the 游戏 title and hides the header menu only when the item at this position is a
        // GameDetail.
        if (getItem(position) instanceof GameDetail) {
            headerHolder.head_title.setText("游戏");
            headerHolder.head_menu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(View view, Object data) {
        // data is the clicked view's tag, here the GameDetail set at bind time, shown through its
        // toString.
        Toast.makeText(this.context, data.toString(), Toast.LENGTH_LONG).show();
    }

    public void setSearchKey(String key){
      searchKey =key ;
    }
}
