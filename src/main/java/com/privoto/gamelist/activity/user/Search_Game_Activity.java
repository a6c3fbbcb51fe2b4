/*
 * Shows the full, paged game results for a search key handed over in the starting intent.
 * initEvent reads the key, fills the search box as read-only text and requests the first page;
 * onLoadMoreAction asks for later pages. Each game-list reply is passed to the base class's
 * setListViewStatus together with the reply's page number. Any attempt to search again here
 * (tapping the box, the keyboard search action, the toolbar search item or the clear button)
 * simply finishes the screen, and tapping a game opens its detail screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.adapter.SearchGameMoreRecyclerViewAdapter;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import java.util.List;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多搜索结果
 */
@ContentView(R.layout.search_game_recycleview)
public class Search_Game_Activity extends BaseRecycleViewActivity implements Toolbar.OnMenuItemClickListener, OnRecyclerViewItemClickListener {
    @ViewInject(R.id.lb_btn_closed)
    private ImageButton lbBtnClosed;
    @ViewInject(R.id.lb_search_et)
    private EditText lbSearchEt;
    @ViewInject(R.id.lb_search_toolbar)
    private Toolbar lbSearchToolbar;
    /**
     * Key taken from the intent extra of the same name; sent with every game-list request.
     */
    private String serarchKey;
    private SearchGameMoreRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initReycleView();
        lbSearchToolbar.setTitleTextColor(Color.WHITE);
        lbSearchToolbar.setTitleTextAppearance(this, android.R.style.TextAppearance);
        lbSearchToolbar.setNavigationIcon(R.drawable.detail_menu_black_back_selecter);
        lbSearchToolbar.inflateMenu(R.menu.lb_menu_search);
        lbSearchToolbar.setOnMenuItemClickListener(this);
        lbSearchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initSearchEt();
        adapter = new SearchGameMoreRecyclerViewAdapter(this);
        adapter.setOnItemClickListener(this);
        refreshAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(refreshAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // Pull-to-refresh is off; only load-more is active, through onLoadMoreAction.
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


            }
        });
        lbSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A search action from the keyboard closes the screen instead of running a new
                    // search.
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        // Without a starting intent there is no key, so the screen closes.
        if (intent == null)
            finish();
        else {
            serarchKey = getIntent().getStringExtra("serarchKey");
            // An empty or missing key shows a toast and closes the screen before any request is
            // sent.
            if (TextUtils.isEmpty(serarchKey)) {
                showToast("当前搜索字段为空，稍后再试！");
                finish();
            } else {
                lbSearchEt.setText(serarchKey);
                lbSearchEt.setSelection(serarchKey.length());
                // The box is not focusable, so its text cannot be edited; a click on it finishes
                // the screen.
                lbSearchEt.setFocusable(false);
                lbSearchEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                // Loads the first page once the key is known.
                getGame();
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
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_item_search:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取游戏
     */
    private void getGame() {
        getLodding().show();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // Page size and page number come from the base class, so the same request serves both the
        // first load and later pages.
        treeMap.put("pageSize", pageSize);
        treeMap.put("currentNo", getPageNum());
        treeMap.put("userId", PrivotoUtils.getAgent(this));
        treeMap.put("serarchKey", serarchKey);
        sendRequest("https://api.gamecenter.example/api/business_center/game_list", treeMap);
    }

    /**
     * 获取游戏
     */
    private void getGames() {
        // Same request as getGame; onLoadMoreAction calls this one.
        getLodding().show();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("pageSize", pageSize);
        treeMap.put("currentNo", getPageNum());
        treeMap.put("userId", PrivotoUtils.getAgent(this));
        treeMap.put("serarchKey", serarchKey);
        sendRequest("https://api.gamecenter.example/api/business_center/game_list", treeMap);
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {
            switch (r.getUrl()) {
                case "https://api.gamecenter.example/api/business_center/game_list":
                    try {
                        Gson gson = new Gson();
                        List<GameDetail> lists = gson.fromJson(r.getData(), new TypeToken<List<GameDetail>>() {
                        }.getType());
                        // The adapter's search key is set to empty text before each page is
                        // applied.
                        adapter.setSearchKey("");
                        // The base class applies the parsed games to the adapter using the page
                        // number carried by the reply.
                        setListViewStatus(adapter, lists, r.getPageNum());
                        adapter.notifyDataSetChanged();
                        // On the first page the list scrolls back to the top and the base class's
                        // reset() runs.
                        if (currentPageNum == FRIST_PAGE_NUM_DEFAULT) {
                            mRecyclerView.scrollToPosition(0);
                            reset();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Parse or adapter errors on a reply are reported as a toast instead of
                        // being thrown.
                        showErrorToast("异常错误，请稍后再试", e);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRefreshAction() {
    }

    @Override
    protected void onLoadMoreAction() {
        getGames();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) {
                    String type = intent.getStringExtra(Api.Constant.SEND);
                    // Refresh broadcasts whose sender extra equals the search sender value are
                    // skipped; other refreshes, and every delete broadcast, redraw the list.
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

    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onItemClick(View view, Object data) {
        super.onItemClick(view, data);
        try {
            // Data that is null or not a GameDetail throws here; the exception is only logged, and
            // no screen opens.
            GameDetail detail = (GameDetail) data;
            Intent intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("id", detail.getPackId());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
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
    }
}
