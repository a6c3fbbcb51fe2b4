/*
 * Row holder for one gift on the discovery screen. The constructor binds the titles, the
 * description, the progress bar with its text label and the action button from the row view
 * through xUtils injection. An adapter can fill all six fields right after creating the holder.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发现界面礼包item
 */
public class GameGiftsHolder extends RecyclerView.ViewHolder {
    @ViewInject(R.id.gift_title)
    public TextView gift_title;
    @ViewInject(R.id.gamegift_title)
    public TextView gamegift_title;
    @ViewInject(R.id.gamegift_des)
    public TextView gamegift_des;
    @ViewInject(R.id.gamegift_progress)
    public ProgressBar gamegift_progress;
    @ViewInject(R.id.gamegift_progress_text)
    public TextView gamegift_progress_text;
    @ViewInject(R.id.gamegift_btn)
    public Button gamegift_btn;

    public GameGiftsHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
