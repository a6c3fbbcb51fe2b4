/*
 * Wraps common dialogs for one Activity: a photo-source picker, confirm and alert boxes, a plain
 * list and a gift-code dialog. Each method builds an AlertDialog on the stored activity and shows
 * it at once. The confirm and alert dialogs can't be cancelled, so the user must press a button.
 */
package com.privoto.gamelist.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.R;
import com.privoto.gamelist.view.CustomToast;
import com.privoto.gamelist.view.LoadingDialog;

/**
 * 封装弹出框
 */
@SuppressLint("NewApi")
public class DialogUtil {

	private Activity activity;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	// 选择照片
	public void getPicChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
		// 指定下拉列表的显示数据
		builder.setTitle("选择上传图片");
		String[] items = { "拍照", "从相册选择" };

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// which is the item index in items. Request codes 1 (camera) and 2 (gallery) come
				// back to the activity's onActivityResult.
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					activity.startActivityForResult(intent, 1);
					break;
				case 1:
					Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent2, 2);
					break;
				default:
					break;
				}

			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Each call creates a new LoadingDialog for the activity.
	 */
	public LoadingDialog getLoddingDialog(String text) {
		return new LoadingDialog(activity);

	}

	public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancelClick) {
		// 创建一个AlertDialog.Builder的对象，创建出AlertDialog对象，并显示
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
		builder.setTitle(title);
		// The added line breaks pad the message with one blank line above and two below.
		builder.setMessage("\n\r" + msg + "\n\r\n\r");
		builder.setPositiveButton("确认", okClick);
		builder.setNegativeButton("取消", cancelClick);
		AlertDialog dialog = builder.create();
		// Because it can't be cancelled, back and outside taps leave it open; either button closes
		// it and calls its listener if one is given.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void alert(String title, String msg, DialogInterface.OnClickListener okClick) {
		// 创建一个AlertDialog.Builder的对象，创建出AlertDialog对象，并显示
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确认", okClick);
		AlertDialog dialog = builder.create();
		// As in showConfirmDialog, only the confirm button closes it.
		dialog.setCancelable(false);

		dialog.show();
	}

	public void showListDialog(String title, String[] strs, DialogInterface.OnClickListener onclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.app.AlertDialog.THEME_HOLO_LIGHT);

		// A null title leaves the dialog untitled; a tapped item passes its index in strs to
		// onclick as which.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(strs, onclick);
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	public void showGiftDialog(String code, final String packetname) {
		// Returns without a dialog or clipboard write when either the code or the package name is
		// empty.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(packetname))
			return;

		// The code is copied before the dialog appears, so it stays on the clipboard even if the
		// user just presses close.
		ClipboardManager  cm= ( ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
		cm.setText(code);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
		builder.setTitle("领取成功!");
		builder.setPositiveButton("关闭", null);
		// The negative button launches the game when the package is installed; otherwise it toasts
		// a prompt to install it.
		builder.setNegativeButton("打开游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (BaseUtils.isAppInstalled(packetname)) {
					   BaseUtils.open(packetname);
						
					}else{
						CustomToast.getToast(activity, "请安装游戏").show();
					}

			}
		});
		View   view=LayoutInflater.from(activity).inflate(R.layout.gift_see_dialog, null);
		// Padding is 16 dp left and right, 8 dp top and 50 dp bottom, converted through dip2px for
		// the activity.
		view.setPadding(BaseUtils.dip2px(activity, 16), BaseUtils.dip2px(activity, 8), BaseUtils.dip2px(activity, 16), BaseUtils.dip2px(activity, 50));
		TextView   tv=(TextView)view.findViewById(R.id.gift_code);
		tv.setText(code+"　");
		builder.setView(view);
		
		 builder.show();

	}

}
