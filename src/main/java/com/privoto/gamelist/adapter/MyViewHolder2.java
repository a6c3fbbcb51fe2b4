/*
 * Holds the ImageView found by id grallery_image in an item layout; the class is visible only
 * within this package.
 */
package com.privoto.gamelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.privoto.gamelist.R;

class MyViewHolder2 extends RecyclerView.ViewHolder{

    ImageView grallery_image;

    public MyViewHolder2(View itemView) {
        super(itemView);
        grallery_image = (ImageView)itemView.findViewById(R.id.grallery_image);
    }
}
