/*
 * Base RecyclerView holder for a row bound to one download task. DownloadManager calls update to
 * bind the task, passing null when a URL has none, and subclasses implement the on* hooks for each
 * step of the download.
 */
package com.privoto.gamelist.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public abstract class DownloadViewHolder extends RecyclerView.ViewHolder {

    protected DownloadInfo downloadInfo;
    protected Context mContext;

    public DownloadViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        // Injection runs in this constructor, before subclass field initialisers, so an inline
        // initialiser on an injected field would overwrite the injected view.
        x.view().inject(this, itemView);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
