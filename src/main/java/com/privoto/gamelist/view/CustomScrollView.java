/*
 * Forwards each scroll position change of a ScrollView to one optional listener, passing the view
 * itself with the new and old offsets.
 */
package com.privoto.gamelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener may be null until one is set, and each set replaces the earlier one.
		if (onScrollListener != null)
			onScrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}

	public interface OnScrollListener {
		/**
		 * x and y are the new horizontal and vertical scroll offsets in pixels.
		 */
		void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
