/*
 * Sets a gift button's text, enabled state and background from one of four gift beans. Three
 * overloads check in the same order: a status of 1 shows 查看, then an end time already past shows
 * 已结束 disabled, then a remaining count of zero shows 领取 disabled, and otherwise 领取 enabled. The
 * SaveNumberBean overload only looks at the end time and never changes the enabled state.
 */
package com.privoto.gamelist.utils;

import android.widget.Button;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.bean.GiftDetail;
import com.privoto.gamelist.bean.SaveNumberBean;
import com.privoto.gamelist.bean.SearchGiftList;

public class LibaoHelper {

	public static void setStatus(Button gamegift_btn,GameDetailGift gift)
	{
		// Status arrives as a string in this bean and is compared with "1"; calling equals on the
		// literal keeps a null status from throwing.
		if("1".equals(gift.getStatus())){
			gamegift_btn.setText("查看");
			gamegift_btn.setEnabled(true);
			gamegift_btn.setBackgroundResource(R.drawable.corner_selected_sharp);
		}else if (gift.getUseEtime() != null && gift.getUseEtime() != 0
				&& gift.getUseEtime() < System.currentTimeMillis()) {
			// Reached when the end time is set, nonzero and earlier than now in epoch
			// milliseconds; a null or 0 end time skips this branch, so 0 means the gift never
			// ends.
			gamegift_btn.setText("已结束");
			gamegift_btn.setEnabled(false);
			gamegift_btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		} else if(gift.getOverplusCount() == 0) {
			// Reached only when the gift is neither viewed nor ended; with none left, the claim
			// text stays but the button is disabled.
			gamegift_btn.setText("领取");
			gamegift_btn.setEnabled(false);
			gamegift_btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		}else{
			gamegift_btn.setText("领取");
			gamegift_btn.setEnabled(true);
			gamegift_btn.setBackgroundResource(R.drawable.corner_normal_sharp);
		}
	}
	public static void setStatus(Button gamegift_btn,GiftDetail gift)
	{
		// Same ladder as the overload above, but here the status is compared as a number.
		if(gift.getStatus() == 1){
			gamegift_btn.setText("查看");
			gamegift_btn.setEnabled(true);
			gamegift_btn.setBackgroundResource(R.drawable.corner_selected_sharp);
		}else if (gift.getUseEtime() != null && gift.getUseEtime() != 0
				&& gift.getUseEtime() < System.currentTimeMillis()) {
			gamegift_btn.setText("已结束");
			gamegift_btn.setEnabled(false);
			gamegift_btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		} else if (gift.getOverplusCount() == 0) {
			gamegift_btn.setText("领取");
			gamegift_btn.setEnabled(false);
			gamegift_btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		}else{
			gamegift_btn.setText("领取");
			gamegift_btn.setEnabled(true);
			gamegift_btn.setBackgroundResource(R.drawable.corner_normal_sharp);
		}
	}

	public static void setStatus(Button gamegift_btn,SaveNumberBean gift)
	{

		// Unlike the other overloads, an end time of 0 counts as past here, since 0 is below the
		// current time. The text is cleared so only the image background shows.
		if (gift.getUseEtime() != null
				&& gift.getUseEtime() < System.currentTimeMillis()) {
			gamegift_btn.setText("");
			gamegift_btn.setBackgroundResource(R.mipmap.savenumber_old);
		}else{
			gamegift_btn.setText("查看");
			gamegift_btn.setBackgroundResource(R.drawable.corner_selected_sharp);
		}
	}


	/**
	 * Follows the same order of checks as the GiftDetail overload.
	 */
	public static void setStatus(Button btn, SearchGiftList gift) {
		if (gift.getStatus() == 1) {
			btn.setText("查看");
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.corner_selected_sharp);
		} else if (gift.getUseEtime() != null && gift.getUseEtime() != 0
				&& gift.getUseEtime() < System.currentTimeMillis()) {
			btn.setText("已结束");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		} else if (gift.getOverplusCount() == 0) {
			btn.setText("领取");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.corner_deprecated_sharp);
		} else {
			btn.setText("领取");
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.corner_normal_sharp);
		}
	}


}
