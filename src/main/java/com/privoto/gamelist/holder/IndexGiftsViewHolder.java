/*
 * Holder for the home page's recommended-gift section, which nests its own RecyclerView. The
 * constructor binds that inner list through xUtils injection.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页推荐礼包
 */
public class IndexGiftsViewHolder extends RecyclerView.ViewHolder{
    @ViewInject(R.id.recyclerview)
    public RecyclerView recyclerView;

    public IndexGiftsViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
