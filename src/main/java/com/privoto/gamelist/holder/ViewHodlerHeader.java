/*
 * Row holder for a section header with a title and a menu text. The constructor has xUtils bind
 * both @ViewInject fields from itemView, so callers can set them right after construction.
 */
package com.privoto.gamelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ViewHodlerHeader extends RecyclerView.ViewHolder {
	@ViewInject(R.id.head_title)
	public TextView head_title;
	@ViewInject(R.id.head_menu)
	public TextView head_menu;

	public ViewHodlerHeader(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}

}
