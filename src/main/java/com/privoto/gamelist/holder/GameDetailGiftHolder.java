/*
 * Row holder for one gift in the game detail list. It exposes the gift's name text and action
 * button once xUtils injection in the constructor has bound them from the row view.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 游戏详情的礼包item
 */

public class GameDetailGiftHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.detail_gift_name)
    public TextView detail_gift_name;

    @ViewInject(R.id.detail_gift_btn)
    public Button detail_gift_btn;

    public GameDetailGiftHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
