/*
 * Adds at most one footer view after a wrapped adapter's rows. Positions below the wrapped count
 * go straight to the wrapped adapter. The one extra position exists only while a footer is set; it
 * gets a FrameLayout holder, and the current footer view is moved into it at bind time.
 */
package com.privoto.gamelist.view.swiperefreshendless;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an adapter and shows one optional footer view after its rows.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter {
    // clear of the wrapped adapters' own view types
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter mWrappedAdapter;
    private View footerView;

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter wrapped) {
        mWrappedAdapter = wrapped;
        // Only the wrapped adapter's onChanged is relayed, as a full refresh of this adapter.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getmWrappedAdapter() {
        return mWrappedAdapter;
    }

    public int getFooterCount() {
        // Counts 1 only while a footer view is set, which keeps getItemCount and the footer
        // position in step.
        return footerView == null ? 0 : 1;
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        footerView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mWrappedAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wrapped rows and a footer, positions 0 to 9 keep their own types and position 10
        // is the footer.
        return position < mWrappedAdapter.getItemCount() ? mWrappedAdapter.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) return mWrappedAdapter.onCreateViewHolder(parent, viewType);
        // The footer sits in a container, so a recycled holder can take a new footer view.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mWrappedAdapter.getItemCount()) {
            mWrappedAdapter.onBindViewHolder(holder, position);
            return;
        }
        ViewGroup container = (ViewGroup) holder.itemView;
        // A view can have only one parent, so the footer leaves any earlier container before it is
        // added here; if it already sits here, nothing changes.
        if (footerView.getParent() != container) {
            if (footerView.getParent() != null) ((ViewGroup) footerView.getParent()).removeView(footerView);
            container.removeAllViews();
            container.addView(footerView);
        }
    }
}
