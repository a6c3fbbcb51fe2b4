/*
 * A title-less dialog that shows the loading_dialog layout and does not close on a touch outside
 * it.
 */
package com.privoto.gamelist.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.privoto.gamelist.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Activity activity) {
		super(activity);
		// Must come before setContentView, as the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
	}
}
