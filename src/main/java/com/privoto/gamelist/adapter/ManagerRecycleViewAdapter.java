/*
 * Lists downloads with sticky headers grouped by getIninstall. The header id is 1 for entries
 * where it is true and 2 otherwise, each with its own title. Each row binds the icon, label and
 * progress button through DownloadManager. Its delete button asks for confirmation, then removes
 * the download, broadcasts ACTION_DELETE_TASK and updates the notification. A spacer shows on the
 * last row before the flag changes, so grouping assumes entries with equal flags are adjacent.
 */
package com.privoto.gamelist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.privoto.gamelist.R;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.ManagerItemViewHolder;
import com.privoto.gamelist.holder.ViewHodlerHeader;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.utils.NotificationManger;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersAdapter;

import org.xutils.x;

public class ManagerRecycleViewAdapter extends SimpleBaseRecycleViewAdapter<ManagerItemViewHolder> implements StickyRecyclerHeadersAdapter {


    public ManagerRecycleViewAdapter(Context context) {
        super(context);
    }

    @Override
    public ManagerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item,parent,false);
        ManagerItemViewHolder holder = new ManagerItemViewHolder(view,context);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ManagerItemViewHolder holder, int position) {
        // The item is final because the delete dialog's anonymous listener captures it.
        final DownloadInfo info = (DownloadInfo) getItem(position);
        // The last row never shows the spacer, and skipping it avoids reading past the end of the
        // list.
        if(position!=getItemCount()-1){
            DownloadInfo nextInfo = (DownloadInfo) getItem(position+1);
            // The spacer marks the end of a group. For flags [false, false, true], it is visible
            // only at position 1.
            if(info.getIninstall()!=nextInfo.getIninstall()){
                holder.emptyview.setVisibility(View.VISIBLE);
            }else{
                holder.emptyview.setVisibility(View.GONE);
            }
        }else{
            holder.emptyview.setVisibility(View.GONE);
        }
        displayImage(0,info.getLogourl(),holder.download_game_logo,R.color.transparent);
        holder.download_game_name.setText(info.getLabel());
        DownloadManager.getInstance().getDownloadInfo(info.getUrl(),holder);
        holder.download_game_operation.setOnProgressButtonClickListener(holder);
        holder.download_game_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context to be an Activity. The dialog has an empty title,
                // and cancelling it does nothing.
                new DialogUtil((Activity) context).showConfirmDialog("", "确认是否删除?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from removal, the broadcast or the notification update is
                        // shown as a long toast through the application context from x.app().
                        try {
                            DownloadManager.getInstance().removeDownload(info);
                            context.sendBroadcast( new Intent(Api.BrocastAction.ACTION_DELETE_TASK));
                            new NotificationManger(context).changeNofify();
                        } catch (Exception e) {
                            Toast.makeText(x.app(), "移除任务失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);
            }
        });
        holder.itemView.setTag(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        DownloadInfo info = (DownloadInfo) getItem(position);
        // Rows with equal flags share a header, so one sticky header spans each run of adjacent
        // matching entries.
        return info.getIninstall()?1:2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_index_header,parent,false);
        return new ViewHodlerHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodlerHeader headerHolder = (ViewHodlerHeader)holder;
        DownloadInfo info = (DownloadInfo) getItem(position);
        if(info.getIninstall()){
            headerHolder.head_title.setText("已完成");
        }else{
            headerHolder.head_title.setText("进行中");
        }

    }
}
