/*
 * Paged list screen built on BaseActivity that drives a RecyclerView through a
 * HeaderViewRecyclerAdapter, with a load-more footer, an endless scroll listener and a
 * swipe-refresh layout. Reaching the end of the list increments currentPageNum and calls
 * onLoadMoreAction, while refresh resets the counter to the first page and calls onRefreshAction.
 * setListViewStatus places a page of results into the adapter by page offset and shows or removes
 * the footer. Failed replies are handled in onHttpRespImpl, and clicking an item records its page
 * so that onResume reloads that page. refreshAdapter has to be set before initReycleView or the
 * footer methods run.
 */
package com.privoto.gamelist.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.R;
import com.privoto.gamelist.adapter.SimpleBaseRecycleViewAdapter;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.view.AVLoadingIndicatorView;
import com.privoto.gamelist.view.swiperefreshendless.EndlessRecyclerOnScrollListener;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseRecycleViewActivity extends BaseActivity implements OnRecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected HeaderViewRecyclerAdapter refreshAdapter;
    /**
     * Decides when a page is the last one and gives item offsets; with 20, page 2 starts at index
     * 40.
     */
    protected int pageSize = 20;
    protected final static int FRIST_PAGE_NUM_DEFAULT = 0;
    /**
     * Zero-based counter of the last requested page.
     */
    protected int currentPageNum = FRIST_PAGE_NUM_DEFAULT;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * -1 means no item has been clicked; otherwise it holds the page of the last clicked item.
     */
    protected int clickpaage = -1;
    /**
     * The scroll listener's own page argument is ignored; the activity's counter is used.
     */
    EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
        @Override
        public void onLoadMore(int currentPage) {
            setLoadMoreAction();
        }
    };

    /**
     * Needs the injected views and refreshAdapter already set; swipe refresh starts disabled here.
     */
    protected void initReycleView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(refreshAdapter);
        mRecyclerView.addOnScrollListener(listener);
        swipeRefreshLayout.setEnabled(false);
    }

    protected void reset() {
        listener.reset();
    }

    protected View loadMoreView;
    protected TextView load_hint_tv;
    protected AVLoadingIndicatorView load_progress_bar;

    /**
     * The footer view is inflated once; when the adapter already has a footer, only the spinner is
     * shown again and the retry hint hidden.
     */
    protected void createLoadMoreView() {
        if (loadMoreView == null)
            loadMoreView =
                    LayoutInflater.from(this).inflate(R.layout.view_load_more, mRecyclerView, false);
        if (refreshAdapter.getFooterCount() == 0) {
            refreshAdapter.addFooterView(loadMoreView);
            load_progress_bar = (AVLoadingIndicatorView) loadMoreView.findViewById(R.id.load_progress_bar);
            load_hint_tv = (TextView) loadMoreView.findViewById(R.id.load_hint_tv);
        } else {
            load_progress_bar.setVisibility(View.VISIBLE);
            load_hint_tv.setVisibility(View.GONE);
        }
    }

    private void removeLoadMoreView() {
        refreshAdapter.removeFooterView();
        refreshAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once, and the counter is reset before the hook, so the next
        // setListViewStatus clears the adapter.
        swipeRefreshLayout.setRefreshing(false);
        currentPageNum = FRIST_PAGE_NUM_DEFAULT;
        onRefreshAction();
    }

    /**
     * Incrementing first means the hook sees the page to fetch: after page 0, it is called with
     * the counter at 1.
     */
    protected void setLoadMoreAction() {
        currentPageNum++;
        onLoadMoreAction();
    }

    @Override
    protected synchronized void onHttpRespImpl(Result r) throws Exception {
        if (isRespFailed(r)) {
            // When the current later page fails, the counter rolls back so that tapping the hint
            // retries the same page; a failed reload of an earlier, clicked page leaves it.
            if (r.getPageNum() > 0) {
                if (r.getPageNum() == currentPageNum) currentPageNum--;
                // The retry hint replaces the spinner; tapping it increments the counter again, so
                // a failed page 2 (counter rolled back to 1) is requested as 2.
                load_progress_bar.setVisibility(View.GONE);
                load_hint_tv.setVisibility(View.VISIBLE);
                load_hint_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load_progress_bar.setVisibility(View.VISIBLE);
                        load_hint_tv.setVisibility(View.GONE);
                        setLoadMoreAction();
                    }
                });
            } else {
                // A failure for the first page removes the footer only when it carries no data.
                if (TextUtils.isEmpty(r.getData())) {
                    removeLoadMoreView();
                }
            }
        }
    }

    /**
     * Uses the current page as the target page.
     */
    protected void setListViewStatus(SimpleBaseRecycleViewAdapter adapter, List<?>
            list) {
        setListViewStatus(adapter, list, currentPageNum);
    }
    protected void setListViewStatus(SimpleBaseRecycleViewAdapter adapter, List<?>
            list, int page) {
        // A first-page result replaces everything already shown.
        if (currentPageNum == FRIST_PAGE_NUM_DEFAULT) {
            adapter.cleanAll();
        }
        // A null list adds nothing and drops the footer.
        if (list == null) {
            removeLoadMoreView();
        } else {
            // A short, non-empty page is the last one, for example 7 items with a page size of 20;
            // a full page keeps the footer, and an empty list creates it and then removes it
            // below.
            if (list.size() < pageSize && list.size() > 0) {
                removeLoadMoreView();
            } else {
                createLoadMoreView();
            }
            if (list.size() == 0) {
                removeLoadMoreView();
            }
            // Reloading an earlier page overwrites its slot: with the counter at 3 and page 1,
            // items are replaced from index 20; page 2 while the counter is 2 appends at index 40.
            if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || list.size() > pageSize) {
                adapter.appendToList(0, list);
            } else {
                if (page < currentPageNum) {
                    adapter.replaceToList( (pageSize)*page,list);
                } else {
                    adapter.appendToList((pageSize) * page, list);
                }
            }
        }
    }
    


    /**
     * JSON variant that always uses the current page, only appends, and adds nothing for an empty
     * array.
     */
    protected void setListViewStatus(SimpleBaseRecycleViewAdapter adapter, JSONArray ja) {
        if (currentPageNum == FRIST_PAGE_NUM_DEFAULT) {
            adapter.cleanAll();
        }
        if (ja == null) {
            removeLoadMoreView();
        } else {
            if (ja.length() < pageSize && ja.length() > 0) {
                removeLoadMoreView();
            } else {
                createLoadMoreView();
            }
            if (ja.length() == 0) {
                removeLoadMoreView();
            } else {
                if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || ja.length() > pageSize) {
                    adapter.appendToArray(0, ja);
                } else {
                    adapter.appendToArray((pageSize) * currentPageNum, ja);
                }

            }
        }


    }

    /**
     * While a reload is pending after a click it returns the clicked page; onResume clears that
     * only after onLoadMoreAction, so the hook sees the clicked page.
     */
    protected int getPageNum() {
        return clickpaage == -1 ? currentPageNum : clickpaage;
    }

    /**
     * An item at position 45 with a page size of 20 marks page 2 for reloading.
     */
    @Override
    public void onItemClick(View view, Object data) {
        SimpleBaseRecycleViewAdapter adapter = (SimpleBaseRecycleViewAdapter)
                refreshAdapter.getmWrappedAdapter();
        int position = adapter.getItemPostition(data);
        clickpaage = position / pageSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the clicked page without changing currentPageNum, then clears the mark.
        if (clickpaage != -1) {
            onLoadMoreAction();
            clickpaage = -1;
        }
    }

    protected abstract void onLoadMoreAction();

    protected abstract void onRefreshAction();
}
