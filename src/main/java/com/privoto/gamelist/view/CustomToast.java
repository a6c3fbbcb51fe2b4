/*
 * Builds a short-duration Toast centred on screen, whose view is a white-text TextView on the
 * corners_bg drawable.
 */
package com.privoto.gamelist.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.utils.ConvertUtil;

public class CustomToast {
	public static Toast getToast(Context context, String text){
		TextView textView = new TextView(context);
		// A 100dp minimum width, converted to pixels, keeps short messages in a box of fixed
		// minimum size.
		textView.setMinWidth(ConvertUtil.dip2px(context, 100));
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.corners_bg);
		textView.setTextSize(13);
        textView.setTextColor(context.getResources().getColor(android.R.color.white));  
        int x =ConvertUtil.dip2px(context, 10);
        int y =ConvertUtil.dip2px(context, 30);
        // Padding is 10dp on the left and right and 30dp on the top and bottom.
        textView.setPadding(x,y, x, y);
        
        Toast toast = new Toast(context);  
        // Centre gravity with zero offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);  
        toast.setView(textView);  
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
	}
}
