/*
 * Process-wide registry of download tasks backed by the xUtils database. The first getInstance
 * loads every saved task into downloadInfoList, marking unfinished ones STOPPED. startDownload
 * reuses the listed task with the same URL or saves a new one, starts an xUtils GET into its save
 * path and keeps the DownloadCallback in callbackMap under that task, which lets getDownloadInfo
 * rebind a view holder to a running request and stopDownload cancel it. A task is added only when
 * no listed task has its URL.
 */
package com.privoto.gamelist.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.utils.DbUtils;
import com.privoto.gamelist.utils.NotificationManger;
import com.privoto.gamelist.utils.UpdateNetDownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager {

    static {
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    private static DownloadManager instance;

    private final DbManager db;
    /**
     * Handed out as is by getDownloadInfoList, so callers see additions and removals as they
     * happen.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Only addStopDownloadInfo fills it; getStopDownloadInfos returns the list itself.
     */
    private final List<DownloadInfo> stopDownloadInfos = new ArrayList<DownloadInfo>();
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>();

    private DownloadManager() {
        db = DbUtils.getDb();
        try {
            // A null result is treated as no saved tasks.
            List<DownloadInfo> infoList = db.findAll(DownloadInfo.class);
            if (infoList != null) {
                for (DownloadInfo info : infoList) {
                    // nothing runs after a restart
                    if (info.getState().value() < DownloadState.FINISHED.value()) {
                        info.setState(DownloadState.STOPPED);
                    }
                    downloadInfoList.add(info);
                }
            }
        } catch (DbException ex) {
            // On a database error the manager is still created, holding whatever rows were added
            // before it.
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public List<DownloadInfo> getStopDownloadInfos() {
        return stopDownloadInfos;
    }

    public void addStopDownloadInfo(DownloadInfo info) {
        stopDownloadInfos.add(info);
    }

    public void updateDownloadInfo(DownloadInfo info) throws DbException {
        db.update(info);
    }

    private DownloadInfo findDownloadInfo(String url) {
        if (url != null) {
            // Linear scan; the first task with an equal URL wins, and a null url finds nothing.
            for (DownloadInfo info : downloadInfoList) {
                if (url.equals(info.getUrl())) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Shows the task stored under url (or none) in the holder and lets a running task report to it. */
    public DownloadInfo getDownloadInfo(String url, DownloadViewHolder viewHolder) {
        DownloadInfo info = findDownloadInfo(url);
        // Called even with null, so a holder for a URL with no task is cleared; the
        // switchViewHolder result is not used here.
        viewHolder.update(info);
        if (info != null) {
            DownloadCallback callback = callbackMap.get(info);
            if (callback != null) {
                callback.switchViewHolder(viewHolder);
            }
        }
        return info;
    }

    public void startDownload(Context context, String packId, int gameId, String url, String logoUrl, String label,
                              String savePath, String packageName, boolean autoResume, boolean autoRename,
                              DownloadViewHolder viewHolder) throws DbException {
        startDownload(context, packId, gameId, url, logoUrl, label, savePath, packageName, null, autoResume, autoRename, viewHolder);
    }

    public synchronized void startDownload(Context context, String packId, int gameId, String url, String logoUrl, String label,
                                           String savePath, String packageName, String topicId, boolean autoResume,
                                           boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
        // For a URL already listed, the stored packId, save path and flags are used and the ones
        // passed in are ignored.
        DownloadInfo downloadInfo = findDownloadInfo(url);
        if (downloadInfo != null) {
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                viewHolder.update(downloadInfo);
                // False means the old request has ended, so it is cancelled and a fresh request
                // started below.
                if (callback.switchViewHolder(viewHolder)) {
                    return; // still running
                }
                callback.cancel();
            }
        } else {
            downloadInfo = new DownloadInfo();
            downloadInfo.setPackId(packId);
            downloadInfo.setGameId(gameId);
            downloadInfo.setUrl(url);
            downloadInfo.setLogourl(logoUrl);
            downloadInfo.setLabel(label);
            downloadInfo.setFileSavePath(new File(savePath).getAbsolutePath());
            downloadInfo.setPacketname(packageName);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setAutoRename(autoRename);
            // Inserts the row and sets id before the task enters the list or the map; if it
            // throws, nothing is added and no broadcast is sent.
            db.saveBindingId(downloadInfo);
            downloadInfoList.add(downloadInfo);
            context.sendBroadcast(new Intent(Api.BrocastAction.ACTION_REFRESH_MANAGER));
        }
        // a new task, or one restarted after a wrong package, gets a new download id
        if (TextUtils.isEmpty(downloadInfo.getUploadId())) {
            UpdateNetDownloadState.getUploadId(context, downloadInfo, topicId);
        }

        viewHolder.update(downloadInfo);
        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        // The Cancelable returned by the GET is kept in the callback so cancel() can stop this
        // request.
        callback.setCancelable(x.http().get(params, callback));
        // Replaces any older callback for the same task, as keys match by id.
        callbackMap.put(downloadInfo, callback);
        new NotificationManger(context).changeNofify(downloadInfo);
    }

    public void stopDownload(DownloadInfo info) {
        DownloadCallback callback = callbackMap.get(info);
        // Only cancels the request; the task stays listed and keeps its map entry.
        if (callback != null) {
            callback.cancel();
        }
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        // The row is deleted first; if that throws, the task keeps running and stays listed.
        db.delete(info);
        stopDownload(info);
        callbackMap.remove(info);
        downloadInfoList.remove(info);
    }
}
