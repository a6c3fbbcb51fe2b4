/*
 * Dialog whose theme and content view are both supplied at construction.
 */
package com.privoto.gamelist.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View view, int theme) {
		super(context, theme);
		this.setContentView(view);
	}
	
	
	
}
