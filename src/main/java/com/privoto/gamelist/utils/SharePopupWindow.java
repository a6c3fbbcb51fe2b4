/*
 * Implements a full-width share popup with a translucent background and four buttons: QQ, WeChat,
 * WeChat Moments and a QR-code view. Each platform button builds a ShareAction with the same text,
 * app-name title, bundled image and agent URL. Results are reported as Toasts by uMShareListener.
 * The QR button opens the inner CodePopupWindow centered on the activity's decor view. That popup
 * shows the image at url with the title, and it can save a screenshot of its layout on the HTTP
 * thread pool.
 */
package com.privoto.gamelist.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SharePopupWindow extends PopupWindow {
	private Activity context;
	private LayoutInflater inflater;
	private View view;
	private String url;
	private String shareHtml5;
	private UMImage image;
	private String title;
	public SharePopupWindow(Activity act,String url,String text,String title) {
		super(act);
		context=act;
		this.url=url;
		this.title=title;
		// Built once per popup and sent as the target URL to every platform. The url argument is
		// used only by the QR popup.
		shareHtml5 ="http://game.example/game/beforeGetGameInfoList?userId="+ PrivotoUtils.getAgent(context);
		 // Decoded once here and reused for every share from this popup.
		 image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.lb_share_image));
		inflater =(LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.share_item, null);

		// All four buttons share one listener that dispatches on view id. Field initializers run
		// before this constructor body, so the listener already exists here.
		view.findViewById(R.id.share_qq).setOnClickListener(onclick);
		view.findViewById(R.id.share_weixin).setOnClickListener(onclick);
		view.findViewById(R.id.share_weixin_circle).setOnClickListener(onclick);
		view.findViewById(R.id.share_qrcode).setOnClickListener(onclick);

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.umeng_socialize_dialog_animations);
		this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
	    // 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击空白区域或按返回键关闭窗体
		RelativeLayout rootLayout = (RelativeLayout) view
        	.findViewById(R.id.share_relativelayout);
        // The root must be focusable in touch mode to receive the key events the back-key listener
        // below relies on.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Taps on the root that no child button consumes close the popup.
				SharePopupWindow.this.dismiss();
			}
		});
        rootLayout.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					SharePopupWindow.this.dismiss();
					break;
				}
				// Returning false leaves the key event unconsumed even after dismissing.
				return false;
			}
		});
}
	View.OnClickListener onclick=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_qq:
				new ShareAction(context).setPlatform(SHARE_MEDIA.QQ)
				.setCallback(uMShareListener)
				.withText(context.getResources().getString(R.string.lb_share_txt))
				.withTitle(context.getResources().getString(R.string.app_name))
				.withMedia(image)
				.withTargetUrl(shareHtml5)
				.share();
				
				break;
			case R.id.share_weixin:
				new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(uMShareListener)
				.withText(context.getResources().getString(R.string.lb_share_txt))
				.withTitle(context.getResources().getString(R.string.app_name))
				.withMedia(image)
				.withTargetUrl(shareHtml5)
				.share();
				break;
			case R.id.share_weixin_circle:
				new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(uMShareListener)
				.withText(context.getResources().getString(R.string.lb_share_txt))
				.withTitle(context.getResources().getString(R.string.app_name))
				.withMedia(image)
				.withTargetUrl(shareHtml5)
				.share();
				break;
			case R.id.share_qrcode:
				// A new QR popup is created on every tap, using the url and title captured at
				// construction.
				new CodePopupWindow(context,url,title).showAtLocation(context.getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);				
				break;
			}
		}		
	};

	/**
	 * Popup that shows the image at url with the game title, and saves a screenshot of its
	 * shotImage layout when asked.
	 */
	private class CodePopupWindow extends PopupWindow {
		private Activity context;
		private LayoutInflater inflater;
		private View view;
		private RelativeLayout shotImage;
		private String url;		
		public CodePopupWindow(Activity act,String url,String title) {
			super(act);
			context = act;
			this.url=url;
			inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.lb_code_share, null);
			// This layout is the region captured by saveCodeImage.
			shotImage=(RelativeLayout)view.findViewById(R.id.lb_layout_tmp);
			view.findViewById(R.id.lb_close_window).setOnClickListener(onclick);
			view.findViewById(R.id.lb_save_image).setOnClickListener(onclick);
			((TextView)view.findViewById(R.id.lb_game_name)).setText(title);
			// The transparent color stands in for empty, loading and failed image states.
			showImage(url,((ImageView)view.findViewById(R.id.lb_image)) ,R.color.transparent);


			// 设置弹出窗体的View
			this.setContentView(view);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可获取焦点
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.umeng_socialize_dialog_animations);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0x60000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
		}
		/**
		 * Does nothing when url is empty. Otherwise it hands the screenshot of shotImage to the
		 * shared HTTP pool, off the UI thread.
		 */
		private   void saveCodeImage(){
			if(!TextUtils.isEmpty(url)){
				ThreadPoolUtil.getHttpThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						ImageUtil.saveScreenShot(context, shotImage);
					}
				});
			}
		}
		View.OnClickListener onclick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.lb_close_window:
						CodePopupWindow.this.dismiss();
						break;
					case R.id.lb_save_image:
						saveCodeImage();
						// The popup is dismissed right after the save is submitted, without
						// waiting for it to finish.
						CodePopupWindow.this.dismiss();
						break;
				}
			}
		};
		/**
		 * Starts from ImageHelper's shared builder and sets def for the empty-URI, failure and
		 * loading states before displaying.
		 */
		private void showImage(String uri, ImageView view, int def) {
			DisplayImageOptions.Builder builder = ImageHelper.getInstance().getDisplayBuilder();
			builder.showImageForEmptyUri(def);
			builder.showImageOnFail(def);
			builder.showImageOnLoading(def);
			ImageHelper.getInstance().displayImage(uri, view, builder.build());

		}
	}
	// 分享回调函数
	UMShareListener uMShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {

			// The platform's string form starts each Toast, followed by the success, failure or
			// cancel text.
			Toast.makeText(context, platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(context, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(context, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();

		}
	};
}
