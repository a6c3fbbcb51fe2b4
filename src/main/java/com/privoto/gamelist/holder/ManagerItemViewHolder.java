/*
 * Binds one row of the download manager to a download record and keeps its size text and progress
 * button in step with it. Every download callback, and update too, ends in refresh. refresh
 * redraws the row from the inherited downloadInfo state rather than from the callback arguments. A
 * tap on the button reaches onClickListener, which stops, restarts or opens the download by that
 * same state. A finished download also sends an application broadcast.
 */
package com.privoto.gamelist.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.download.DownloadViewHolder;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.view.ProgressButton;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载管理的item
 */

public class ManagerItemViewHolder extends DownloadViewHolder implements ProgressButton.OnProgressButtonClickListener{

    public ManagerItemViewHolder(View contentView, Context context) {
        super(contentView, context);
    }

    @ViewInject(R.id.download_game_logo)
    public ImageView download_game_logo;
    @ViewInject(R.id.download_game_name)
    public TextView download_game_name;

    @ViewInject(R.id.download_game_size)
    public TextView download_game_size;
    @ViewInject(R.id.download_game_operation)
    public ProgressButton download_game_operation;

    @ViewInject(R.id.download_game_delete)
    public ImageView download_game_delete;
    @ViewInject(R.id.emptyview)
    public View emptyview;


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
        // Listeners for the finish action learn of it through this broadcast, and the row is
        // redrawn in its finished look afterwards.
        mContext.sendBroadcast(new Intent(Api.BrocastAction.ACTION_FINISH_DOWNLOAD));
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

    public void refresh() {

        // With no record, the button is full, white and labelled install.
        if (downloadInfo == null) {
            download_game_operation.setTextColor(Color.WHITE);
            download_game_operation.setProgress(100);
            download_game_operation.setText(x.app().getString(R.string.install));
        } else {
            // The size text starts as finished over total from BaseUtils.formatSize, and several
            // states below replace it.
            download_game_size.setText(BaseUtils.formatSize(downloadInfo.getFinishlength(),downloadInfo.getFileLength()));
            download_game_operation.setProgress(downloadInfo.getProgress());
            DownloadState state = downloadInfo.getState();
            switch (state) {
                // WAITING falls through into STARTED on purpose, so both end with a grey stop
                // label. When a speed is known (not null and not "-1"), STARTED replaces the
                // waiting text with the size plus the speed.
                case WAITING:
                    download_game_size.setText("等待下载");
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.stop));
                    // 继续执行下载中的显示
                case STARTED:
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.stop));
                    if (downloadInfo.getSpeed()!=null&&!"-1".equals(downloadInfo.getSpeed()))
                    download_game_size.setText(BaseUtils.formatSize(downloadInfo.getFinishlength(),downloadInfo.getFileLength())+"      "+downloadInfo.getSpeed());
                    break;
                case ERROR:
                case STOPPED:
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.continues));
                    break;
                case FINISHED:
                    // A finished file shows open when getIninstall is true, and otherwise install
                    // with a waiting-to-install size text. Both cases force a full white bar.
                    if(downloadInfo.getIninstall()){
                        download_game_operation.setText(x.app().getString(R.string.open));
                    }else{
                        download_game_operation.setText(x.app().getString(R.string.install));
                        download_game_size.setText("等待安装");
                    }

                    download_game_operation.setTextColor(Color.WHITE);
                    download_game_operation.setProgress(100);
                    break;
                case RESTART:
                    // RESTART shows the download-failed text and empties the bar to 0.
                    download_game_size.setText(x.app().getString(R.string.download_fail));
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.restart));
                    download_game_operation.setProgress(0);
                    break;
            }
        }
    }

    @Override
    public void update(DownloadInfo downloadInfo) {
        super.update(downloadInfo);
        // refresh runs after super.update, so it sees whatever the superclass has set for the new
        // record.
        refresh();
    }

    @Override
    public void onClickListener() {
        // The action follows the record state. Running downloads stop, and interrupted ones
        // restart with the record's own URL, path, package and resume flags, with this holder as
        // the callback. Finished ones open.
        DownloadState state = downloadInfo.getState();
        switch (state) {
            case WAITING:
            case STARTED:
                DownloadManager.getInstance().stopDownload(downloadInfo);
                break;
            case ERROR:
            case STOPPED:
            case RESTART:
                try {
                DownloadManager.getInstance().startDownload(mContext,
                        downloadInfo.getPackId(),
                        downloadInfo.getGameId(),
                        downloadInfo.getUrl(),
                        downloadInfo.getLogourl(),
                        downloadInfo.getLabel(),
                        downloadInfo.getFileSavePath(),
                        downloadInfo.getPacketname(),
                        downloadInfo.isAutoResume(),
                        downloadInfo.isAutoRename(),
                        this);
                } catch (DbException e) {
                    // A database failure while adding the download again only shows a toast, and
                    // the row keeps its previous look.
                    Toast.makeText(x.app(),"添加下载失败",Toast.LENGTH_LONG).show();
                }
                break;
            case FINISHED:
                BaseUtils.open(downloadInfo);
                break;
        }
    }
}
