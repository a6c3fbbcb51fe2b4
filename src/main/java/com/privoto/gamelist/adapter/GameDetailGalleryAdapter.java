/*
 * Shows a horizontal row of gallery images. Each item is an image URL string loaded into the
 * holder's image view, and the row is tagged with that URL.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;

public class GameDetailGalleryAdapter extends SimpleBaseRecycleViewAdapter<MyViewHolder2> {


  public GameDetailGalleryAdapter(Context context) {
    super(context);
  }
  @Override
  public MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
    super.onCreateViewHolder(parent, viewType);

    View view = LayoutInflater.from(context).inflate(
        R.layout.game_detail_grallery_item, parent, false);

    return new MyViewHolder2(view);

  }
  @Override
  public void onBindViewHolder(MyViewHolder2 holder, int position) {
    // Items must be Strings, or this cast throws ClassCastException.
    String url = (String) getItem(position);
    displayImage(0, url, holder.grallery_image,R.color.transparent );
    holder.itemView.setTag(getItem(position));
  }
}
