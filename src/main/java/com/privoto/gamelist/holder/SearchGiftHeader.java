/*
 * Holds the views of one search-result row: a header with a "more" link and a game gift entry with
 * title, description, claim button and progress. The constructor has xUtils fill every @ViewInject
 * field from itemView, so the fields can be used as soon as construction returns.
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

public class SearchGiftHeader extends RecyclerView.ViewHolder {
	@ViewInject(R.id.search_more)
	public   TextView search_more;
	@ViewInject(R.id.search_more_view)
	public   View search_more_view;
	@ViewInject(R.id.gift_title)
	public   TextView gift_title;
	@ViewInject(R.id.gamegift_title)
	public   TextView gamegift_title;
	@ViewInject(R.id.gamegift_btn)
	public   Button gamegift_btn;
	@ViewInject(R.id.gamegift_des)
	public   TextView gamegift_des;
	@ViewInject(R.id.gamegift_progress)
	public   ProgressBar gamegift_progress;
	@ViewInject(R.id.gamegift_progress_text)
	public   TextView gamegift_progress_text;
	public SearchGiftHeader(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}

}
