/*
 * Shows one game's detail page. It requests the game's data by the "id" extra, then fills the
 * header, gift preview, screenshot strip and description from the parsed GameDetail, and binds the
 * download button to the DownloadManager. Responses arrive in onHttpRespImpl and are routed by
 * request URL; claiming a gift sends a second request whose reply shows the gift and reloads the
 * detail. Layout, clicks and the download broadcast receiver share the detail and viewHolder
 * fields. The receiver is registered only after a detail has been laid out and is unregistered in
 * onDestroy, and scrolling fades the toolbar in and swaps its icons and title.
 */
package com.privoto.gamelist.activity.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.adapter.GameDetailGalleryAdapter;
import com.privoto.gamelist.adapter.GameDetailGiftAdapter;
import com.privoto.gamelist.bean.GameDetail;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.utils.ShareUtils;
import com.privoto.gamelist.view.CustomScrollView;
import com.privoto.gamelist.view.ProgressButton;
import com.privoto.gamelist.constance.SpKey;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 游戏详情页
 */
@ContentView(R.layout.game_detail_layout)
public class GameDetailActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, CustomScrollView.OnScrollListener, OnRecyclerViewItemClickListener {

    @ViewInject(R.id.game_detail_scrollview)
    private CustomScrollView customScrollView;

    @ViewInject(R.id.detail_ratingbar)
    private RatingBar detail_ratingbar;

    @ViewInject(R.id.detail_iv)
    private ImageView detail_iv;

    @ViewInject(R.id.detail_game_name)
    private TextView detail_game_name;

    @ViewInject(R.id.detail_game_num_des)
    private TextView detail_game_num_des;

    @ViewInject(R.id.detail_gift_more_rl)
    private RelativeLayout detail_gift_more_rl;


    @ViewInject(R.id.detail_gift_title)
    private TextView detail_gift_title;

    @ViewInject(R.id.detail_gift_more_tv)
    private TextView detail_gift_more_tv;

    @ViewInject(R.id.detail_gift_line)
    private ImageView detail_gift_line;

    @ViewInject(R.id.gift_recycler_view)
    protected RecyclerView gift_recycler_view;

    @ViewInject(R.id.images_recycler_view)
    protected RecyclerView images_recycler_view;

    @ViewInject(R.id.game_detail_size)
    private TextView game_detail_size;

    @ViewInject(R.id.game_detail_theme)
    private TextView game_detail_theme;

    @ViewInject(R.id.game_detail_pay)
    private TextView game_detail_pay;

    @ViewInject(R.id.game_detail_shop)
    private TextView game_detail_shop;

    @ViewInject(R.id.game_detail_version)
    private TextView game_detail_version;

    @ViewInject(R.id.detail_game_content)
    private TextView detail_game_content;

    @ViewInject(R.id.game_detail_operation)
    private ProgressButton game_detail_operation;

    @ViewInject(R.id.detail_game_content_arrow)
    private ImageView detail_game_content_arrow;


    /**
     * Package id from the "id" extra, sent as packId with every detail request.
     */
    private String id;
    /**
     * Last parsed detail; null until the first detail response. Gift clicks, the claim reply and
     * the download button binding all read it.
     */
    private GameDetail detail;
    /**
     * Created lazily once in initDownLoadBtn and reused on every rebind, so the button listener
     * always points at the same holder.
     */
    private MyViewHolder viewHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screenshots scroll sideways and the gift preview stacks vertically, so each list gets
        // its own layout manager.
        LinearLayoutManager hor_linearManager = new LinearLayoutManager(this);
        hor_linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        images_recycler_view.setLayoutManager(hor_linearManager);

        LinearLayoutManager ver_linearManager = new LinearLayoutManager(this);
        ver_linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        gift_recycler_view.setLayoutManager(ver_linearManager);

    }


    @Override
    protected void initView() {
        super.initView();
        setMenu(R.menu.detail_toolbar_black_share);
        setBackBtn(R.drawable.detail_menu_black_back_selecter);
        // The toolbar starts fully transparent over the header. mutate() gives this activity its
        // own drawable state, so the alpha change does not reach other views sharing that
        // drawable.
        toolbar.getBackground().mutate().setAlpha(0);
        customScrollView.setOnScrollListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        Intent intent = getIntent();

        // Without an intent there is no game id to load, so the page closes.
        if (intent == null) {
            finish();
        } else {
            id = getIntent().getStringExtra("id");
            getDetail();
        }
    }


    /**
     * Builds the request parameters and shows the loading dialog; the result comes back through
     * onHttpRespImpl under the same URL. It is called again after a gift claim so the gift states
     * refresh.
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
        // On failure the response data itself is used as the toast text.
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {

            // Both requests share this callback, so the request URL picks the branch; any other
            // URL is ignored.
            switch (r.getUrl()) {
                case "https://game.example/api/business_center/game_detail":
                    Gson gson = new Gson();
                    detail = gson.fromJson(r.getData(), new TypeToken<GameDetail>() {
                    }.getType());
                    initLayout(detail);
                    break;
                case "https://game.example/api/business_center/player_pick_gift":
                    // The claim reply's data is shown in the gift dialog with the package name,
                    // and the detail is then requested again so the gifts reflect the claim.
                    getDialogs().showGiftDialog(r.getData(), detail.getPackageName());
                    getDetail();
                    break;
            }
        }
    }

    private void initLayout(GameDetail detail) {
        detail_game_name.setText(detail.getGameName());
        detail_game_num_des.setText(detail.getRemark());
        // An empty level means zero stars; otherwise the text is parsed as an integer, e.g. "4"
        // gives four stars. Non-numeric text throws NumberFormatException out of onHttpRespImpl.
        detail_ratingbar.setRating(TextUtils.isEmpty(detail.getRecommendLevel()) ? 0 : Integer.valueOf(detail.getRecommendLevel()));
        displayImage(8, detail.getGameIcon(), detail_iv, R.color.transparent);
        initRecycleView(detail);
        game_detail_size.setText(detail.getGameSize());
        game_detail_theme.setText(detail.getTheme());
        game_detail_pay.setText(detail.getChargemode());
        game_detail_shop.setText(detail.getOperators());
        game_detail_version.setText(x.app().getText(R.string.detail_V) + detail.getVersion());
        detail_game_content.setText(detail.getContent());
        // Line count is only known after the text is laid out, so the check is posted. Text longer
        // than four lines is cut to four with an ellipsis and the expand arrow appears; shorter
        // text hides the arrow.
        detail_game_content.post(new Runnable() {
            @Override
            public void run() {
                if (detail_game_content.getLineCount() > 4) {
                    detail_game_content.setMaxLines(4);
                    detail_game_content.setEllipsize(TextUtils.TruncateAt.END);
                    detail_game_content_arrow.setVisibility(View.VISIBLE);
                } else {
                    detail_game_content_arrow.setVisibility(View.GONE);
                }
            }
        });
        initDownLoadBtn();
        // Registering here means broadcasts are only handled once detail is set, which
        // initDownLoadBtn relies on.
        regist();
    }

    private void initRecycleView(GameDetail detail) {
        // With no gifts, the gift title, list and divider keep the visibility set in the layout.
        if (detail.getBusinessGifts() != null && detail.getBusinessGifts().size() != 0) {
            detail_gift_title.setVisibility(View.VISIBLE);
            gift_recycler_view.setVisibility(View.VISIBLE);
            detail_gift_line.setVisibility(View.VISIBLE);
            List<GameDetailGift> new_list;

            // At most three gifts are previewed. With five gifts, for example, the first three
            // show and the "more" row appears. subList returns a view of the detail's own list,
            // not a copy.
            if (detail.getBusinessGifts().size() > 3) {
                new_list = detail.getBusinessGifts().subList(0, 3);
                detail_gift_more_rl.setVisibility(View.VISIBLE);
            } else {
                new_list = detail.getBusinessGifts();
            }

            // The count comes from the full gift list, not the three-item preview, e.g. five gifts
            // still reads five here.
            detail_gift_more_tv.setText("查看全部" + detail.getBusinessGifts().size() + "个礼包");

            GameDetailGiftAdapter detailGiftAdapter = new GameDetailGiftAdapter(this);
            detailGiftAdapter.appendToList(0, new_list);
            detailGiftAdapter.setOnItemClickListener(this);
            gift_recycler_view.setAdapter(detailGiftAdapter);

        }

        // Screenshot URLs arrive as one comma-separated string; e.g. "a.jpg,b.jpg" yields two
        // gallery items. An empty value hides the strip instead.
        if (!TextUtils.isEmpty(detail.getGamepic())) {
            GameDetailGalleryAdapter images_adapter = new GameDetailGalleryAdapter(this);
            images_adapter.appendToList(0, Arrays.asList(detail.getGamepic().split(",")));
            images_recycler_view.setAdapter(images_adapter);
        } else {
            images_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the download button to the current detail. It runs after each layout and on every
     * download broadcast, and does nothing while detail is null.
     */
    private void initDownLoadBtn() {
        if (detail != null) {
            // The holder is built once, around the activity's content root view and this activity.
            if (viewHolder == null) {
                viewHolder = new MyViewHolder(getWindow().getDecorView().findViewById(android.R.id.content), this);
            }
            viewHolder.setGameDetail(detail);
            // Asks the manager for download info keyed by this game's download URL, with the
            // holder as the receiver of that info.
            DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(), viewHolder);
            game_detail_operation.setOnProgressButtonClickListener(viewHolder);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                // Share uses the link and app name stored in shared preferences, each defaulting
                // to an empty string.
                new ShareUtils().share(this, SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_URL_, ""), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_gift_more_rl:
                // The whole detail, with all its gifts, is passed on so the gift list can draw
                // without waiting for a request.
                Intent intent = new Intent(this, GameGiftListActivity.class);
                intent.putExtra("detail", detail);
                startActivity(intent);
                break;
            case R.id.detail_game_content_arrow:
                // Toggles the description. While it is expanded (max lines Integer.MAX_VALUE) it
                // collapses to four lines; otherwise it expands without a limit.
                detail_game_content.setMaxLines(TextViewCompat.getMaxLines(detail_game_content) > 4 ? 4 : Integer.MAX_VALUE);
                // The arrow is chosen from the new max lines, so it points up after expanding and
                // down after collapsing.
                detail_game_content_arrow.setImageResource(TextViewCompat.getMaxLines(detail_game_content) > 4 ? R.mipmap.arrow_up : R.mipmap.arrow_down);
                break;
        }
    }


    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top (y <= 0) the toolbar is transparent with black icons; once scrolled it
        // switches to the white icon set. Each switch clears the menu before setting the other
        // variant.
        if (y <= 0) {
            clearMneu();
            setMenu(R.menu.detail_toolbar_black_share);
            setBackBtn(R.drawable.detail_menu_black_back_selecter);
            toolbar.getBackground().mutate().setAlpha(0);
        } else {
            clearMneu();
            setMenu(R.menu.detail_toolbar_white_share);
            setBackBtn(R.drawable.detail_menu_white_back_selecter);
            // Alpha follows the scroll offset and caps at 255, e.g. y 120 gives alpha 120 and y
            // 400 gives 255.
            toolbar.getBackground().mutate().setAlpha(y - 255 >= 0 ? 255 : y);
        }
        // The game name becomes the toolbar title only past a scroll offset of 300 and is cleared
        // again above that point.
        setTitleText(y > 300 ? detail_game_name.getText().toString() : "");
    }


    /**
     * All three download broadcasts (progress, finished, task deleted) rebind the download button
     * the same way. Any exception is printed rather than thrown.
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


    /**
     * Listens for the three download actions that the receiver handles.
     */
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
        // unregisterReceiver throws if the receiver was never registered, which is the case when
        // no detail response arrived. The exception is caught and printed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Handles taps from the gift preview adapter: a Button tap claims or shows a gift, and a
     * RelativeLayout tap opens that gift's detail page.
     */
    @Override
    public void onItemClick(View view, Object data) {
        try {
            if (data instanceof GameDetailGift) {
                final GameDetailGift gift = (GameDetailGift) data;
                if (view instanceof Button) {
                    // Claiming needs a logged-in user; otherwise the login screen opens and
                    // nothing is claimed.
                    if (!GameCenterApplication.getInstance().checkUserLogin()) {
                        GameCenterApplication.getInstance().skipLoginActivity(this);
                    } else {
                        // A gift that already carries a code is shown directly without a request.
                        // Otherwise a claim request goes out with the player name, the gift id and
                        // the agent as userId, and the reply is handled in onHttpRespImpl.
                        if (!TextUtils.isEmpty(gift.getCode())) {
                            getDialogs().showGiftDialog(gift.getCode() , detail.getPackageName());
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
            // Any failure while handling the tap ends in a toast instead of a crash.
            showToast("获取详情失败");
        }
    }

}
