/*
 * Builds the home list in up to three parts: an optional banner row, an optional gift row hosting
 * a nested horizontal GiftsListAdapter, then one row per game in the base list. Whether the banner
 * or gift row exists depends only on whether its list is non-null, not on whether it is empty.
 * getItemCount, getItem, getItemViewType and getHeaderId must all apply these same offsets. Sticky
 * header ids reuse the view-type values, so the banner, the gift row and all game rows form three
 * groups. Gift card clicks come back through onItemClick.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.index.GameGiftListActivity;
import com.privoto.gamelist.bean.BannerInFo;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.GameInfoGiftBean;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.BannerHolder;
import com.privoto.gamelist.holder.IndexGiftsViewHolder;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.BannerFocusView;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

import java.util.LinkedList;
import java.util.List;

public class IndexRecyclerViewAdapter extends SimpleBaseRecycleViewAdapter implements StickyRecyclerHeadersAdapter, OnRecyclerViewItemClickListener {

    /**
     * These type constants double as sticky header ids. Banner uses -1 so that it can never clash
     * with the other two.
     */
    private final int type_banner = -1;
    private final int type_gift = 1;
    private final int type_list = 2;
    private List<GameInfoGiftBean> giftslist;
    /**
     * This is a one-shot flag: the next banner bind refreshes the banner view and then clears it.
     */
    private Boolean forceRefresh = false;

    public IndexRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * A null banner list means no banner row, and it shifts every later position down by zero
     * instead of one.
     */
    private LinkedList<BannerInFo> bannerlist = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        // Any type other than banner or gift falls through to the game row layout.
        if (viewType == type_banner) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_linearlayout, parent, false);
            holder = new BannerHolder(view);
        } else if (viewType == type_gift) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleview, parent, false);
            holder = new IndexGiftsViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recommand_game_item, parent, false);
            holder = new MyViewHolder(view,context);
            // Only game rows use this adapter as their click listener. Gift cards are clicked
            // through the nested adapter, which reports back via onItemClick.
            view.setOnClickListener(this);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IndexGiftsViewHolder) {
            IndexGiftsViewHolder  viewHolder = (IndexGiftsViewHolder) holder;
            // The nested horizontal list is built once per holder; every bind fills it with the
            // current gifts.
            GiftsListAdapter adapter = (GiftsListAdapter) viewHolder.recyclerView.getAdapter();
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
                viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });

                adapter = new GiftsListAdapter(context);
                // This adapter registers itself, so a tapped gift card arrives in onItemClick with
                // its GameInfoGiftBean.
                adapter.setOnItemClickListener(this);
                viewHolder.recyclerView.setAdapter(adapter);
                viewHolder.recyclerView.setNestedScrollingEnabled(false);
            }
            adapter.appendToList(0,getGiftslist());
            adapter.notifyDataSetChanged();
        } else if(holder instanceof MyViewHolder){
            // getItem has already removed the banner and gift offsets. If the item is null, the
            // row is left unbound.
            GameDetail detail = (GameDetail) getItem(position);
            if(detail!=null){
                MyViewHolder viewHolder = (MyViewHolder) holder;
                displayImage(5,detail.getGameIcon(),viewHolder.recommand_game_logo,R.color.transparent);
                viewHolder.recommand_game_name.setText(detail.getGameName());
                viewHolder.recommand_game_type.setText(detail.getTheme());
                viewHolder.recommand_game_size.setText(detail.getGameSize());
                viewHolder.recommand_game_desc.setText(detail.getRemark());
                // The gift badge is shown only when the flag equals exactly 1; every other value
                // hides it.
                if(1==detail.getIsHaveGift()){
                    viewHolder.recommand_game_hava_gift.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.recommand_game_hava_gift.setVisibility(View.GONE);
                }
                viewHolder.setGameDetail(detail);
                DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(),viewHolder);
                viewHolder.game_detail_operation.setOnProgressButtonClickListener(viewHolder);
                viewHolder.itemView.setTag(getItem(position));
            }

        }else if(holder instanceof BannerHolder){
            BannerHolder  viewHolder = (BannerHolder) holder;
            // The focus view is created once per holder, using whatever banner list is set at that
            // moment. Later changes reach the existing view only through the forceRefresh path
            // below.
            if(viewHolder.banner_lay.getChildCount()==0){
                BannerFocusView focusView = new BannerFocusView(context,bannerlist);
                viewHolder.banner_lay.addView(focusView);
            }
            if(getForceRefresh()){
                View view = viewHolder.banner_lay.getChildAt(0);
                if(view instanceof BannerFocusView){
                    BannerFocusView  bannerFocusView = (BannerFocusView) view;
                    bannerFocusView.refreshview();
                }
                // Clearing the flag here means only the first banner bind after
                // setForceRefresh(true) calls refreshview.
                forceRefresh = false;
            }

        }
    }

    @Override
    public Object getItem(int position) {
        // One is subtracted for each extra row that exists. With both lists set, position 2 maps
        // to base index 0. With only gifts set, position 1 maps to base index 0.
        return super.getItem(position-(getBannerlist()==null?0:1)-(getGiftslist()==null?0:1));
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Trace of the mapping. With both lists set: 0 is banner, 1 is gift, 2 and above are
        // games. With the banner only: 0 is banner, the rest are games. With gifts only: 0 is
        // gift, the rest are games. With neither: every position is a game.
        return getBannerlist()!=null?(position==0? type_banner:(getGiftslist()==null? type_list:(position==1?type_gift: type_list))):(getGiftslist()==null? type_list:(position==0?type_gift: type_list));
    }

    @Override
    public int getItemCount() {
        // The base list count is increased by one for each non-null extra list. For example, 10
        // games with both lists set gives 12 rows.
        return super.getItemCount()+(getBannerlist()==null?0:1)+(getGiftslist()==null?0:1);
    }

    @Override
    public long getHeaderId(int position) {
        // This repeats the view-type mapping, so each extra row has its own header group and all
        // game rows share the type_list header.
        return getBannerlist()!=null?(position==0? type_banner:(getGiftslist()==null? type_list:(position==1?type_gift: type_list))):(getGiftslist()==null? type_list:(position==0?type_gift: type_list));
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_index_header,parent,false);
        return new ViewHodlerHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodlerHeader headerHolder = (ViewHodlerHeader)holder;
        // Only the gift row's group gets the first title and the visible menu. Every other group,
        // including the banner's, gets the recommended-games title with the menu hidden.
        if(isGiftHeader(position)){
            headerHolder.head_title.setText("福利中心");
            headerHolder.head_menu.setVisibility(View.VISIBLE);
        }else{
            headerHolder.head_title.setText("推荐游戏");
            headerHolder.head_menu.setVisibility(View.GONE);
        }

    }

    public  boolean isGiftHeader(int position){
        // This is true exactly at the gift row's position: 0 without a banner, 1 with one.
        return (getGiftslist()!=null&&getBannerlist()==null&&position==0) ||  (getGiftslist()!=null&&getBannerlist()!=null&&position==1);
    }



    @Override
    public void onItemClick(View view, Object data) {
        // Any exception from building or starting the intent is caught and printed, so a failed
        // launch does not crash the list.
        try {
            // Only gift beans open GameGiftListActivity, with the pack id passed under "id". Any
            // other data is ignored.
            if (data instanceof GameInfoGiftBean) {
                GameInfoGiftBean bean = (GameInfoGiftBean) data;
                Intent intent = new Intent(context, GameGiftListActivity.class);
                intent.putExtra("id",bean.getPackId());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public List<GameInfoGiftBean> getGiftslist() {
        return giftslist;
    }

    public void setGiftslist(List<GameInfoGiftBean> giftslist) {
        // Setting the list does not notify the adapter. Row counts and offsets change only after
        // the caller triggers a refresh.
        this.giftslist = giftslist;
    }

    public List<BannerInFo> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(LinkedList<BannerInFo> bannerlist) {
        // As with the gift list, passing null removes the banner row and no refresh is triggered
        // here.
        this.bannerlist = bannerlist;
    }

    public Boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(Boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
