/*
 * Lists a game's gifts. Each row shows the gift name, and LibaoHelper.setStatus styles the button
 * from the gift. The row and its button both click through to this adapter's listener. Both carry
 * the GameDetailGift as their tag, so the shared handler can tell which gift and which view was
 * tapped.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.holder.GameDetailGiftHolder;
import com.privoto.gamelist.utils.LibaoHelper;

public class GameDetailGiftAdapter extends SimpleBaseRecycleViewAdapter<GameDetailGiftHolder> {

    public GameDetailGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public GameDetailGiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        super.onCreateViewHolder(parent, viewType);
        View layout = LayoutInflater.from(context).inflate(R.layout.game_detail_gift_item, parent, false);


        GameDetailGiftHolder holder = new GameDetailGiftHolder(layout);

        // The row listener is set once when the holder is made. Tags are set on each bind because
        // holders are reused for other positions.
        layout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(GameDetailGiftHolder holder, int position) {


        GameDetailGift gift = (GameDetailGift) getItem(position);

        holder.detail_gift_name.setText(gift.getGiftName());

        LibaoHelper.setStatus(holder.detail_gift_btn, gift);
        holder.detail_gift_btn.setOnClickListener(this);
        holder.detail_gift_btn.setTag(getItem(position));

        holder.itemView.setTag(getItem(position));

    }


}
