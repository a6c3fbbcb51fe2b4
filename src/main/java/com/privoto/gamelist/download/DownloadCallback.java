/*
 * Receives xUtils events for one download and fans them out. Each event first writes the new
 * state, progress or speed into its DownloadInfo and saves it through DownloadManager. It then
 * forwards the event to each registered view holder whose own DownloadInfo equals this one.
 * Holders can be attached with switchViewHolder only while the download is not stopped. A
 * successful download also has its APK package name checked, after which the handler posts
 * notifications, starts the install and reports the result. Errors and cancels mark the record
 * ERROR or STOPPED.
 */
package com.privoto.gamelist.download;

import android.util.Log;
import android.widget.Toast;

import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.NotificationManger;
import com.privoto.gamelist.utils.UpdateNetDownloadState;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable{
    private DownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    /**
     * Null until the first holder is accepted; it is only added to, so holders that have moved on
     * are filtered out later by getViewHolder.
     */
    List<DownloadViewHolder> viewHolders;
    /**
     * Set by cancel and cleared again in onFinished; isStopped reads it.
     */
    private boolean cancelled = false;
    /**
     * Formats to at most one decimal place, so 12.34 becomes 12.3 and 3.0 becomes 3.
     */
    DecimalFormat df = new DecimalFormat("#.#");
    public DownloadCallback(DownloadViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    /**
     * Runs under a lock on the class object, so it is serialised with the success, error and
     * cancel handlers of every callback instance, not just this one. It accepts the holder when
     * there is no record yet or the download is not stopped. It then adopts the holder's
     * DownloadInfo, adds the holder once, and returns true. A null holder, or a stopped download,
     * returns false and leaves everything unchanged.
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        boolean result = false;
        if (viewHolder != null) {
            synchronized (DownloadCallback.class) {
                if (downloadInfo == null || !isStopped()) {
                    this.downloadInfo = viewHolder.getDownloadInfo();
                    if (viewHolders == null) {
                        viewHolders = new ArrayList<>();
                    }
                    if (!viewHolders.contains(viewHolder)) {
                        viewHolders.add(viewHolder);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    private Callback.Cancelable cancelable;

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public Callback.Cancelable getCancelable() {
        return cancelable;
    }

    /**
     * Returns a new list holding only the holders whose current DownloadInfo equals this
     * callback's, so holders since rebound to another download get no events. It returns null only
     * when no holder was ever accepted.
     */
    private List<DownloadViewHolder> getViewHolder() {
        List<DownloadViewHolder> list = viewHolders == null ? null : new ArrayList<DownloadViewHolder>();
        if (list != null) {
            for (DownloadViewHolder viewHolder : viewHolders) {
                if (viewHolder != null) {
                    DownloadInfo other = viewHolder.getDownloadInfo();
                    if (this.downloadInfo != null && this.downloadInfo.equals(other)) {
                        list.add(viewHolder);
                    }
                }
            }
        }
        return list;
    }

    /**
     * A failure while saving the state is only logged, and the holders are still notified, so the
     * screen can show a state that was never saved.
     */
    @Override
    public void onWaiting() {
        Log.e("hl","---onWaiting");
        try {
            downloadInfo.setState(DownloadState.WAITING);//等待
            downloadManager.updateDownloadInfo(downloadInfo);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }

        List<DownloadViewHolder> list = getViewHolder();
        for (DownloadViewHolder viewHolder : list) {
            if (viewHolder != null) {
                viewHolder.onWaiting();
            }
        }
    }

    @Override
    public void onStarted() {
        Log.e("hl","---onStarted");
        try {
            downloadInfo.setState(DownloadState.STARTED);
            downloadManager.updateDownloadInfo(downloadInfo);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage(), ex);
        }

        List<DownloadViewHolder> list = getViewHolder();
        for (DownloadViewHolder viewHolder : list) {
            if (viewHolder != null) {
                viewHolder.onStarted();
            }
        }
    }

    @Override
    public void onLoading(long total, long current,boolean isDownLoading) {
        Log.e("hl","---onLoading");
        if(isDownLoading) {
            try {
                Long time = System.currentTimeMillis();
                // Speed is measured only when the previous sample is under 2000 ms old and the
                // file is not complete. For example, 512000 new bytes over 500 ms gives 500 KB /
                // 0.5 s, shown as 1000KB/s, while 3145728 bytes over 1000 ms gives 3072 KB/s,
                // shown as 3MB/s. Any other case stores the text -1.
                if (time - downloadInfo.getTime_pre() < 2000 && total != current) {
                    Long value = current - downloadInfo.getFinishlength_pre();
                    Long downtime = time - downloadInfo.getTime_pre();
                    float speed = (float) (value) / 1024 / ((float) (downtime) / 1000);//计算速度
                    if (speed < 1024) {
                        downloadInfo.setSpeed(df.format(speed) + "KB/s");
                    } else {
                        speed = speed / 1024;
                        downloadInfo.setSpeed(df.format(speed) + "MB/s");
                    }
                } else {
                    downloadInfo.setSpeed("-1");
                }

                // This sample becomes the baseline for the next speed measurement.
                downloadInfo.setTime_pre(time);
                downloadInfo.setFinishlength_pre(current);
                downloadInfo.setState(DownloadState.STARTED);//开始
                downloadInfo.setFileLength(total);
                downloadInfo.setFinishlength(current);
                // Uses long arithmetic, so 250 of 1000 bytes gives 25. A total of 0 throws
                // ArithmeticException, which the catch below logs, and holders are still notified.
                downloadInfo.setProgress((int) (current * 100 / total));
                downloadManager.updateDownloadInfo(downloadInfo);
            } catch (Exception ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            List<DownloadViewHolder> list = getViewHolder();
            for (DownloadViewHolder viewHolder : list) {
                if (viewHolder != null) {
                    viewHolder.onLoading(total, current);
                }
            }
        }
    }

    @Override
    public void onSuccess(File result) {

        Log.e("hl","---onSuccess");
        // Nothing at all happens when the file is missing: the state is not saved and no holder is
        // notified.
        synchronized (DownloadCallback.class) {
            if (result.exists()) {
                String apkpackname = BaseUtils.getPacketName(result.getPath());
                // 包名不符时删除文件并标记为重新下载
                if (!downloadInfo.getPacketname().equals(apkpackname)) {
                    try {
                        // A mismatched file is reported with code 3, deleted, and marked RESTART
                        // with its upload id cleared, so the next click starts it over.
                        UpdateNetDownloadState.uploadResult(GameCenterApplication.getInstance(), downloadInfo, "3");
                        result.delete();
                        //重新下载
                        downloadInfo.setUploadId("");
                        downloadInfo.setState(DownloadState.RESTART);
                        downloadManager.updateDownloadInfo(downloadInfo);
                    } catch (Exception ex) {
                        Toast.makeText(x.app(), "下载失败,请删除任务后重试!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        downloadInfo.setState(DownloadState.FINISHED);//完成
                        downloadManager.updateDownloadInfo(downloadInfo);
                    } catch (Exception ex) {
                        LogUtil.e(ex.getMessage(), ex);
                    }
                    // On a matching package, the record is marked FINISHED before the
                    // notifications, the install and the code 1 report, so anything reading the
                    // record during install already sees it as finished.
                    new NotificationManger(GameCenterApplication.getInstance()).showInstallNotify(downloadInfo);
                    new NotificationManger(GameCenterApplication.getInstance()).changeNofify();
                    BaseUtils.instalApk(result.getAbsolutePath());
                    UpdateNetDownloadState.uploadResult(GameCenterApplication.getInstance(), downloadInfo, "1");
                }

                List<DownloadViewHolder> list = getViewHolder();
                for (DownloadViewHolder viewHolder : list) {
                    if (viewHolder != null) {
                        viewHolder.onSuccess(result);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("hl","---onError--"+ex.toString());
        // An UnknownHostException on a download that has already made progress goes to
        // addStopDownloadInfo with no toast; connection failures and all other errors show a
        // toast. Every case then falls through to the ERROR state below.
        if (ex instanceof UnknownHostException) {
            if(downloadInfo != null && downloadInfo.getProgress() > 0) {
                DownloadManager.getInstance().addStopDownloadInfo(downloadInfo);
            }else {
                Toast.makeText(GameCenterApplication.getInstance(), "网络异常," + downloadInfo.getLabel() + "已被暂停,请检查网络再试", Toast.LENGTH_LONG).show();
            }
        }else if(ex instanceof ConnectException){
            Toast.makeText(GameCenterApplication.getInstance(),"网络异常,"+downloadInfo.getLabel() + "已被暂停,请检查网络再试",Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(GameCenterApplication.getInstance(),"下载失败",Toast.LENGTH_LONG).show();
        }
        synchronized (DownloadCallback.class) {
            try {
                downloadInfo.setState(DownloadState.ERROR);//错误
                downloadManager.updateDownloadInfo(downloadInfo);
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }

            List<DownloadViewHolder> list = getViewHolder();
            for (DownloadViewHolder viewHolder : list) {
                if (viewHolder != null) {
                    viewHolder.onError(ex, isOnCallback);
                }
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("hl","---onCancelled");
        // The same class-wide lock as onSuccess and onError, so a cancel is never recorded while
        // another callback is writing a final state.
        synchronized (DownloadCallback.class) {
            try {
                downloadInfo.setState(DownloadState.STOPPED);
                downloadManager.updateDownloadInfo(downloadInfo);
            } catch (Exception ex) {
                LogUtil.e(ex.getMessage(), ex);
            }
            List<DownloadViewHolder> list = getViewHolder();
            for (DownloadViewHolder viewHolder : list) {
                if (viewHolder != null) {
                    viewHolder.onCancelled(cex);
                }
            }
        }
    }

    @Override
    public void onFinished() {
        Log.e("hl","---onFinished");
        new NotificationManger(GameCenterApplication.getInstance()).changeNofify();
        // Clearing the flag lets isStopped depend on the saved state alone, so a finished callback
        // can accept holders again once its state no longer counts as stopped.
        cancelled = false;
    }

    /**
     * A download counts as stopped when it was cancelled or its state's value() is greater than
     * STARTED's; states ordered at or below STARTED count as active.
     */
    private boolean isStopped() {
        DownloadState state = downloadInfo.getState();
        return isCancelled() || state.value() > DownloadState.STARTED.value();
    }

    @Override
    public void cancel() {
        Log.e("hl","---cancel");
        // The flag is set before delegating, so isStopped reports true even when no Cancelable has
        // been set yet.
        cancelled = true;
        if (cancelable != null) {
            Log.e("hl","---cancelablecancel");
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
