package com.privoto.gamelist.view.StickyRecyclerHeaders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Rows with the same header id in a row share one header; a negative id means no header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
