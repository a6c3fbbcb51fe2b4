/*
 * Drives the download button on a game detail screen. refresh first checks whether the game's
 * package is installed and shows open if so. Otherwise it draws the button from the inherited
 * downloadInfo state, and every download callback and update end in refresh. onClickListener looks
 * up any existing record for the game's download URL. It then opens the installed app, starts a
 * fresh download into the APK folder, or stops, resumes or opens the existing download.
 * setGameDetail must be called before these paths can use the game's package name and URL.
 */
package com.privoto.gamelist.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.download.DownloadState;
import com.privoto.gamelist.download.DownloadViewHolder;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.Path;
import com.privoto.gamelist.view.ProgressButton;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 游戏详情的下载控件
 */
public class MyViewHolder extends DownloadViewHolder implements ProgressButton.OnProgressButtonClickListener {
    @ViewInject(R.id.recommand_game_logo)
    public ImageView recommand_game_logo;
    @ViewInject(R.id.recommand_game_name)
    public TextView recommand_game_name;
    @ViewInject(R.id.recommand_game_hava_gift)
    public ImageView recommand_game_hava_gift;
    @ViewInject(R.id.recommand_game_desc)
    public TextView recommand_game_desc;
    @ViewInject(R.id.recommand_game_type)
    public TextView recommand_game_type;
    @ViewInject(R.id.recommand_game_size)
    public TextView recommand_game_size;
    @ViewInject(R.id.empty_view)
    public View empty_view;
    @ViewInject(R.id.search_more)
    public TextView search_more;
    @ViewInject(R.id.game_detail_operation)
    public ProgressButton game_detail_operation;

    public MyViewHolder(View contentView, Context context) {
        super(contentView, context);
    }

    /**
     * Set through setGameDetail. While it is null, refresh skips the installed check and draws
     * only from downloadInfo.
     */
    private GameDetail gameDetail;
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

    public void refresh() {
        // An installed package wins over any download state, so a game installed outside the app
        // shows open with a full bar.
        if(gameDetail != null && BaseUtils.isAppInstalled(gameDetail.getPackageName())){
            game_detail_operation.setTextColor(Color.WHITE);
            game_detail_operation.setText(x.app().getString(R.string.open));
            game_detail_operation.setProgress(100);
        }else{
            // With no record yet, the button is full, white and labelled install, and a tap will
            // start a new download.
            if (downloadInfo == null) {
                game_detail_operation.setTextColor(Color.WHITE);
                game_detail_operation.setProgress(100);
                game_detail_operation.setText(x.app().getString(R.string.install));
            } else {
                // Progress comes from the record. The states below only choose the colour and
                // label, except that FINISHED sets the progress to 100 and RESTART sets it to 0.
                game_detail_operation.setProgress(downloadInfo.getProgress());
                DownloadState state = downloadInfo.getState();
                switch (state) {
                    // Waiting and running downloads both show a grey stop label.
                    case WAITING:
                    case STARTED:
                        game_detail_operation.setTextColor(Color.GRAY);
                        game_detail_operation.setText(x.app().getString(R.string.stop));
                        break;
                    case ERROR:
                    case STOPPED:
                        game_detail_operation.setTextColor(Color.GRAY);
                        game_detail_operation.setText(x.app().getString(R.string.continues));
                        break;
                    case FINISHED:
                        // Once the file is fully downloaded, getIninstall chooses between the open
                        // and install labels.
                        if(downloadInfo.getIninstall()){
                            game_detail_operation.setText(x.app().getString(R.string.open));
                        }else{
                            game_detail_operation.setText(x.app().getString(R.string.install));
                        }

                        game_detail_operation.setTextColor(Color.WHITE);
                        game_detail_operation.setProgress(100);
                        break;
                    case RESTART:
                        game_detail_operation.setTextColor(Color.GRAY);
                        game_detail_operation.setText(x.app().getString(R.string.restart));
                        game_detail_operation.setProgress(0);
                        break;
                }
            }
        }
    }

    @Override
    public void update(DownloadInfo downloadInfo) {
        super.update(downloadInfo);
        refresh();
    }

    @Override
    public void onClickListener() {
        try {
            // Looks up an existing record for this game's URL and registers this holder as its
            // callback. gameDetail must already be set, because getDownloadUrl is called on it
            // here.
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(gameDetail.getDownloadUrl(),this);
            // The installed check comes first, so an installed game opens by package name even
            // when a record exists.
            if(gameDetail != null && BaseUtils.isAppInstalled(gameDetail.getPackageName())){
                BaseUtils.open(gameDetail.getPackageName());
            }else{
                if(info == null){
                    if (gameDetail != null) {
                        String label = gameDetail.getGameName();
                        // Only the last path segment of the game name is kept. A name "a/b"
                        // therefore saves as "b.apk" under Path.APK_DOWNLOAD_PATH.
                        String fileName = new File(label).getName();
                        // New downloads pass autoResume true and autoRename false, and this holder
                        // receives their progress callbacks.
                        DownloadManager.getInstance().startDownload(mContext,
                                gameDetail.getPackId(),
                                gameDetail.getGameId(),
                                gameDetail.getDownloadUrl(),
                                gameDetail.getGameIcon(),
                                label,
                                Path.APK_DOWNLOAD_PATH + fileName+".apk",
                                gameDetail.getPackageName(),
                                true,
                                false,
                                this);
                    }
                }else{
                    // With an existing record, the action follows the holder's downloadInfo state,
                    // using the same mapping as the download manager row: stop, resume with the
                    // stored parameters, or open.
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
                                // A database error while adding the download again shows a toast
                                // and leaves the button unchanged.
                                Toast.makeText(x.app(),"添加下载失败",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case FINISHED:
                            BaseUtils.open(downloadInfo);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception in the click path is printed and reported with the same failure
            // toast.
            e.printStackTrace();
            Toast.makeText(x.app(),"添加下载失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the game whose package name and download URL refresh and onClickListener use. The
     * button changes only on the next refresh.
     */
    public void setGameDetail(GameDetail gameDetail){
        this.gameDetail = gameDetail;
    }
}
