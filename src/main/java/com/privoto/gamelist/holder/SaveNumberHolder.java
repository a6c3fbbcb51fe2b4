/*
 * Row holder for the save-number screen. The constructor binds the game title, gift title,
 * description, progress text and button from the row through xUtils injection. Unlike the
 * discovery gift row, it has no progress bar.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 存号界面item
 */

public class SaveNumberHolder extends RecyclerView.ViewHolder{
    @ViewInject(R.id.game_title)
    public TextView game_title;
    @ViewInject(R.id.gift_title)
    public TextView gift_title;
    @ViewInject(R.id.gamegift_des)
    public TextView gamegift_des;
    @ViewInject(R.id.gamegift_progress_text)
    public TextView gamegift_progress_text;
    @ViewInject(R.id.gamegift_btn)
    public Button gamegift_btn;

    public SaveNumberHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }
}
