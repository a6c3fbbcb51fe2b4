/*
 * Button that swaps its background between a pressed and a released drawable as it is touched.
 * Both drawables come from the MyButton layout attributes and can be replaced later through the
 * setters. onTouch returns false, so the button's normal click handling still runs.
 */
package com.privoto.gamelist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.privoto.gamelist.R;

public class MyBtn extends Button implements View.OnTouchListener {
	Drawable key_up;
	Drawable key_down;
	Context context;

	public MyBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 获取布局文件中配置值
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyButton);
		key_down = a.getDrawable(R.styleable.MyButton_key_down);
		key_up = a.getDrawable(R.styleable.MyButton_key_up);
		init();
		// The attribute array is recycled only after both drawables have been read from it.
		a.recycle();
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	void init() {
		initEvent();
		// Starts in the released look; key_up is null if the layout attribute was not set.
		setBackgroundDrawable(key_up);
	}

	/**
	 * 初始化事件
	 */
	void initEvent() {
		this.setOnTouchListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(key_down);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also restores the released image, so a drag off the button does not leave it
		// looking pressed.
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(key_up);
			break;
		}
		// Returning false leaves the event for Button's own handling, so click listeners still
		// fire.
		return false;
	}

	public void setKeyBack(int keyDown,int keyUp){
		key_down=context.getResources().getDrawable(keyDown);
		key_up=context.getResources().getDrawable(keyUp);
		setBackgroundDrawable(key_up);
	}
	
	/**
	 * 设置不可点击及背影图片
	 */
	public void setUnClick(int res) {
		// The disabled background comes from res, not key_up; setClick puts key_up back.
		setEnabled(false);
		setBackgroundResource(res);
	}

	public void setClick() {
		setEnabled(true);
		setBackgroundDrawable(key_up);
	}
	
	public void setKeyDown(int imgRes){
		// Ids of zero or below are ignored; a new key_down only shows on the next press.
		if(imgRes>0){
			key_down=getResources().getDrawable(imgRes);
		}
	}
	
	public void setKeyUp(int imgRes){
		if(imgRes>0){
			key_up=getResources().getDrawable(imgRes);
			setBackgroundDrawable(key_up);
		}
	}
}
