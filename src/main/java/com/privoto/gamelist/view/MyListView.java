/*
 * Caps the measured height: a set value becomes an AT_MOST spec, so the list can be shorter than
 * the cap but never taller.
 */
package com.privoto.gamelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose height is capped at the value given to setListViewHeight.
 */
public class MyListView extends ListView {
	/**
	 * -1 means no cap, and the parent's spec is used as given.
	 */
	private int listViewHeight = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewHeight(int px) {
		listViewHeight = px;
		// Re-measures right away so the new cap takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listViewHeight >= 0)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
