/*
 * Counts down on a button. The constructor saves the label and makes the button unclickable and
 * pressed. Each tick shows the whole seconds left, and finish restores clickability with a resend
 * label.
 */
package com.privoto.gamelist.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码
 */
public class Captcha extends CountDownTimer{
	private Button btn;
	private String text;

	public Captcha(long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn=btn;
		this.text=btn.getText().toString();
		btn.setClickable(false);
		btn.setPressed(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setText(millisUntilFinished /1000+"秒");
	}

	@Override
	public void onFinish() {
		btn.setText("重新发送");
		btn.setClickable(true);
		btn.setPressed(false);
	}

}
