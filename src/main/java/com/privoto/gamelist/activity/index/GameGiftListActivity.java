/*
 * Lists every gift of one game, with the game's name, icon and gift count in a collapsing header
 * and a download button below. It starts either from a GameDetail in the "detail" extra, drawn at
 * once, or from an integer "id" extra that must be fetched first. onResume then requests the
 * detail again, so each return to the page reloads it. Responses are routed by URL in
 * onHttpRespImpl, and detail, the adapter and viewHolder are kept across reloads. A broadcast
 * receiver registered in onCreate and removed in onDestroy rebinds the download button when
 * download state changes.
 */
package com.privoto.gamelist.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.adapter.GameGiftListAdapter;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.ProgressButton;

import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 礼包列表
 */
@ContentView(R.layout.gamegiftlist_layout)
public class GameGiftListActivity extends BaseRecycleViewActivity implements OnRecyclerViewItemClickListener {

    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    @ViewInject(R.id.gamegift_num_tv)
    private TextView gamegift_num_tv;

    @ViewInject(R.id.gamegift_icon)
    private ImageView gamegift_icon;

    @ViewInject(R.id.game_detail_operation)
    private ProgressButton game_detail_operation;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;


    /**
     * Created on the first initAdapter call and reused on every later reload.
     */
    private GameGiftListAdapter giftListAdapter;

    private String id;
    private GameDetail detail;
    /**
     * Built lazily and reused, so the button listener stays bound to one holder.
     */
    private MyViewHolder viewHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            // A passed detail is drawn immediately, and its packId is kept for the reloads in
            // onResume.
            if (getIntent().getSerializableExtra("detail") != null) {
                detail = (GameDetail) getIntent().getSerializableExtra("detail");
                id = detail.getPackId();
                initToolbar();
                initAdapter();
                initDownLoadBtn();
            } else if (getIntent().getIntExtra("id", 0) != 0) {
                id = getIntent().getIntExtra("id", 0) + "";
                getDetail();
            }

            // Pull-to-refresh is off, so the refresh and load-more hooks stay empty. Reloads
            // happen through onResume and after claims.
            swipeRefreshLayout.setEnabled(false);
            // Registered before any detail may exist; initDownLoadBtn skips its work while detail
            // is null.
            regist();
        }

    }

    /**
     * Shows the loading dialog and sends the same detail request as the detail page; the reply is
     * handled in onHttpRespImpl.
     */
    private void getDetail() {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("packId", id);
        map.put("playerName", PrivotoUtils.getPlayerName());
        getLodding().show();
        sendRequest("https://game.example/api/business_center/game_detail", map);
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {
            switch (r.getUrl()) {
                case "https://game.example/api/business_center/game_detail":
                    Gson gson = new Gson();
                    detail = gson.fromJson(r.getData(), new TypeToken<GameDetail>() {
                    }.getType());
                    // A null parse result leaves the page as it was.
                    if (detail != null) {
                        initToolbar();
                        initAdapter();
                        initDownLoadBtn();
                    }
                    break;
                case "https://game.example/api/business_center/player_pick_gift":
                    // Shows the claim reply's data with the package name, then reloads the detail
                    // so the list reflects the claimed gift.
                    getDialogs().showGiftDialog(r.getData(), detail.getPackageName());
                    getDetail();
                    break;
            }
        }

    }

    @Override
    protected void onRefreshAction() {

    }

    @Override
    protected void onLoadMoreAction() {

    }


    private void initToolbar() {
        mCollapsingToolbarLayout.setTitle(detail.getGameName());
        displayImage(0, detail.getGameIcon(), gamegift_icon, R.color.transparent);
        gamegift_num_tv.setText("种类 : " + detail.getBusinessGifts().size());
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        setToolbarBackground(R.color.transparent);
        setDefBackBtn();
    }

    private void initAdapter() {
        // Only the first call sets up the list and its adapter; later calls reuse giftListAdapter
        // with the new gifts.
        if (recycler_view.getAdapter() == null) {
            initReycleView();
            giftListAdapter = new GameGiftListAdapter(this);
            recycler_view.setAdapter(giftListAdapter);
        }
        // The full gift list is handed to the adapter and a redraw is forced. The click listener
        // is set again on each call.
        giftListAdapter.appendToList(0, detail.getBusinessGifts());
        giftListAdapter.notifyDataSetChanged();
        giftListAdapter.setOnItemClickListener(this);
    }

    private void initDownLoadBtn() {
        if (detail != null) {
            if (viewHolder == null) {
                viewHolder = new MyViewHolder(getWindow().getDecorView().findViewById(android.R.id.content), this);
            }
            viewHolder.setGameDetail(detail);
            DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(), viewHolder);
            game_detail_operation.setOnProgressButtonClickListener(viewHolder);
        }
    }


    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER); // 刷新下载管理的广播
        intentFilter.addAction(Api.BrocastAction.ACTION_FINISH_DOWNLOAD);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are caught and printed rather than thrown.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        try {
            if (data instanceof GameDetailGift) {
                final GameDetailGift gift = (GameDetailGift) data;
                // A Button tap claims or shows a gift, and a RelativeLayout tap opens the gift's
                // detail. Logged-out users are sent to login first.
                if (view instanceof Button) {
                    if (!GameCenterApplication.getInstance().checkUserLogin()) {
                        GameCenterApplication.getInstance().skipLoginActivity(this);
                    } else {
                        // A known code is shown directly; otherwise a claim request is sent with
                        // the player name, gift id and agent as userId.
                        if (!TextUtils.isEmpty(gift.getCode())) {
                            getDialogs().showGiftDialog(gift.getCode(), detail.getPackageName());
                        } else {

                            TreeMap<String, Object> map = new TreeMap<>();
                            map.put("playerName", PrivotoUtils.getPlayerName());
                            map.put("giftId", gift.getGiftid());
                            map.put("userId", PrivotoUtils.getAgent(this));
                            sendRequest("https://game.example/api/business_center/player_pick_gift", map);
                        }
                    }
                } else if (view instanceof RelativeLayout) {
                    Intent intent = new Intent(this, GiftDetailActivty.class);
                    intent.putExtra("id", gift.getGiftid());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each of the three download actions rebinds the download button; exceptions are printed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) { // 刷新下载进度的广播
                    initDownLoadBtn();
                } else if (Api.BrocastAction.ACTION_FINISH_DOWNLOAD.equals(action)) { // 下载完成的广播
                    initDownLoadBtn();
                } else if (Api.BrocastAction.ACTION_DELETE_TASK.equals(action)) { // 删除任务的广播
                    initDownLoadBtn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate. So a detail passed
        // in the intent is soon replaced by data from the server.
        getDetail();
    }
}
