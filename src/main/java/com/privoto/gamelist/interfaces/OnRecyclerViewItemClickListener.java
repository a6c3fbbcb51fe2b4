/*
 * Declares one click callback that passes the clicked view and its bound item as a plain Object.
 */
package com.privoto.gamelist.interfaces;

import android.view.View;

/**
 * recyclerview 点击事件
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
   
}
