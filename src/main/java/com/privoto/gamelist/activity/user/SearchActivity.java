/*
 * Runs a search screen with two parts: a grid of past queries kept in shared preferences, and a
 * sticky-header result list that mixes games and gift packs. A query is submitted by the keyboard
 * search or Enter key, the toolbar search item, or a tap on a history entry, and every route goes
 * through search(). search() saves the query to history, cancels pending requests and fires one
 * game request and one gift request. Both replies reach onHttpRespImpl, which clears the adapter
 * once per new key, appends games, then hands the adapter the kept games followed by the gifts.
 * Gift buttons need a logged-in user and either show a code already held or request one, after
 * which gifts are fetched again.
 */
package com.privoto.gamelist.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.activity.index.GiftDetailActivty;
import com.privoto.gamelist.adapter.GridViewAdapter;
import com.privoto.gamelist.adapter.SearchGameRecyclerViewAdapter;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.SearchGiftList;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersTouchListener;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;
import com.privoto.gamelist.constance.SpKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索
 */
@ContentView(R.layout.search_game)
public class SearchActivity extends BaseRecycleViewActivity implements Toolbar.OnMenuItemClickListener, OnRecyclerViewItemClickListener {
    /**
     * Context used to build the history grid adapter; it is this activity itself.
     */
    private Context context = this;
    @ViewInject(R.id.lb_btn_closed)
    private ImageButton lbBtnClosed;
    @ViewInject(R.id.lb_search_et)
    private EditText lbSearchEt;
    @ViewInject(R.id.lb_search_toolbar)
    private Toolbar lbSearchToolbar;
    @ViewInject(R.id.lb_search_gridview)
    private GridView lbSearchGridview;
    @ViewInject(R.id.lb_search_result)
    private LinearLayout lbSearchResult;
    /**
     * Adapter holding both GameDetail and SearchGiftList items; the list shows it through
     * refreshAdapter.
     */
    private SearchGameRecyclerViewAdapter adapter;
    @ViewInject(R.id.lb_search_result_layout)
    private LinearLayout lbSearchResultLayout;
    /**
     * Gift last tapped in the result list; the pick-gift reply reads its package name for the
     * dialog, so it must be set before that request goes out.
     */
    private SearchGiftList gift;
    /**
     * Text of the last submitted search; search() ignores a query equal to it, and onResume
     * fetches gifts again whenever it is non-empty.
     */
    private String key = "";
    /**
     * Key for which the adapter was last cleared; the first successful reply after key changes
     * clears old results and updates this field.
     */
    private String oldkey = "";
    @ViewInject(R.id.lb_manager_emptyview)
    private LinearLayout lbManagerEmptyview;
    /**
     * Gift total from the last gift reply's totalRecords, passed to the adapter together with the
     * key.
     */
    int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs before mRecyclerView and swipeRefreshLayout are used below.
        initReycleView();
        lbSearchToolbar.setTitleTextColor(Color.WHITE);
        lbSearchToolbar.setTitleTextAppearance(this, android.R.style.TextAppearance);
        lbSearchToolbar.inflateMenu(R.menu.lb_menu_search);
        lbSearchToolbar.setOnMenuItemClickListener(this);
        lbSearchToolbar.setNavigationIcon(R.drawable.detail_menu_black_back_selecter);
        lbSearchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initSearchEt();
        // Fills the history grid from preferences; when nothing is stored, the panel keeps the
        // visibility the layout gives it.
        showList(getSearchData());
        adapter = new SearchGameRecyclerViewAdapter(this);
        adapter.setOnItemClickListener(this);
        // The list shows the wrapper, while the sticky-header decoration and touch listener below
        // are built on the inner adapter.
        refreshAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(refreshAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View heade, int position, long headerId) {

                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
        // Pull-to-refresh is turned off; onRefreshAction and onLoadMoreAction do nothing here.
        swipeRefreshLayout.setEnabled(false);
        // The receiver stays registered until onDestroy unregisters it.
        regist();
    }

    /**
     * 初始化搜索框
     */
    private void initSearchEt() {
        lbSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (TextUtils.isEmpty(s.toString()))
                    lbBtnClosed.setVisibility(View.GONE);
                else
                    lbBtnClosed.setVisibility(View.VISIBLE);

            }
        });
        lbSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and an Enter key submit; event can be null for IME
                // actions, hence the null check before reading its key code. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * show搜索历史
     */
    private void showList(final List<String> dataList) {
        // Returns early on null or empty history, which covers getSearchData's null result when
        // nothing is stored.
        if (dataList == null || dataList.size() == 0)
            return;
        lbSearchResult.setVisibility(View.VISIBLE);
        final GridViewAdapter gridViewAdapter = new GridViewAdapter(context, dataList);
        lbSearchGridview.setAdapter(gridViewAdapter);
        lbSearchGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lbSearchGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the tapped entry in the box with the cursor at the end and submits it like
                // a typed query.
                lbSearchEt.setText(dataList.get(position));
                lbSearchEt.setSelection(lbSearchEt.getText().toString().trim().length());
                //模拟搜索
                search();

            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_btn_closed:
                // Clearing the text makes the watcher hide this button again.
                lbSearchEt.setText("");
                break;
            case R.id.lb_delete_history_search:
                // Wipes stored history and hides the history panel.
                emptyHistory();
                break;
            case R.id.lb_download_find:
                // Opens the main screen with the manager-tab extra and closes this search screen.
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.index);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_item_search:
                search();
                break;
            default:

                break;
        }
        // The result of the base class's options handling is returned for every item, including
        // the search item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 搜索
     */
    private void search() {
        String txt = lbSearchEt.getText().toString();
        // Empty text, or text equal to the last search, is ignored, so resubmitting an unchanged
        // query sends no requests.
        if (TextUtils.isEmpty(txt) || TextUtils.equals(txt, key))
            return;
        hidekeyboard();
        // History is updated before key changes; the stored list is kept most-recent-first.
        setSearchData(txt);
        key = txt;
        // Hides the history panel while results are shown.
        lbSearchResult.setVisibility(View.GONE);

        //模拟搜索
        cancelHttpRequest(); // an earlier search's late replies would join this one's results
        getGames();
        // The game and gift replies may arrive in either order; onHttpRespImpl handles each by its
        // URL.
        getGifts();
    }

    /**
     * 有缓存就save起来
     */
    private void setSearchData(String data) {
        // History is held as one comma-joined string under a single preferences key.
        String datas = SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._SEARCH_HISTORY_DATA_, "");
        if (!TextUtils.isEmpty(datas)) {
            String[] arrays = datas.split(",");
            List<String> searchDataList = new ArrayList<>(Arrays.asList(arrays));
            // Removes an earlier copy of the query, so it appears only once once it is put at the
            // front.
            for (int i = 0; i < searchDataList.size(); i++) {
                if (data.equals(searchDataList.get(i))) {
                    searchDataList.remove(i);
                    break;
                }
            }
            searchDataList.add(0, data);
            StringBuilder newData = new StringBuilder();
            // Keeps at most 12 entries (j from 0 to 11), each followed by a comma. Example: stored
            // "a,b," and query "b" give [b, a], which is written back as "b,a,".
            for (int j = 0; j < searchDataList.size() && j <= 11; j++) {
                newData.append(searchDataList.get(j)).append(",");
            }
            SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._SEARCH_HISTORY_DATA_, newData.toString());
        } else {
            // The very first entry is stored without a trailing comma; split(",") reads it the
            // same way, since trailing empty strings are dropped.
            SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._SEARCH_HISTORY_DATA_, data);
        }
    }


    /**
     * 获取缓存的搜索历史
     */
    private List<String> getSearchData() {
        List<String> data = null;
        String datas = SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._SEARCH_HISTORY_DATA_, "");
        if (!TextUtils.isEmpty(datas)) {
            String[] arrays = datas.split(",");
            // Arrays.asList returns a fixed-size list; null is returned when nothing is stored.
            data = Arrays.asList(arrays);
        }
        return data;
    }

    /**
     * 清空搜索历史
     */
    private void emptyHistory() {
        // With an empty value, getSearchData returns null on the next read.
        SPUtil.put(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._SEARCH_HISTORY_DATA_, "");
        lbSearchResult.setVisibility(View.GONE);
    }

    /**
     * 搜索
     */
    private void getGames() {
        // Shows the loading indicator; both request builders show it.
        getLodding().show();
        TreeMap<String, Object> map = new TreeMap<>();
        // Asks for page 0 with two games; the numbers are sent as strings.
        map.put("pageSize", "2");
        map.put("currentNo", "0");
        map.put("userId", PrivotoUtils.getAgent(this));
        map.put("serarchKey", key);
        sendRequest("https://api.gamecenter.example/api/business_center/game_list", map);
    }

    /**
     * 获取礼包数据
     */
    private void getGifts() {
        getLodding().show();
        TreeMap<String, Object> map = new TreeMap<>();
        // Unlike the game request, the gift request also carries the player name.
        map.put("userId", PrivotoUtils.getAgent(this));
        map.put("playerName", PrivotoUtils.getPlayerName());
        map.put("pageSize", "2");
        map.put("currentNo", "0");
        map.put("serarchKey", key);
        sendRequest("https://api.gamecenter.example/api/business_center/search_gift_list", map);
    }


    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        // A failed reply only shows its data as a toast; the list and the empty view stay as they
        // were.
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {
            Gson gson = new Gson();
            // Clearing happens on the first successful reply of a new search rather than in
            // search(), so old results stay visible until new data arrives.
            if (!key.equals(oldkey)) {
                oldkey = key;
                adapter.cleanAll();
            }
            switch (r.getUrl()) {
                case "https://api.gamecenter.example/api/business_center/game_list":
                    // Replies with empty data add nothing.
                    if (!TextUtils.isEmpty(r.getData())) {
                        List<GameDetail> lists = gson.fromJson(r.getData(), new TypeToken<List<GameDetail>>() {
                        }.getType());
                        adapter.appendToListNoCache(lists);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "https://api.gamecenter.example/api/business_center/search_gift_list":
                    if (!TextUtils.isEmpty(r.getData())) {
                        JSONObject object = new JSONObject(r.getData());
                        // totalRecords is the full gift count, which can exceed the page of two
                        // gifts returned.
                        pageCount = object.getInt("totalRecords");//礼包总条数
                        JSONArray jsonArray = object.getJSONArray("pageData");
                        List<SearchGiftList> gifts = gson.fromJson(jsonArray.toString(), new TypeToken<List<SearchGiftList>>() {
                        }.getType());
                        List<Object> old_list = new ArrayList<>();//保留已有的游戏，再追加礼包
                        // Collects the game items already in the adapter, so that in the list
                        // passed on below the games come before the new gifts.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            Object item = adapter.getItem(i);
                            if (item instanceof GameDetail) {
                                old_list.add(item);
                            }
                        }
                        old_list.addAll(gifts);
                        adapter.setGiftTotalAndKey(pageCount, key);
                        adapter.appendToList(0, old_list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "https://api.gamecenter.example/api/business_center/player_pick_gift":
                    // Shows the code returned by the pick request with the stored gift's package
                    // name, then requests the gift list again.
                    getDialogs().showGiftDialog(r.getData(), gift.getPackageName());
                    getGifts();
                    break;
            }
            // Runs after every successful reply, pick replies included, and shows the empty view
            // only when the adapter holds no items.
            if (adapter.getItemCount() == 0) {
                lbManagerEmptyview.setVisibility(View.VISIBLE);
                lbSearchResultLayout.setVisibility(View.GONE);
            } else {
                lbManagerEmptyview.setVisibility(View.GONE);
                lbSearchResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onRefreshAction() {
    }

    @Override
    protected void onLoadMoreAction() {

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) {
                    String type = intent.getStringExtra(Api.Constant.SEND);
                    // Refresh broadcasts whose sender extra equals the search sender value are
                    // skipped; other refreshes, and every delete broadcast, only redraw the list.
                    if (!Api.Constant.SEARCH_SEND.equals(type)) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (Api.BrocastAction.ACTION_DELETE_TASK.equals(action)) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registers the receiver for the refresh and delete actions; called once from initView.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Games open their detail screen by pack id; gifts are first stored in gift, which the
        // pick reply later reads.
        if (data instanceof GameDetail) {
            GameDetail detail = (GameDetail) data;
            Intent intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("id", detail.getPackId());
            startActivity(intent);
        } else if (data instanceof SearchGiftList) {
            gift = (SearchGiftList) data;
            // Within a gift row, a Button click claims the gift and a LinearLayout click opens its
            // detail screen.
            if (view instanceof Button) {
                //跳转到登陆页面
                if (!GameCenterApplication.getInstance().checkUserLogin()) {
                    GameCenterApplication.getInstance().skipLoginActivity(this);
                } else {
                    // A gift that already has a code shows it without sending a request.
                    if (!TextUtils.isEmpty(gift.getCode())) {
                        getDialogs().showGiftDialog(gift.getCode(), gift.getPackageName());
                    } else {
                        // 领取礼包
                        TreeMap<String, Object> map = new TreeMap<>();
                        map.put("playerName", PrivotoUtils.getPlayerName());
                        map.put("giftId", gift.getGiftid());
                        map.put("userId", PrivotoUtils.getAgent(this));
                        sendRequest("https://api.gamecenter.example/api/business_center/player_pick_gift", map);
                    }
                }
            } else if (view instanceof LinearLayout) {
                Intent intent = new Intent(this, GiftDetailActivty.class);
                intent.putExtra("id", gift.getGiftid());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is only
            // logged.
            unregisterReceiver(receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a search is active, each resume queries gifts again for the current key.
        if (!TextUtils.isEmpty(key)) {
            getGifts();

        }
    }

}
