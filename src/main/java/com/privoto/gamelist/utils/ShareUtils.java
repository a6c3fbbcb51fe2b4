/*
 * Opens the share board with QQ, WeChat and WeChat Moments plus a custom QR-code button. A
 * platform pick shares the fixed text, app-name title, bundled image and agent URL, and reports
 * the result with a Toast. The custom button opens the inner CodePopupWindow, which shows the
 * image at url with the title and can save a screenshot of its layout on the HTTP thread pool.
 */
package com.privoto.gamelist.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public  class ShareUtils {
    public void share(final Activity ctx, final String url, String text, final String title) {
        // The target URL and image are built once per share call, before the board opens, and are
        // reused by whichever platform is picked.
        final String shareHtml5 = "http://game.example/game/beforeGetGameInfoList?userId=" + PrivotoUtils.getAgent(ctx);
        final UMImage image = new UMImage(ctx, BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.lb_share_image));
        new ShareAction(ctx)
                .setDisplayList(SHARE_MEDIA.QQ,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE
                )
                .addButton("lb_sharebutton_custom", "lb_sharebutton_custom", "lb_two_code_share", "lb_two_code_share")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Any pick whose show word differs is treated as a platform share for the
                        // share_media passed in.
                        if (snsPlatform.mShowWord.equals("lb_sharebutton_custom")) {
                            new CodePopupWindow(ctx, url, title).showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        } else {
                            // A fresh result callback is attached for each pick, and it only shows
                            // a Toast for success, error or cancel.
                            new ShareAction(ctx).setPlatform(share_media).setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                        Toast.makeText(ctx, "分享成功了", Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        Toast.makeText(ctx, "分享出错了", Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        Toast.makeText(ctx, "分享取消了", Toast.LENGTH_SHORT).show();
                                    }
                            })
                            .withText(ctx.getResources().getString(R.string.lb_share_txt))
                            .withTitle(ctx.getResources().getString(R.string.app_name))
                            .withMedia(image)
                            .withTargetUrl(shareHtml5)
                            .share();
                        }
                    }
                }).open();

    }

/**
 * Popup that shows the image at url with the title, and saves a screenshot of its shotImage layout
 * on the HTTP pool.
 */
private class CodePopupWindow extends PopupWindow {
    private Activity context;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout shotImage;
    private String url;

    public CodePopupWindow(Activity act, String url, String title) {
        super(act);
        context = act;
        this.url = url;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.lb_code_share, null);
        // This layout is the region that saveCodeImage captures.
        shotImage = (RelativeLayout) view.findViewById(R.id.lb_layout_tmp);
        view.findViewById(R.id.lb_close_window).setOnClickListener(onclick);
        view.findViewById(R.id.lb_save_image).setOnClickListener(onclick);
        ((TextView) view.findViewById(R.id.lb_game_name)).setText(title);
        // The transparent color stands in for empty, loading and failed image states.
        showImage(url, ((ImageView) view.findViewById(R.id.lb_image)), R.color.transparent);
        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.umeng_socialize_dialog_animations);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x60000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }

    /**
     * Skipped when url is empty. Otherwise the screenshot runs on the shared HTTP pool, not the UI
     * thread.
     */
    private void saveCodeImage() {
        if (!TextUtils.isEmpty(url)) {
            ThreadPoolUtil.getHttpThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtil.saveScreenShot(context, shotImage);
                }
            });
        }
    }

    /**
     * The close button only dismisses. The save button submits the save and then dismisses without
     * waiting for it.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lb_close_window:
                    CodePopupWindow.this.dismiss();
                    break;
                case R.id.lb_save_image:
                    saveCodeImage();
                    CodePopupWindow.this.dismiss();
                    break;
            }
        }
    };

    /**
     * Takes ImageHelper's shared builder and sets def for the empty-URI, failure and loading
     * states.
     */
    private void showImage(String uri, ImageView view, int def) {
        DisplayImageOptions.Builder builder = ImageHelper.getInstance().getDisplayBuilder();
        builder.showImageForEmptyUri(def);
        builder.showImageOnFail(def);
        builder.showImageOnLoading(def);
        ImageHelper.getInstance().displayImage(uri, view, builder.build());

    }
}
}
