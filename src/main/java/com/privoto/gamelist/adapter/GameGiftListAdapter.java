/*
 * Binds gift rows: title, game name, remaining-versus-total counts, a progress bar, description
 * and a status button styled by LibaoHelper. A "new" badge is drawn beside the title. The row and
 * its button share this adapter's click listener and are tagged with the GameDetailGift so the
 * handler knows which gift was tapped.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.index.TodayGiftListActivity;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.holder.GameGiftsHolder;
import com.privoto.gamelist.utils.LibaoHelper;

public class GameGiftListAdapter extends SimpleBaseRecycleViewAdapter<GameGiftsHolder> {

    public GameGiftListAdapter(Context context) {
        super(context);
    }

    @Override
    public GameGiftsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamegift_item, parent, false);

        layout.setOnClickListener(this);
        return new GameGiftsHolder(layout);
    }

    @Override
    public void onBindViewHolder(GameGiftsHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        GameDetailGift gift = (GameDetailGift) getItem(position);



        // Without a title, the gift name fills the title line and the game-name line is hidden.
        // With a title, the game name is shown above it.
        if (TextUtils.isEmpty(gift.getTitle())) {
            holder.gift_title.setText(gift.getGiftName());
            holder.gamegift_title.setVisibility(View.GONE);
        } else {
            holder.gamegift_title.setText(gift.getGameName());
            holder.gamegift_title.setVisibility(View.VISIBLE);
            holder.gift_title.setText(gift.getTitle());
        }

        // The bar's maximum is the total and its progress the remaining count. For example, 3 left
        // of 10 shows "3/10" with the bar at 3 of 10.
        holder.gamegift_progress_text.setText(gift.getOverplusCount() + "/" + gift.getMaxCount());
        holder.gamegift_progress.setMax(gift.getMaxCount());
        holder.gamegift_progress.setProgress(gift.getOverplusCount());
        holder.gamegift_des.setText(gift.getContent());
        LibaoHelper.setStatus(holder.gamegift_btn, gift);


        // The badge shows for gifts marked isNew == 1, or for every row when hosted in
        // TodayGiftListActivity. setBounds is needed because setCompoundDrawables draws using the
        // drawable's bounds.
        if (gift.getIsNew() == 1||context instanceof TodayGiftListActivity){
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.mipmap.icon_gift_new);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.gift_title.setCompoundDrawables(null,
                    null, drawable, null);

        }else{
            // Clearing it here keeps a recycled row from carrying over a badge bound for another
            // gift.
            holder.gift_title.setCompoundDrawables(null,
                    null, null, null);
        }

        if (context instanceof TodayGiftListActivity){
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.mipmap.icon_gift_new);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.gift_title.setCompoundDrawables(null,
                    null, drawable, null);
        }

        // Tags are reset on each bind because holders move between positions.
        holder.gamegift_btn.setOnClickListener(this);
        holder.gamegift_btn.setTag(getItem(position));


        holder.itemView.setTag(getItem(position));


    }


}
