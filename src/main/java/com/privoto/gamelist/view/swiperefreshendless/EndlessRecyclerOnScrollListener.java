package com.privoto.gamelist.view.swiperefreshendless;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when a downward scroll shows the last item. It waits for the item count
 * to grow (the requested page arrived) before it can fire again; reset() clears that wait.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private int previousTotal;
    private boolean loading;
    private int currentPage;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        if (loading && total > previousTotal) loading = false;
        previousTotal = total;
        if (!loading && dy > 0 && mLayoutManager.findLastVisibleItemPosition() == total - 1) {
            loading = true;
            onLoadMore(++currentPage);
        }
    }

    public void reset() {
        previousTotal = 0;
        loading = false;
        currentPage = 0;
    }

    public abstract void onLoadMore(int currentPage);
}
