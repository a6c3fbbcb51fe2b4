/*
 * Shows downloads in two sections, in progress and then finished, each led by a header row when
 * its count is above zero. doing_size and finish_size must be set before the list lays out,
 * because getItemViewType throws when both are zero. The base list must hold all in-progress items
 * first, then the finished ones. Positions map to list indices by subtracting the header rows
 * above them, and only item rows are clickable through this adapter.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;

public class ManagerProgressRecyclerViewAdapter extends SimpleBaseRecycleViewAdapter<DownloadItemViewHolder>  {

    /**
     * Types 2 and 3 are header rows; types 4 and 5 are item rows in the matching section.
     */
    public static final int IS_DOING = 2;
    public static final int IS_FINISH = 3;
    public static final int IS_DOING_LIST = 4;
    public static final int IS_FINISH_LIST = 5;
    private int doing_size = 0;
    private int finish_size = 0;


    public ManagerProgressRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public DownloadItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DownloadItemViewHolder holder = null;
        if(viewType==IS_DOING||viewType==IS_FINISH){
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_index_header, viewGroup,false);
            holder = new DownloadItemViewHolder(layout,viewType,context);
        }else if(viewType==IS_DOING_LIST||viewType==IS_FINISH_LIST){
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_item, viewGroup,false);
            holder = new DownloadItemViewHolder(layout,viewType,context);
            layout.setOnClickListener(this);
        }

        return holder;
    }

    /**
     * 绑定数据到item 上面，更新item
     *
     */
    @Override
    public void onBindViewHolder(final DownloadItemViewHolder holder, int position) {
        // A holder of type 0 is left unbound.
        if(holder.viewType!=0){
            if(holder.viewType==IS_DOING){
                holder.head_title.setText("进行中");
            }else if(holder.viewType==IS_FINISH){
                holder.head_title.setText("已完成");
            }else{
                DownloadInfo info;

                // skip the header rows that precede this item
                if(holder.viewType==IS_DOING_LIST){
                    // The in-progress section loses one position to its header. For example,
                    // position 1 maps to list index 0.
                    info = (DownloadInfo) getItem(doing_size>0?position-1:position);
                }else if(holder.viewType==IS_FINISH_LIST){
                    // Finished items sit below both headers when the in-progress section exists.
                    // With doing_size 3, position 5 maps to index 3, which is the first finished
                    // item.
                    info = (DownloadInfo) getItem(doing_size>0?(position-2):(position-1));
                }else{
                    return;
                }

                displayImage(0,info.getLogourl(),holder.download_game_logo,R.color.transparent);
                holder.download_game_name.setText(info.getLabel());
                DownloadManager.getInstance().getDownloadInfo(info.getUrl(),holder);
                holder.update(info);
                holder.refresh();
                holder.download_game_operation.setOnProgressButtonClickListener(holder);
                // The DownloadInfo is stored as the tag on the clickable item row.
                holder.itemView.setTag(info);

            }

        }

    }



    @Override
    public int getItemCount() {
        // Each non-empty section adds one header row. For example, 3 in-progress and 2 finished
        // items in a list of 5 gives 7 rows.
        return list.size()+ (doing_size>0?1:0)+(finish_size>0?1:0);

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // With both counts zero there is nothing to lay out, so the caller must set a count or
        // show a blank view instead.
        if(doing_size==0&&finish_size==0){
            throw new IllegalArgumentException("请先设置doing_size或finish_size,或者加载空白图");
        }else if(doing_size==0&&finish_size>0){
            viewType = position==0?IS_FINISH:IS_FINISH_LIST;
        }else if(doing_size>0&&finish_size==0){
            viewType = position==0?IS_DOING:IS_DOING_LIST;
        }else if(doing_size>0&&finish_size>0){
            // With doing_size 3: position 0 is the in-progress header, 1 to 3 are in-progress
            // items, 4 is the finished header, and 5 onward are finished items.
            if(position==0){
                viewType = IS_DOING;
            }else if(position-1<doing_size){
                viewType = IS_DOING_LIST;
            }else if(position-1==doing_size){
                viewType = IS_FINISH;
            } else{
                viewType = IS_FINISH_LIST;
            }
        }
        return viewType;
    }


    public int getDoing_size() {
        return doing_size;
    }

    public void setDoing_size(int doing_size) {
        this.doing_size = doing_size;
    }

    public int getFinish_size() {
        return finish_size;
    }

    public void setFinish_size(int finish_size) {
        this.finish_size = finish_size;
    }



}
