/*
 * One row of the download list. The row holds a DownloadInfo, and every download callback
 * (waiting, started, loading, success, error, cancelled) just calls refresh(), which redraws the
 * size text and progress button from that record's current state. Tapping the progress button acts
 * on the same state. It stops an active download or starts a stopped, failed or restartable one
 * again, passing this holder as the callback so the row keeps updating. A finished download is
 * opened instead.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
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

class DownloadItemViewHolder extends DownloadViewHolder implements ProgressButton.OnProgressButtonClickListener {
    @ViewInject(R.id.download_game_size)
    TextView download_game_size;

    @ViewInject(R.id.download_game_name)
    TextView download_game_name;
    @ViewInject(R.id.head_title)
    TextView head_title;


    @ViewInject(R.id.download_game_operation)
    ProgressButton download_game_operation;

    @ViewInject(R.id.download_game_logo)
    ImageView download_game_logo;

    @ViewInject(R.id.download_game_delete)
    ImageView download_game_delete;

    public int viewType;

    public DownloadItemViewHolder(View itemView, int viewType, Context context) {
        super(itemView, context);
        this.viewType = viewType;
    }

    @Override
    public void update(DownloadInfo downloadInfo) {
        // refresh() runs after the base update so the row shows the newly bound record at once.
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
        // The row is redrawn from downloadInfo's own finished and total lengths, not from these
        // arguments.
        refresh();
    }

    @Override
    public void onSuccess(File result) {
        refresh();
        if (!result.exists()) {
        }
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

        // A row with no record is drawn as a finished, installable item: white text, full progress
        // and the install label.
        if (downloadInfo == null) {
            Log.e("hl", "refresh-----downloadInfo == null");
            download_game_operation.setTextColor(Color.WHITE);
            download_game_operation.setProgress(100);
            download_game_operation.setText(x.app().getString(R.string.install));

        } else {
            download_game_size.setText(BaseUtils.formatSize(downloadInfo.getFinishlength(), downloadInfo.getFileLength()));

            // The record's progress is set first. FINISHED then overrides it to 100, RESTART to 0,
            // and any unlisted state to 100.
            download_game_operation.setProgress(downloadInfo.getProgress());

            // Labels name the action a tap will take. An active download shows stop and a stopped
            // or failed one shows start, both in gray. A finished one shows open and a restartable
            // one shows restart. Any other state shows install in white.
            switch (downloadInfo.getState()) {
                case WAITING:
                case STARTED:
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.stop));
                    break;
                case ERROR:
                case STOPPED:
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.start));
                    break;
                case FINISHED:
                    download_game_operation.setTextColor(Color.WHITE);
                    download_game_operation.setText(x.app().getString(R.string.open));
                    download_game_operation.setProgress(100);
                    break;
                case RESTART:
                    download_game_operation.setTextColor(Color.GRAY);
                    download_game_operation.setText(x.app().getString(R.string.restart));
                    download_game_operation.setProgress(0);
                    break;
                default:
                    download_game_operation.setTextColor(Color.WHITE);
                    download_game_operation.setText(x.app().getString(R.string.install));
                    download_game_operation.setProgress(100);
            }

        }


    }

    @Override
    public void onClickListener() {
        // A row with no download record, shown by refresh() as install, has nothing to act on.
        if (downloadInfo == null) return;
        DownloadState state = downloadInfo.getState();
        // These cases mirror the labels set in refresh(), so a tap does what the button currently
        // says.
        switch (state) {
            case WAITING:
            case STARTED:
                DownloadManager.getInstance().stopDownload(downloadInfo);
                break;
            case ERROR:
            case STOPPED:
            case RESTART:
                try {
                    // The download is restarted with every field of the existing record, so the
                    // same file path, package and resume and rename flags are reused.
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
                    // If the download database write fails, the user gets a toast and the row
                    // keeps its previous state.
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
                break;
            case FINISHED:
                BaseUtils.open(downloadInfo);
                break;
            default:


                break;
        }
    }
}
