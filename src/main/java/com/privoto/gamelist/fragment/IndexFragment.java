/*
 * Shows the home screen: a banner strip, a game list with sticky section headers, a gift section
 * and the business title, all fed by one adapter wrapped in a header-capable refresh adapter.
 * initView builds the list and registers a receiver, and initEvent then fires the home requests
 * and, unless the manager flag is set, a version check. Every server reply comes back through
 * onHttpRespImpl, which picks a branch by the exact request URL and fills one slice of the
 * adapter. A static banner pager owned by BannerFocusView is paused, resumed and released along
 * with this fragment's lifecycle.
 */
package com.privoto.gamelist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.activity.index.GiftCenterActivity;
import com.privoto.gamelist.activity.index.UpdateMangerActivity;
import com.privoto.gamelist.activity.user.SearchActivity;
import com.privoto.gamelist.adapter.IndexRecyclerViewAdapter;
import com.privoto.gamelist.bean.BannerInFo;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.GameInfoGiftBean;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.BannerFocusView;
import com.privoto.gamelist.utils.BaseUtils;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.utils.SharePopupWindow;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersTouchListener;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;
import com.privoto.gamelist.constance.SpKey;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页 单元化
 */
@ContentView(R.layout.indexfragment)
public class IndexFragment extends BaseRecycleViewFragment implements OnRecyclerViewItemClickListener {

    /**
     * Lazily inflated network-error layout holding the retry button; shown only when a first-page
     * request fails.
     */
    @ViewInject(R.id.viewstub_checknet_layout)
    private ViewStub checknet_stub;
    /**
     * Lazily inflated prompt for an optional app update; only initUpdateInfo inflates it.
     */
    @ViewInject(R.id.viewstub_update_layout)
    private ViewStub updatet_stub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private IndexRecyclerViewAdapter adapter;

    @Override
    protected void initView() {
        initReycleView();
        setMenu(R.menu.menu_toolbar_query);
        adapter = new IndexRecyclerViewAdapter(getActivity());
        adapter.setOnItemClickListener(this);

        // The wrapper is what the RecyclerView sees, while the sticky-header decoration below is
        // built on the inner adapter, so header positions are resolved against the unwrapped data.
        refreshAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(refreshAdapter);

        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        // Only the gift section's header reacts to a tap; taps on other sticky
                        // headers are ignored.
                        if (adapter.isGiftHeader(position)) {
                            getActivity().startActivity(new Intent(getActivity(), GiftCenterActivity.class));
                        }
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
        // Pull-to-refresh is turned off; further pages come only through onLoadMoreAction.
        swipeRefreshLayout.setEnabled(false);
        regist();
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        loadHomeData();
        // Requires arguments holding the SHOWMANAGER int; when it equals Api.Tabs.manage the
        // version check is skipped and only the home data loads.
        int is_show_manager = getArguments().getInt(Api.Tabs.SHOWMANAGER);
        if(is_show_manager!=Api.Tabs.manage)
            getVersion();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.index_query_tv:
                skipSearchActvity();
                break;
        }
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        // On failure the error page is shown only for the first page; a failed later page leaves
        // the list as it is.
        if (isRespFailed(r)) {
            //当是第一页的时候才显示错误页，其他情况不予处理。。。
            if (currentPageNum == FRIST_PAGE_NUM_DEFAULT) {
                View view = rootView.findViewById(R.id.btn_retry);
                // A ViewStub can be inflated only once, so if the retry button from an earlier
                // inflate is already visible the stub is just made visible again instead of
                // inflated.
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    checknet_stub.setVisibility(View.VISIBLE);
                } else {
                    checknet_stub.inflate();
                }
                rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the version check only when the failed request was
                        // apk_info, and reloads all home data in every case.
                        switch (r.getUrl()) {
                            case "https://game.example/api/business_center/apk_info":
                                getVersion();
                                break;
                        }
                        loadHomeData();
                    }
                });
            }
        } else {
            // Before inflation this only hides the stub itself; after inflation a ViewStub
            // forwards the visibility to the inflated error layout.
            checknet_stub.setVisibility(View.GONE);
            JSONObject temp = null;
            Gson gson;
            // Each URL here matches exactly one sender method below, so a new request must add
            // both the sender and a case with the same string.
            switch (r.getUrl()) {
                case "https://game.example/api/business_center/apk_info":
                    temp = new JSONObject(r.getData());
                    initUpdateInfo(temp);
                    // A successful version check triggers a second full home load on top of the
                    // one initEvent already started.
                    loadHomeData();
                    break;
                case "https://game.example/api/business_center/business_info":
                    try {
                        temp = new JSONObject(r.getData());
                        // A missing centerName gives an empty title, because optString returns ""
                        // for absent keys.
                        setTitleText(temp.optString("centerName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "https://game.example/api/business_center/qr_code":
                    temp = new JSONObject(r.getData());
                    // The QR url and centerName are saved to preferences so the share menus here
                    // and in ManagerFragment can read them later without a request.
                    SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_URL_, temp.optString("url"));
                    SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, temp.optString("centerName"));
                    break;
                case "https://game.example/api/business_center/game_list":
                    gson = new Gson();
                    List<GameDetail> lists = gson.fromJson(r.getData(), new TypeToken<List<GameDetail>>() {
                    }.getType());
                    // The parsed page and its page number go to the base class's list handling,
                    // which decides how the page joins the adapter's game data.
                    setListViewStatus(adapter, lists, r.getPageNum());
                    adapter.notifyDataSetChanged();
                    break;
                case "https://game.example/api/business_center/gift_list":
                    gson = new Gson();
                    List<GameInfoGiftBean> gifts = gson.fromJson(r.getData(), new TypeToken<List<GameInfoGiftBean>>() {
                    }.getType());
                    adapter.setGiftslist(gifts);
                    adapter.notifyDataSetChanged();
                    break;
                case "https://game.example/api/business_center/business_topic_list":
                    gson = new Gson();
                    LinkedList<BannerInFo> tempList = gson.fromJson(r.getData(),
                            new TypeToken<LinkedList<BannerInFo>>() {
                            }
                                    .getType()
                    );
                    adapter.setBannerlist(tempList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 初始化更新内容
     *
     * @param info
     */
    private void initUpdateInfo(final JSONObject info) throws JSONException {
        // optInt yields 0 when the server omits versionCode, so a missing value never triggers an
        // update.
        int versionCode = info.optInt("versionCode");
        int mVersionCode = BaseUtils.getAppVersion(getActivity());
        if (versionCode > mVersionCode) {
            // Only "0" means an optional update with a dismissible prompt; any other value,
            // including a missing field (""), is treated as forced. For example, server 12 vs
            // installed 10 with strongUpt "1" starts UpdateMangerActivity and finishes the host
            // activity.
            if ("0".equals(info.optString("strongUpt"))) {
                updatet_stub.inflate();
                rootView.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UpdateMangerActivity.class);
                        intent.putExtra("url", info.optString("downloadUrl"));
                        intent.putExtra("isforce", info.optString("strongUpt"));
                        getActivity().startActivity(intent);
                        // The prompt is hidden once the update screen has been launched, so it
                        // does not reappear when the user returns.
                        updatet_stub.setVisibility(View.GONE);
                    }
                });
                rootView.findViewById(R.id.btn_cancl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatet_stub.setVisibility(View.GONE);
                    }
                });
            } else {
                Intent intent = new Intent(getActivity(), UpdateMangerActivity.class);
                intent.putExtra("url", info.optString("downloadUrl"));
                intent.putExtra("isforce", info.optString("strongUpt"));
                getActivity().startActivity(intent);
                updatet_stub.setVisibility(View.GONE);
                // Finishing the host activity leaves the user no way back into the app without
                // going through the forced update screen.
                getActivity().finish();
            }
        }
    }


    @Override
    protected void onRefreshAction() {
        // Refresh and load-more both call getGames; which page is fetched depends only on what the
        // base class's getPageNum returns at that moment.
        getGames();
    }

    @Override
    protected void onLoadMoreAction() {
        getGames();
    }

    private void getVersion() {
        getLodding().show();
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("userId", PrivotoUtils.getAgent(getActivity()));
        map.put("versionCode", BaseUtils.getAppVersion(getActivity()));
        sendRequest("https://game.example/api/business_center/apk_info", map);
    }


    /**
     * The five requests go out together and their replies may arrive in any order; each reply
     * updates only its own part of the adapter, so no branch relies on another having finished.
     */
    private void loadHomeData() {
        getLodding().show();
        getBussiness_info();
        requestCodeUrl();
        getBanners();
        getGames();
        getGifts();
    }

    private void getBanners() {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("businessId", PrivotoUtils.getAgent(getActivity()));
        sendRequest("https://game.example/api/business_center/business_topic_list", map);
    }

    /**
     * 得到商家信息
     */
    private void getBussiness_info() {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("userId", PrivotoUtils.getAgent(getActivity()));
        sendRequest("https://game.example/api/business_center/business_info", map);
    }

    /**
     * 请求二维码url
     */
    private void requestCodeUrl() {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("businessId", PrivotoUtils.getAgent(getActivity()));
        sendRequest("https://game.example/api/business_center/qr_code", treeMap);
    }

    /**
     * 获取游戏列表
     */
    private void getGames() {
        TreeMap<String, Object> map = new TreeMap<>();
        // pageSize and the page index come from the base class, and the reply's page number is
        // passed back to setListViewStatus.
        map.put("pageSize", pageSize);
        map.put("currentNo", getPageNum());
        map.put("userId", PrivotoUtils.getAgent(getActivity()));
        sendRequest("https://game.example/api/business_center/game_list", map);
    }


    /**
     * 获取礼包列表
     */
    private void getGifts() {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("userId", PrivotoUtils.getAgent(getActivity()));
        // Gifts are never paged: always the first page (index 0) with at most 8 entries.
        map.put("pageSize", 8);
        map.put("currentNo", 0);
        sendRequest("https://game.example/api/business_center/gift_list", map);
    }

    private SharePopupWindow sharePopup;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.item_share:
                // Built from the preference values saved by the qr_code reply; before that reply
                // arrives all three arguments are the empty default, and the app name is passed
                // twice.
                sharePopup = new SharePopupWindow(getActivity(), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_URL_, ""), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""));
                sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.item_query:
                skipSearchActvity();
                break;
        }
        // After handling share or search, the item is still passed to the base class's
        // onOptionsItemSelected.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(View v, Object o) {
        super.onItemClick(v, o);
        GameDetail detailBean = null;
        try {
            // Items that are not GameDetail, or a null item, throw inside the try and are only
            // logged, so only game rows open the detail screen.
            detailBean = (GameDetail) o;
            Intent intent = new Intent(getActivity(), GameDetailActivity.class);
            intent.putExtra("id", detailBean.getPackId());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered from initView on the host activity and unregistered in onDestroy;
     * the same three actions are used by ManagerFragment.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        intentFilter.addAction(Api.BrocastAction.ACTION_FINISH_DOWNLOAD);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the failure is caught and logged.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static banner pager would keep scrolling and hold this screen after it is gone.
        if (BannerFocusView.mAutoScrollViewPager != null) {
            BannerFocusView.mAutoScrollViewPager.onPause();
            BannerFocusView.mAutoScrollViewPager = null;
        }
    }

    /**
     * All three download broadcasts get the same treatment: the adapter is told to force-refresh
     * its rows and redraw, so the download state on each game row updates.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) {
                    adapter.setForceRefresh(true);
                    adapter.notifyDataSetChanged();
                } else if (Api.BrocastAction.ACTION_FINISH_DOWNLOAD.equals(action)) {
                    adapter.setForceRefresh(true);
                    adapter.notifyDataSetChanged();
                } else if (Api.BrocastAction.ACTION_DELETE_TASK.equals(action)) {
                    adapter.setForceRefresh(true);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void skipSearchActvity() {
        Intent i = new Intent(getActivity(), SearchActivity.class);
        startActivity(i);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The shared banner pager is paused or resumed only when auto-scroll is enabled; a pager
        // with scrolling off is left untouched.
        if (BannerFocusView.mAutoScrollViewPager != null && BannerFocusView.mAutoScrollViewPager.getIsScrollEnable()) {
            BannerFocusView.mAutoScrollViewPager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BannerFocusView.mAutoScrollViewPager != null && BannerFocusView.mAutoScrollViewPager.getIsScrollEnable()) {
            BannerFocusView.mAutoScrollViewPager.onResume();
        }
    }
}
