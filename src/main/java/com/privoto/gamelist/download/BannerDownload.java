/*
 * Drives one ProgressButton for a banner's game download. Every download event is ignored except
 * as a trigger to redraw the button from current state. A click then acts on what the button
 * shows: it opens an installed app, starts a new download, resumes or pauses one, or opens a
 * finished one. setBanner must be called before clicks are handled, because the click handler
 * reads the banner before any null check.
 */
package com.privoto.gamelist.download;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.BannerInFo;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Path;
import com.privoto.gamelist.view.ProgressButton;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BannerDownload extends DownloadViewHolder implements ProgressButton.OnProgressButtonClickListener {

    @ViewInject(R.id.banner_operation)
    private ProgressButton banner_operation;
    private BannerInFo banner ;

    public BannerDownload(ProgressButton itemView,Context c) {
         super(itemView,c);
    }

    /**
     * The superclass handles the new record first, and then refresh redraws the button from
     * downloadInfo.
     */
    @Override
    public void update(DownloadInfo downloadInfo) {
        super.update(downloadInfo);

        refresh();
    }

    /**
     * These event methods ignore their arguments and simply redraw. DownloadCallback updates and
     * saves the record before calling them, so the state read by refresh is already current.
     */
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
    public void onSuccess(File result) {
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
     * Picks the label in priority order: an installed package wins, then a missing download
     * record, then the record's state. For example, a record in STARTED at 37% shows a grey stop
     * label with the bar at 37.
     */
    public void refresh() {
        if (banner != null && BaseUtils.isAppInstalled(banner.getPackageName() )){
            banner_operation.setTextColor(Color.WHITE);
            banner_operation.setText(x.app().getString(R.string.open));
            banner_operation.setProgress(100);
        }
        else if (downloadInfo == null){
            banner_operation.setTextColor(Color.WHITE);
            banner_operation.setProgress(100);
            banner_operation.setText(x.app().getString(R.string.install)); //下载
        }else {
            banner_operation.setProgress(downloadInfo.getProgress());
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    banner_operation.setTextColor(Color.GRAY);
                    banner_operation.setText(x.app().getString(R.string.stop));
                    break;
                case ERROR:
                case STOPPED:
                    banner_operation.setTextColor(Color.GRAY);
                    banner_operation.setText(x.app().getString(R.string.continues));
                    break;
                // The bar is reset to 0 here, overriding the progress value set just before the
                // switch.
                case RESTART:
                    banner_operation.setTextColor(Color.GRAY);
                    banner_operation.setText(x.app().getString(R.string.restart));
                    banner_operation.setProgress(0);
                    break;
                // getIninstall on the record decides between the open and install labels; in both
                // cases the bar is drawn full.
                case FINISHED:
                    if (downloadInfo.getIninstall()) {
                        banner_operation.setText(x.app().getString(R.string.open));
                    } else {
                        banner_operation.setText(x.app().getString(R.string.install));
                    }
                    banner_operation.setTextColor(Color.WHITE);
                    banner_operation.setProgress(100);
                    break;
            }
        }
    }

    @Override
    public void onClickListener() {
         try {
        // The lookup passes this holder and runs before the banner null checks below, so a null
        // banner throws here and ends in the outer catch's toast.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(banner.getDownloadUrl(), BannerDownload.this);
        if (banner != null && BaseUtils.isAppInstalled(banner.getPackageName())) {
            BaseUtils.open(banner.getPackageName());
        } else if (info == null) {
            if (banner != null) {
                String label = banner.getGameName();
                DownloadManager.getInstance().startDownload(mContext,banner.getPackId(),banner.getGameId(),banner.getDownloadUrl(), banner.getGameIcon(), label,Path.APK_DOWNLOAD_PATH +
                        apkFileName(label) + ".apk", banner.getPackageName(),banner.getTopicId(),true, false, BannerDownload.this);

            }
        } else {
            DownloadState state = downloadInfo.getState();
            // The click toggles the download: a queued or running one is stopped, and a failed,
            // stopped or restart-marked one starts again using the saved record's URL, path,
            // package and resume and rename flags. A finished one is handed to BaseUtils.open.
            switch (state) { // 下载状态
                case ERROR: // 下载错误
                case STOPPED: //取消
                case RESTART:
                    try {
                        //重新下载
                        DownloadManager.getInstance().startDownload(mContext,downloadInfo.getPackId(),downloadInfo.getGameId(),downloadInfo.getUrl(), downloadInfo.getLogourl(), downloadInfo.getLabel(),downloadInfo.getFileSavePath(),downloadInfo.getPacketname(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), BannerDownload.this);
                    } catch (DbException e) {
                        // Only a DbException from restarting is caught here; any other failure
                        // falls through to the outer catch, which shows the same message.
                        Toast.makeText(x.app(),"添加下载失败",Toast.LENGTH_LONG).show();
                    }
                    break;
                case WAITING: //等待
                case STARTED: //开始
                    DownloadManager.getInstance().stopDownload(downloadInfo);
                    break;
                case FINISHED: // 完成
                    BaseUtils.open(downloadInfo);
                    break;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(),"添加下载失败",Toast.LENGTH_LONG).show();
        }
    }

    public void setBanner(BannerInFo banner) {
        this.banner = banner;
    }

    /**
     * Replaces both slash kinds with underscores so the name cannot add directory levels to the
     * path. String.valueOf turns a null name into the text null, so the file becomes null.apk.
     */
    private static String apkFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }
}
