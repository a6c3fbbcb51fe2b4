/*
 * Paged list fragment built on a RecyclerView inside a SwipeRefreshLayout, with a load-more footer
 * kept in a HeaderViewRecyclerAdapter. The endless-scroll listener calls setLoadMoreAction, which
 * advances currentPageNum and asks the subclass to fetch; a swipe resets to page 0 and calls
 * onRefreshAction. The subclass passes each page's items to setListViewStatus, which places them
 * at page * pageSize and shows or removes the footer, while onHttpRespImpl handles failed or empty
 * load-more replies. Clicking an item records its page so that onResume reloads just that page.
 */
package com.privoto.gamelist.fragment;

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

public abstract class BaseRecycleViewFragment extends BaseFragment implements OnRecyclerViewItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    protected static final int FRIST_PAGE_NUM_DEFAULT = 0;

    @ViewInject(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected AVLoadingIndicatorView load_progress_bar;

    protected TextView load_hint_tv;

    protected HeaderViewRecyclerAdapter refreshAdapter;

    /**
     * Items per page: the stride for page offsets and the limit below which a page is taken as the
     * last one.
     */
    protected int pageSize = 20;

    protected int currentPageNum = FRIST_PAGE_NUM_DEFAULT;

    /**
     * Page of the last clicked item, or -1 when no reload is pending; read by getPageNum and
     * cleared in onResume.
     */
    protected int clickpaage = -1;

    /**
     * 初始化RecyclerView
     */
    protected void initReycleView() {
        // refreshAdapter must be assigned before this runs, since it becomes the RecyclerView's
        // adapter, and the injected views must already be bound.
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(refreshAdapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                setLoadMoreAction();
            }
        });
    }

    /**
     * 创建加载更多视图
     */
    protected void createLoadMoreView() {
        // A footer view is inflated on every call but added only when none is present; otherwise
        // the existing footer, whose widgets were captured when it was added, is reset to the
        // spinning state.
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.view_load_more, mRecyclerView, false);
        if (refreshAdapter.getFooterCount() == 0) {
            refreshAdapter.addFooterView(loadMoreView);
            load_progress_bar = (AVLoadingIndicatorView) loadMoreView.findViewById(R.id.load_progress_bar);
            load_hint_tv = (TextView) loadMoreView.findViewById(R.id.load_hint_tv);
        } else {
            load_progress_bar.setVisibility(View.VISIBLE);
            load_hint_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 移除加载更多视图
     */
    private void removeLoadMoreView() {
        refreshAdapter.removeFooterView();
    }

    /**
     * 返回要请求的页码：点击过条目时为该条目所在页，否则为当前页
     */
    protected int getPageNum() {
        return clickpaage == -1 ? currentPageNum : clickpaage;
    }

    /**
     * 每个页面自己需要实现加载更多的时候需要报的行为逻辑
     */
    protected abstract void onLoadMoreAction();

    protected abstract void onRefreshAction();

    /**
     * 默认加载更多的行为逻辑是当前页数加1
     */
    protected void setLoadMoreAction() {
        // Incremented before the subclass fetches, so onLoadMoreAction sees the page to request; a
        // failed load rolls it back in onHttpRespImpl.
        currentPageNum++;
        onLoadMoreAction();
    }

    /**
     * 刷新当前页面的list
     */
    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once, and the page reset makes the next setListViewStatus
        // call clear the adapter.
        swipeRefreshLayout.setRefreshing(false);
        currentPageNum = FRIST_PAGE_NUM_DEFAULT;
        onRefreshAction();
    }

    @Override
    protected synchronized void onHttpRespImpl(Result r) throws Exception {
        // Only load-more responses (pageNum > 0) are handled here. On failure of the current page
        // it is rolled back, so tapping the hint re-increments and requests the same page again; a
        // failed reload of an earlier, clicked page leaves it. Empty data means no more pages.
        if (r.getPageNum() > 0) {
            if (isRespFailed(r)) {
                if (r.getPageNum() == currentPageNum) currentPageNum--;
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
            } else if (TextUtils.isEmpty(r.getData())) {
                removeLoadMoreView();
            }
        }
    }

    /**
     * 默认把List 直接刷新到当前的Adapter里面
     *
     * @param list
     */
    protected void setListViewStatus(SimpleBaseRecycleViewAdapter adapter, List<?> list) {
        // num equals currentPageNum here, so this overload takes only the first-page or append
        // branch, never replace.
        setListViewStatus(adapter, list, currentPageNum);

    }

    /**
     * 发送请求的时候，需要自己制定 请求页的页码，
     *
     * @param list
     */
    protected void setListViewStatus(SimpleBaseRecycleViewAdapter adapter, List<?> list, int num) {
        // Page 0 clears the adapter up front, so even a null list on refresh leaves it empty.
        if (currentPageNum == FRIST_PAGE_NUM_DEFAULT) {
            adapter.cleanAll();
        }
        if (list == null) {
            removeLoadMoreView();
        } else {
            // With pageSize 20 on page 2: 20 items keep the footer and append at 40; 7 items
            // remove the footer and append at 40; reloading clicked page 1 with 20 items replaces
            // from position 20. An empty list shows the footer, then removes it.
            if (list.size() < pageSize && list.size() > 0) {
                removeLoadMoreView();
            } else {
                createLoadMoreView();
            }
            if (list.size() == 0) {
                removeLoadMoreView();
            }
            // The first page, or more than pageSize items, is treated as the complete list and
            // replaces everything.
            if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || list.size() > pageSize) {
                adapter.cleanAll();
                adapter.appendToList(FRIST_PAGE_NUM_DEFAULT, list);
            } else {
                if (num < currentPageNum) {
                    adapter.replaceToList(pageSize * num, list);
                } else {
                    adapter.appendToList(pageSize * num, list);
                }
            }
        }
    }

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
            }
            if (currentPageNum == FRIST_PAGE_NUM_DEFAULT || ja.length() > pageSize) {
                adapter.cleanAll();
                adapter.appendToArray(FRIST_PAGE_NUM_DEFAULT, ja);
            } else {
                // Unlike the List variant there is no replace path: rows always go at
                // currentPageNum * pageSize, e.g. page 3 starts at 60.
                adapter.appendToArray(currentPageNum * pageSize, ja);
            }
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        //真实的数组的位置 / 页面最大的条数size 就是当前的所在页码
        SimpleBaseRecycleViewAdapter adapter = (SimpleBaseRecycleViewAdapter) refreshAdapter.getmWrappedAdapter();
        // Integer division gives the page, e.g. position 45 / 20 = page 2. The wrapped adapter
        // must be a SimpleBaseRecycleViewAdapter for the cast to succeed.
        clickpaage = adapter.getItemPostition(object) / pageSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onLoadMoreAction runs while getPageNum still returns the clicked page, because
        // clickpaage is reset only after it returns; currentPageNum is not advanced.
        if (clickpaage != -1) {
            onLoadMoreAction();
            clickpaage = -1;
        }
    }
}
