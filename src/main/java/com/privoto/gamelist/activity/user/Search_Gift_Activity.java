/*
 * Shows the server's gift results for a search keyword that arrives in the launching intent, in a
 * paged list with sticky headers. initView builds the toolbar, the adapter chain and the broadcast
 * receiver. initEvent reads the keyword and sends the first request through getGifts.
 * onHttpRespImpl routes the two kinds of response by their URL. Tapping a row's button either
 * reopens a code the row already holds or asks the server to pick the gift; the pick response
 * reads the gift field that this tap set, then fetches the list again.
 */
package com.privoto.gamelist.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.activity.index.GiftDetailActivty;
import com.privoto.gamelist.adapter.SearchGiftMoreRecyclerViewAdapter;
import com.privoto.gamelist.bean.SearchGiftList;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersTouchListener;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索礼包专用界面
 * */
@ContentView(R.layout.search_gift_recycleview)
public class Search_Gift_Activity extends BaseRecycleViewActivity implements Toolbar.OnMenuItemClickListener,OnRecyclerViewItemClickListener {
    @ViewInject(R.id.lb_btn_closed)
    private ImageButton lbBtnClosed;
    @ViewInject(R.id.lb_search_et)
    private EditText lbSearchEt;
    @ViewInject(R.id.lb_search_toolbar)
    private Toolbar lbSearchToolbar;
    private SearchGiftMoreRecyclerViewAdapter adapter;
    /**
     * The row most recently tapped in onItemClick; the pick response handler reads it later, so a
     * pick response is only handled correctly after a tap has set it.
     */
    private SearchGiftList gift;
    /**
     * initEvent finishes the screen when this is empty, so getGifts only runs with a non-empty
     * keyword, sent unchanged with every page.
     */
    private String serarchKey;//前台界面传过来的数据
    /**
     * Total page count from the latest list response; it is passed on to the adapter with each
     * page.
     */
    int pageCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Called before mRecyclerView gets its adapter, item decoration and touch listener below.
        initReycleView();
        lbSearchToolbar.setTitleTextColor(Color.WHITE);
        lbSearchToolbar.setTitleTextAppearance(this, android.R.style.TextAppearance);

        lbSearchToolbar.setNavigationIcon(R.drawable.detail_menu_black_back_selecter);//返回按钮
        lbSearchToolbar.inflateMenu(R.menu.lb_menu_search);
        lbSearchToolbar.setOnMenuItemClickListener(this);
        lbSearchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initSearchEt();
        // The gift adapter is wrapped in a HeaderViewRecyclerAdapter held in refreshAdapter; the
        // header decoration and setPageCountAndKey work on the inner adapter, not the wrapper.
        adapter = new SearchGiftMoreRecyclerViewAdapter(this);
        adapter.setOnItemClickListener(this);
        refreshAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(refreshAdapter);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // add sticky header as a touch listener
        final StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        // Header taps are consumed with an empty handler, so they do nothing.
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View heade, int position, long headerId) {
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
        // Pull-to-refresh is switched off; more pages still come through onLoadMoreAction.
        swipeRefreshLayout.setEnabled(false);
        // The receiver registered here is unregistered in onDestroy.
        regist();
    }
    /*
    * edittext的监听
    * */
    private void initSearchEt() {
        //文字内容发生改变的时候
        lbSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // IME search or Enter closes this screen rather than searching again; the listener returns
        // true only for those keys, so other editor actions keep their default handling.
        lbSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    finish();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        if (intent == null){
            finish();
        } else {
            // Reads the intent again with getIntent(); it is the same object that was just checked
            // for null.
            serarchKey = getIntent().getStringExtra("serarchKey");
            if(TextUtils.isEmpty(serarchKey)){
                showToast("当前搜索字段为空，稍后再试！");
                finish();
            }else {
                lbSearchEt.setText(serarchKey);
                // Puts the cursor after the last character, e.g. index 4 for a four-letter
                // keyword.
                lbSearchEt.setSelection(serarchKey.length());
                // The field only displays the keyword; it cannot take focus, and tapping it closes
                // the screen.
                lbSearchEt.setFocusable(false);
                lbSearchEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                getGifts();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_btn_closed:
                finish();
                break;
            default:
                break;
        }
    }

    /**************
     * 菜单点击事件 **************
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_item_search:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //搜索礼包
    private void getGifts(){
        // The loading dialog is shown before each request, whether it is the first page or a later
        // one.
        this.getLodding().show();
        // TreeMap keeps the request parameters ordered by key name.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("userId", PrivotoUtils.getAgent(this));
        treeMap.put("playerName", PrivotoUtils.getPlayerName());
        treeMap.put("pageSize", pageSize);
        // The page index comes from getPageNum in the base class, so refresh and load-more differ
        // only in what it returns at the time of the call.
        treeMap.put("currentNo", getPageNum());
        treeMap.put("serarchKey", serarchKey);
        sendRequest("https://server.example/api/business_center/search_gift_list", treeMap);
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        // On failure the response data is shown as the toast text.
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case "https://server.example/api/business_center/search_gift_list":
                    //更新ui,显示礼包
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(result.getData());
                    // getInt throws if pageCount is missing; the exception leaves through the
                    // throws clause of this method.
                    pageCount = object.getInt("pageCount");
                    JSONArray jsonArray = object.getJSONArray("pageData");
                    // A TypeToken keeps the generic element type, so Gson builds SearchGiftList
                    // objects instead of maps.
                    List<SearchGiftList> gifts = gson.fromJson(jsonArray.toString(), new TypeToken<List<SearchGiftList>>() {
                    }.getType());
                    adapter.setPageCountAndKey(pageCount, "");
                    // The parsed page goes to the base list helper together with the page number
                    // carried by the response.
                    setListViewStatus(adapter, gifts, result.getPageNum());
                    adapter.notifyDataSetChanged();
                    break;
                case "https://server.example/api/business_center/player_pick_gift":
                    // 领取后显示礼包码并刷新列表
                    getDialogs().showGiftDialog(result.getData(), gift.getPackageName());
                    getGifts();
                    break;
            }
        }
    }

    @Override
    protected void onRefreshAction() {
        getGifts();
    }

    @Override
    protected void onLoadMoreAction() {
        getGifts();
    }

    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Redraws rows from data already loaded, without a new request. A refresh broadcast whose SEND
     * extra equals SEARCH_SEND is ignored; a delete broadcast always triggers a redraw.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER
                        .equals(action)) {
                    String str = intent.getStringExtra(Api.Constant.SEND);
                    // equals is called on the constant, so a missing extra (null) still leads to a
                    // redraw.
                    if (!Api.Constant.SEARCH_SEND.equals(str)) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (Api.BrocastAction.ACTION_DELETE_TASK
                        .equals(action)) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onItemClick(View view, Object data) {
        super.onItemClick(view, data);
        // Any other data type returns early and leaves gift set to the previous tap.
        if (data instanceof SearchGiftList){
            gift = (SearchGiftList)data;
        }else {
            return;
        }
        // The type of the tapped view picks the action: a Button means copy or pick, a
        // RelativeLayout opens the details.
        if (view instanceof Button){
            //领取和复制点击
            if(!GameCenterApplication.getInstance().checkUserLogin()){
                GameCenterApplication.getInstance().skipLoginActivity(this);
            }else{
                // A non-empty code is shown locally with no network call; an empty one sends a
                // pick request, handled in onHttpRespImpl.
                if(!TextUtils.isEmpty(gift.getCode())){//复制
                    getDialogs().showGiftDialog(gift.getCode(), gift.getPackageName());
                }else {//领取
                    TreeMap<String, Object> treeMap = new TreeMap<>();
                    treeMap.put("playerName", PrivotoUtils.getPlayerName());
                    treeMap.put("giftId", gift.getGiftid());
                    treeMap.put("userId", PrivotoUtils.getAgent(this));
                    sendRequest("https://server.example/api/business_center/player_pick_gift",treeMap);
                }
            }
        }else if (view instanceof RelativeLayout) {//礼包详情
            Intent intent = new Intent(this, GiftDetailActivty.class);
            // The detail screen receives the gift id under the key "id".
            intent.putExtra("id", gift.getGiftid());
            startActivity(intent);
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy from failing in that case.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
