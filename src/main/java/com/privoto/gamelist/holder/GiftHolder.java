/*
 * Row holder for one entry in the user's gift list. xUtils injection in the constructor binds the
 * logo, name, details, count and arrow views from the row, so all five public fields are ready for
 * an adapter.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的礼包的item
 */
public class GiftHolder extends RecyclerView.ViewHolder{

    @ViewInject(R.id.index_gift_logo)
    public ImageView index_gift_logo;

    @ViewInject(R.id.index_gift_name)
    public TextView index_gift_name;


    @ViewInject(R.id.index_gift_details)
    public TextView index_gift_details;

    @ViewInject(R.id.index_gift_num)
    public TextView index_gift_num;

    @ViewInject(R.id.go_gift_arrow)
    public ImageView go_gift_arrow;
    public GiftHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
