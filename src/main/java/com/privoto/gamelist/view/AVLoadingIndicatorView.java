package com.privoto.gamelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stands in for the com.wang.avi loading indicator: a plain indeterminate spinner.
 */
public class AVLoadingIndicatorView extends ProgressBar {

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
