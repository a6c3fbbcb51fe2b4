/*
 * Header row for the gift list. The constructor injects giftlist_size from the row view, and the
 * field is bound even though it is declared after the constructor.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  我的礼包的item
 */
public class GiftHeader extends RecyclerView.ViewHolder{

    public GiftHeader(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
    @ViewInject(R.id.giftlist_size)
    public TextView giftlist_size;
}
