/*
 * Runs the app-update download screen. initEvent reads url and isforce from the launching intent.
 * On Wi-Fi with isforce "0" it starts the download at once; otherwise the user starts it by
 * tapping update_tv. DownloadManager reports to the inner UpdateViewHolder, and each of its
 * callbacks calls refresh() to redraw the title, progress bar and update_tv from the current
 * DownloadInfo state. A receiver registered at the end of initEvent and unregistered in onDestroy
 * re-queries the info for url, and both back and the cancel button go through showComfireDialog
 * before finishing.
 */
package com.privoto.gamelist.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.download.DownloadViewHolder;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.utils.Path;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description :更新提示管理者
 */

@ContentView(R.layout.update_layout)
public class UpdateMangerActivity extends BaseActivity {


    @ViewInject(R.id.update_title)
    private TextView update_title;
    @ViewInject(R.id.update_tv)
    private TextView update_tv;
    @ViewInject(R.id.download_pb)
    private ProgressBar download_pb;


    /**
     * Created in initView over the content view and then used three ways: as the DownloadManager
     * callback in download() and the receiver, as update_tv's click listener, and as the source of
     * DownloadInfo for the cancel dialog.
     */
    private UpdateViewHolder updateViewHolder;

    /**
     * Set from the "url" intent extra; the same value both starts the download and looks up its
     * DownloadInfo when the refresh broadcast arrives.
     */
    private String url;
    private String isforce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        super.initView();
        // The holder wraps android.R.id.content, so it sees the whole layout; download() and the
        // receiver pass this instance to DownloadManager and need it assigned first.
        updateViewHolder = new UpdateViewHolder(getWindow().getDecorView().findViewById(android.R.id.content),this);
        update_tv.setOnClickListener(updateViewHolder);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        Intent intent = getIntent();
        // finish() does not leave the method, so with a null intent the Wi-Fi check and regist()
        // still run with url and isforce left null.
        if(null==intent){
            finish();
        }else{
            url=getIntent().getStringExtra("url");
            isforce=getIntent().getStringExtra("isforce");
        }
        // Off Wi-Fi the screen shows the paused text whatever isforce holds; a tap on update_tv
        // then reaches UpdateViewHolder.onClick, which calls download().
        if(!BaseUtils.isCurrentWIFI(this)){
            update_title.setText("当前不是wifi环境,暂停中");
            update_tv.setText("依然下载");

        }else{
            // "0".equals tolerates a null extra; null or any value other than "0" leaves the
            // download waiting for a tap even on Wi-Fi.
            if("0".equals(isforce)){
                download();
            }
        }
        regist();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case  R.id.btn_cancel:
                showComfireDialog();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        showComfireDialog();
    }

    /**
     * 显示取消提示框
     */
    private void showComfireDialog(){
        DownloadInfo downloadInfo=updateViewHolder.getDownloadInfo();
        // The prompt appears only when a DownloadInfo exists and its progress is non-zero; with no
        // info or zero progress the screen finishes at once. Confirming removes the download
        // record (a DbException is only logged) so a later attempt starts over, while the null
        // second listener just closes the dialog.
        if(downloadInfo!=null&&downloadInfo.getProgress()!=0){
            new DialogUtil(this).showConfirmDialog("", "取消后将重新下载,是否取消?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Read again inside the listener because callbacks may have replaced the
                    // holder's info while the dialog was open.
                    if(updateViewHolder.getDownloadInfo()!=null){
                        try {
                            DownloadManager.getInstance().removeDownload(updateViewHolder.getDownloadInfo());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
            },null);
        }else{
            finish();
        }
    }
    /**
     * 注册广播
     */
    private void regist(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch covers an activity destroyed before regist() ran.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 下载
     */
    private void download() {
        try {
            String appName=getResources().getString(R.string.app_name);
            // The APK is saved as Path.APK_DOWNLOAD_PATH plus the app_name string plus ".apk",
            // e.g. app name "X" gives APK_DOWNLOAD_PATH + "X.apk". Any exception from startDownload is
            // only logged here.
            DownloadManager.getInstance().startDownload(this,"syfls",1, url,null,appName, Path.APK_DOWNLOAD_PATH +appName+".apk",getPackageName(),true,false,updateViewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *广播
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            try{
                if(Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)){
                    // Asks DownloadManager for the info of this screen's url with the holder as
                    // callback, which leads to refresh(); any exception is only logged.
                    DownloadManager.getInstance().getDownloadInfo(url,updateViewHolder);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Turns download callbacks into screen updates through refresh() and handles taps on
     * update_tv; it reads downloadInfo held by DownloadViewHolder.
     */
    public class UpdateViewHolder extends DownloadViewHolder implements View.OnClickListener{


        public UpdateViewHolder(View view,Context context) {
            super(view,context);
        }


        @Override
        public void update(DownloadInfo downloadInfo) {
            // The superclass call runs before refresh(), so refresh() reads the info passed in
            // rather than the previous one.
            super.update(downloadInfo);
            refresh();
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();

        }

        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        @Override
        public void onSuccess(File result)  {
            refresh();
        }


        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }


        /**
         *刷新界面
         */
        public void refresh() {
            // With no info only the bar is reset to 0; title and update_tv keep their current
            // text.
            if (downloadInfo == null) {
                download_pb.setProgress(0);
            } else{

            DownloadState downType=downloadInfo.getState();
            switch(downType){
                // WAITING and STARTED share this branch, and the second title text overrides the
                // first. A null or "-1" speed blanks update_tv; otherwise it shows the speed,
                // three spaces, then BaseUtils.formatSize of finished and total length. The
                // transparent background makes update_tv read as a label, not a button.
                case WAITING:
                case STARTED:
                    update_title.setText("下载升级中");
                    download_pb.setProgress(downloadInfo.getProgress());
                    update_title.setText("下载升级中...");
                    String speed=downloadInfo.getSpeed();
                    if(speed!=null&&!"-1".equals(speed)){
                        update_tv.setText(downloadInfo.getSpeed()+"   "+BaseUtils.formatSize(downloadInfo.getFinishlength(),downloadInfo.getFileLength()));
                    }else{
                        update_tv.setText("");
                    }
                    update_tv.setBackgroundColor(ContextCompat.getColor(UpdateMangerActivity.this,R.color.transparent));
                        break;
                // ERROR shows the failure and offers update_tv again, whose tap calls
                // download().
                case ERROR:
                    update_title.setText(x.app().getString(R.string.download_fail));
                    update_tv.setText("依然下载");
                    update_tv.setBackgroundResource(R.drawable.btn_update_bg_selecter);
                    break;
                // RESTART resets the bar to 0 and labels the button "重试"; a tap still goes through
                // download().
                case RESTART:
                    download_pb.setProgress(0);
                    update_title.setText(x.app().getString( R.string.download_fail));
                    update_tv.setText("重试");
                    update_tv.setBackgroundResource(R.drawable.btn_update_bg_selecter);

                    break;
                case STOPPED:
                     // STOPPED with zero progress leaves every view unchanged; with progress it
                     // shows the non-Wi-Fi pause text.
                     if(downloadInfo.getProgress()!=0){
                         update_title.setText("当前不是wifi环境,暂停中");
                         update_tv.setText("依然下载");
                         update_tv.setBackgroundResource(R.drawable.btn_update_bg_selecter);
                     }
                     break;
                case FINISHED:
                     update_title.setText("下载成功,等待安装");
                     update_tv.setText("去安装");
                     update_tv.setBackgroundResource(R.drawable.btn_update_bg_selecter);

                     break;
                // Every state without its own case lands here and shows the upgrade prompt.
                default:
                     update_title.setText("请您升级最新版本");
                     update_tv.setText("去升级");
                     update_tv.setBackgroundResource(R.drawable.btn_update_bg_selecter);

                     break;
            }
        }
    }

            @Override
            public void onClick(View v) {


                switch (v.getId()) {
                    case R.id.update_tv:
                        try {
                            // No info or any state other than FINISHED calls download(); FINISHED
                            // installs the APK from its save path. Any exception from either path
                            // shows the "添加下载失败" toast.
                            if (downloadInfo == null) {
                                download();
                            } else {
                                DownloadState downState = downloadInfo.getState();
                                switch (downState) {
                                    case FINISHED:
                                        BaseUtils.instalApk(downloadInfo.getFileSavePath());
                                        break;
                                    default:
                                        download();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                        }

                        break;
                }


            }
        }
}
