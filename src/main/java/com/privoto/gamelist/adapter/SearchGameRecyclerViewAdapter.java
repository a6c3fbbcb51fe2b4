/*
 * Adapts a mixed search result list of GameDetail and SearchGiftList items, grouped under sticky
 * headers titled 游戏 and 礼包. GameDetail items use search_game_item with MyViewHolder, and every
 * other item uses search_gift_item with SearchGiftHeader. Game rows read their "see all" total
 * from GameDetail.getTotalRecords. Gift rows take theirs from the total passed to
 * setGiftTotalAndKey. Both footers start a search activity with the stored key. Call
 * setGiftTotalAndKey before binding: until then giftSize is 0, so no gift footer shows, and the
 * key extra is null.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.user.Search_Game_Activity;
import com.privoto.gamelist.activity.user.Search_Gift_Activity;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.SearchGiftList;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.holder.SearchGiftHeader;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.utils.LibaoHelper;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

public class SearchGameRecyclerViewAdapter extends SimpleBaseRecycleViewAdapter implements StickyRecyclerHeadersAdapter {
    /**
     * Both the view type and the header id use these values, so games form group 1 and gifts group
     * 2.
     */
    private final int type_top=1;
    private final int type_list=2;
    /**
     * Total gift count reported by the caller, which can exceed the gifts in this list. It only
     * drives the gift footer.
     */
    private int giftSize;
    private String searchKey;
    public SearchGameRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        // type_top is returned only for GameDetail items, so game rows get MyViewHolder and all
        // others get SearchGiftHeader. Both layouts route row clicks to the inherited onClick.
        if (viewType ==type_top){
            View view = LayoutInflater.from(context).inflate(R.layout.search_game_item,parent,false);
            holder = new MyViewHolder(view, context);
            view.setOnClickListener(this);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.search_gift_item,parent,false);
            holder = new SearchGiftHeader(view);
            view.setOnClickListener(this);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on the holder class created in onCreateViewHolder, which matches the item kind
        // through getItemViewType.
        if (viewHolder instanceof  SearchGiftHeader){
            SearchGiftHeader holder = (SearchGiftHeader) viewHolder;
            SearchGiftList gift = (SearchGiftList) getItem(position);
            holder.gamegift_title.setText(gift.getGameName());
            holder.gamegift_title.setVisibility(View.VISIBLE);
            holder.gift_title.setText(gift.getTitle());
            // The bar's maximum is the gift's max count and its progress is the remaining count.
            // For example, 3 left of 10 shows as 3/10.
            holder.gamegift_progress.setMax(gift.getMaxCount());
            holder.gamegift_progress.setProgress(gift.getOverplusCount());
            holder.gamegift_progress_text.setText( gift.getOverplusCount()+"/"+ gift.getMaxCount());
            holder.gamegift_des.setText( gift.getContent());
            // The claim button's appearance for this gift is delegated to LibaoHelper.setStatus.
            LibaoHelper.setStatus(holder.gamegift_btn, gift);
            // Only the string "1" adds the new icon. setBounds is required because
            // setCompoundDrawables draws with the drawable's own bounds. The else branch clears an
            // icon left by a recycled row.
            if ("1".equals(gift.getIsNew())) {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_gift_new);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.gift_title.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.gift_title.setCompoundDrawables(null, null, null, null);
            }
            // The gift see-all footer goes on the last row only, and only when the total set
            // through setGiftTotalAndKey exceeds 2, e.g. 5 shows 查看全部5个礼包. Other rows hide it.
            if (position == this.getItemCount() - 1 && giftSize > 2) {
                holder.search_more.setVisibility(View.VISIBLE );
                holder.search_more_view.setVisibility(View.VISIBLE);
                holder.search_more.setText("查看全部" + giftSize + "个礼包");
            } else {
                holder.search_more_view.setVisibility(View.GONE);
                holder.search_more.setVisibility(View.GONE );
            }
            // A new listener is set on every bind, so each footer uses the searchKey current at
            // bind time.
            holder.search_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(SearchGameRecyclerViewAdapter.this.context, Search_Gift_Activity.class);
                    // Passes the key set through setGiftTotalAndKey under the extra name "serarchKey".
                    intent.putExtra("serarchKey",searchKey);
                    SearchGameRecyclerViewAdapter.this.context.startActivity(intent);
                }
            });
            // A button click goes to the inherited onClick, which reports the button's tag, this
            // gift, to the item click listener if one is set.
            holder.gamegift_btn.setOnClickListener(this);
            holder.gamegift_btn.setTag(getItem(position));
            holder.itemView.setTag(getItem(position));
        }
        else {
            // Guards the cast: a non-gift holder whose item is not a GameDetail is left unbound.
            if (getItem(position) instanceof GameDetail){
                GameDetail detail = (GameDetail) getItem(position);
                MyViewHolder holder = (MyViewHolder) viewHolder;
                displayImage(5,detail.getGameIcon(),holder.recommand_game_logo,R.color.transparent);
                holder.recommand_game_name.setText(detail.getGameName());
                holder.recommand_game_type.setText(detail.getTheme());
                holder.recommand_game_size.setText(detail.getGameSize());
                holder.recommand_game_desc.setText(detail.getRemark());
                if (1 == detail.getIsHaveGift()) {
                    holder.recommand_game_hava_gift.setVisibility(View.VISIBLE);
                } else {
                    holder.recommand_game_hava_gift.setVisibility(View.GONE);
                }
                holder.setGameDetail(detail);
                DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(), holder);
                holder.game_detail_operation.setOnProgressButtonClickListener(holder);
                // Case split for the game footer. If this is not the last row and the next item is
                // a gift, this is the last game before the gifts. The spacer then always shows,
                // and the footer shows only when the total exceeds 2, e.g. 7 gives 查看全部7个游戏. A
                // game followed by another game hides both. If this is the last row overall, both
                // show only when the total exceeds 2.
                if (position != this.getItemCount() - 1) {
                    if (getItem(position + 1) instanceof SearchGiftList) {
                        holder.empty_view.setVisibility( View.VISIBLE);
                        if (detail.getTotalRecords() > 2) {
                            holder.search_more.setVisibility( View.VISIBLE);
                            holder.search_more.setText("查看全部" + detail.getTotalRecords() + "个游戏");
                        } else {
                            holder.search_more.setVisibility( View.GONE);
                        }
                    } else {
                        holder.search_more.setVisibility( View.GONE);
                        holder.empty_view.setVisibility(View.GONE );
                    }
                } else {
                    if (detail.getTotalRecords() > 2) {
                        holder.search_more.setVisibility( View.VISIBLE);
                        holder.search_more.setText("查看全部" + detail.getTotalRecords() + "个游戏");
                        holder.empty_view.setVisibility( View.VISIBLE);
                    } else {
                        holder.search_more.setVisibility(View.GONE );
                        holder.empty_view.setVisibility(View.GONE );
                    }
                }
                // Opens Search_Game_Activity with the stored key under the same "serarchKey" extra
                // the gift footer uses.
                holder.search_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(SearchGameRecyclerViewAdapter.this.context, Search_Game_Activity.class);
                        intent.putExtra("serarchKey",searchKey);
                        SearchGameRecyclerViewAdapter.this.context.startActivity(intent);
                    }
                });
                holder.itemView.setTag(getItem(position));
            }

        }


    }


    @Override
    public int getItemViewType(int position) {
        // A null item from a failed lookup counts as type_list and gets the gift layout.
        return getItem(position) instanceof GameDetail ? type_top : type_list;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids equal the view types: 1 for games, 2 for everything else.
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
        // Any non-GameDetail item, including null, gets the 礼包 title. The header menu is hidden in
        // both cases.
        if (getItem(position) instanceof  GameDetail){
            headerHolder.head_title.setText("游戏");
            headerHolder.head_menu.setVisibility(View.GONE);
        }else {
            headerHolder.head_title.setText("礼包");
            headerHolder.head_menu.setVisibility(View.GONE);
        }

    }
    /**
     * Only stores the values. Rows already bound keep their old footer until they are bound again.
     */
    public void setGiftTotalAndKey(int giftTotal,String key) {
        giftSize = giftTotal;
        searchKey =key;

    }
}
