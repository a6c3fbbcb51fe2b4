/*
 * Binds saved gift codes: game name, gift title, expiry text, content, and a status button whose
 * state LibaoHelper sets from the bean. In ExpireSaveNumberActivity all four texts take the
 * expired colour. Both the row and the button use this adapter as click listener and carry the
 * same bean as tag, so either click reaches one handler with the item.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.index.ExpireSaveNumberActivity;
import com.privoto.gamelist.bean.SaveNumberBean;
import com.privoto.gamelist.holder.SaveNumberHolder;
import com.privoto.gamelist.utils.LibaoHelper;

import java.text.SimpleDateFormat;

public class SaveNumberAdaper extends SimpleBaseRecycleViewAdapter<SaveNumberHolder> {
    public SaveNumberAdaper(Context context) {
        super(context);
    }
    @Override
    public SaveNumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(context).inflate(R.layout.savenumber_item, parent,false);
        view.setOnClickListener(this);
        return new SaveNumberHolder(view);
    }

    @Override
    public void onBindViewHolder(SaveNumberHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SaveNumberBean bean = (SaveNumberBean) getItem(position);
        holder.game_title.setText(bean.getGameName());
        holder.gift_title.setText(bean.getTitle());
        // The pattern writes year, month and day, with Chinese unit characters after each.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
        // A null or zero end time is treated as no expiry. Otherwise the Long goes to
        // DateFormat.format(Object), which reads a Number as epoch milliseconds.
        if(bean.getUseEtime()==null||bean.getUseEtime()==0){
            holder.gamegift_progress_text.setText("长期有效");
        }else{
            holder.gamegift_progress_text.setText("有效期到:"+sdf.format(bean.getUseEtime()));

        }
        holder.gamegift_des.setText(bean.getContent());
        LibaoHelper.setStatus(holder.gamegift_btn,bean);
        // The expired colour is applied only when the hosting context is ExpireSaveNumberActivity.
        if(context instanceof ExpireSaveNumberActivity){
            int expirecolor = ContextCompat.getColor(context,R.color.expire_ca);
            holder.game_title.setTextColor(expirecolor);
            holder.gift_title.setTextColor(expirecolor);
            holder.gamegift_progress_text.setTextColor(expirecolor);
            holder.gamegift_des.setTextColor(expirecolor);
        }
        holder.gamegift_btn.setOnClickListener(this);
        // The button carries the bean as well, since its click goes to the same handler as the
        // row's.
        holder.gamegift_btn.setTag(getItem(position));
        holder.itemView.setTag(getItem(position));

    }



}
