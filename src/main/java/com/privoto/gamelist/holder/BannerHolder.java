/*
 * Row holder for the home page banner. The constructor binds banner_lay from the row view through
 * xUtils injection, so the field is ready as soon as the holder exists.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页的bannerview
 */
public class BannerHolder extends RecyclerView.ViewHolder{
    @ViewInject(R.id.banner_lay)
    public LinearLayout banner_lay;

    public BannerHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
