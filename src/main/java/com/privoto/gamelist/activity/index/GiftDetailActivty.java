/*
 * Shows one gift pack. The id from the launching intent is sent to the detail endpoint every time
 * the activity resumes, and the parsed GiftDetail fills the icon, the remaining-count bar, the
 * claim button, the content and the validity text. Claiming goes through onClick, which either
 * shows a code the player already holds or posts a pick request. The reply to that request shows
 * the code and reloads the detail. After each load the download button is bound to a MyViewHolder
 * and a broadcast receiver is registered, so download events rebind it, while scrolling fades the
 * toolbar in and swaps the back icon.
 */
package com.privoto.gamelist.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.bean.GiftDetail;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.holder.MyViewHolder;
import com.privoto.gamelist.utils.LibaoHelper;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.CustomScrollView;
import com.privoto.gamelist.view.ProgressButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.gift_detail)
public class GiftDetailActivty extends BaseActivity implements CustomScrollView.OnScrollListener {

    @ViewInject(R.id.game_detail_scrollview)
    private CustomScrollView customScrollView;

    /**
     * Gift id taken from the "id" string extra and sent as giftId in both the detail request and
     * the pick request.
     */
    private String id;

    /**
     * Last parsed detail; it stays null until the first reply, which is why onClick and
     * initDownLoadBtn check it before use.
     */
    private GiftDetail detail;

    /**
     * Created once over the content view and reused on every later rebind of the download button.
     */
    private MyViewHolder viewHolder;
    @ViewInject(R.id.detail_iv)
    private ImageView detail_iv;//游戏图标

    @ViewInject(R.id.detail_progress_text)
    private TextView detail_progress_text;

    @ViewInject(R.id.game_gift_name)
    private TextView game_gift_name;//游戏名称

    @ViewInject(R.id.gamegift_progress)
    private ProgressBar gamegift_progress;

    @ViewInject(R.id.gamegift_btn)
    private Button gamegift_btn;

    @ViewInject(R.id.gift_detail_time)
    private TextView gift_detail_time;

    @ViewInject(R.id.gift_detail_lb)
    private TextView gift_detail_lb;

    @ViewInject(R.id.gift_detail_lb_title)
    private TextView gift_detail_lb_title;
    
    @ViewInject(R.id.game_detail_operation)
    private ProgressButton game_detail_operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no id to load, so the screen closes.
        if (getIntent() == null) {
            finish();
        } else {
            initToolbar();
            id = getIntent().getStringExtra("id");
        }

    }

    /**
     * Called from onResume and after a successful pick, so counts and claim state are reloaded
     * whenever the user returns, for example from the login screen.
     */
    private void getDetail() {
        getLodding().show();
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("giftId", id);
        map.put("playerName", PrivotoUtils.getPlayerName());
        sendRequest("https://game.example/api/business_center/gift_detail", map);
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        if (isRespFailed(r)) {
            showToast(r.getData());
        } else {
            switch (r.getUrl()) {
                case "https://game.example/api/business_center/gift_detail":
                    Gson gson = new Gson();
                    // The reply is a single JSON object, mapped straight to GiftDetail before the
                    // layout is filled.
                    detail = gson.fromJson(r.getData(), new TypeToken<GiftDetail>() {
                    }.getType());
                    initLayout();
                    break;
                case "https://game.example/api/business_center/player_pick_gift":
                    // The reply body is shown as the gift code. The pick request is sent from
                    // onClick only while detail is non-null, so detail is set here. The reload
                    // that follows updates the counts and the button.
                    getDialogs().showGiftDialog(r.getData(),detail.getPackageName());
                    getDetail();
                    break;
            }
        }
    }

    private void initLayout() {
        // A failure anywhere in here is printed, and the steps after it are skipped, including the
        // download button binding and the receiver registration.
        try {
            displayImage(0, detail.getGameIcon(), detail_iv, R.color.transparent);
            game_gift_name.setText(detail.getGameName() + " " + detail.getTitle());
            // Shown as remaining/maximum, for example 30/100, and the bar uses the same two
            // numbers for its progress and max.
            detail_progress_text.setText(detail.getOverplusCount() + "/" + detail.getMaxCount());
            gamegift_progress.setMax(detail.getMaxCount());
            gamegift_progress.setProgress(detail.getOverplusCount());
            LibaoHelper.setStatus(gamegift_btn,detail);
            if (!TextUtils.isEmpty(detail.getContent())) {
                gift_detail_lb.setText(detail.getContent());
                gift_detail_lb_title.setVisibility(View.VISIBLE);
            } else {
                gift_detail_lb.setVisibility(View.GONE);
                gift_detail_lb_title.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            // No end time reads as long-term valid. An end without a start reads as valid before
            // that date. Otherwise the start~end range is shown. Both times are treated as epoch
            // milliseconds.
            if (detail.getUseEtime() == null) {
                gift_detail_time.setText("长期有效");
            } else if (detail.getUseStime() == null) {
                String endtime = sdf.format(new Date(detail.getUseEtime()));
                gift_detail_time.setText(endtime + "前有效");
            } else {
                String starttime = sdf.format(new Date(detail.getUseStime()));
                String endtime = sdf.format(new Date(detail.getUseEtime()));
                gift_detail_time.setText(starttime + "~" + endtime);
            }
            initDownLoadBtn();
            // Registered only after the views were filled from a non-null detail, so rebinds
            // started by the receiver find a detail already loaded.
            regist();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initToolbar() {
        // mutate() gives this toolbar its own background state, so the alpha change does not reach
        // other views that share the drawable; the bar starts fully transparent.
        toolbar.getBackground().mutate().setAlpha(0);
        setBackBtn(R.drawable.detail_menu_black_back_selecter);
        customScrollView.setOnScrollListener(this);
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top the toolbar is clear with a black back icon. Once scrolled, alpha follows the
        // offset and caps at 255: y = 120 gives alpha 120 and y = 400 gives 255, both with the
        // white icon.
        if (y <= 0) {
            setBackBtn(R.drawable.detail_menu_black_back_selecter);
            toolbar.getBackground().mutate().setAlpha(0);
        } else {
            setBackBtn(R.drawable.detail_menu_white_back_selecter);
            toolbar.getBackground().mutate().setAlpha(y - 255 >= 0 ? 255 : y);
        }
        // The gift name becomes the title only past an offset of 300, so y = 400 shows it and y =
        // 200 clears it.
        setTitleText(y > 300 ? game_gift_name.getText().toString() : "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gamegift_btn:
            	// A logged-out user is sent to login; because onResume reloads the detail, the
            	// screen is current on return.
            	if(!GameCenterApplication.getInstance().checkUserLogin()){
            		GameCenterApplication.getInstance().skipLoginActivity(this);
            		break;
            	}
                if (detail != null) {
                	// A code the player already holds is shown again without a new request.
                	if(!TextUtils.isEmpty(detail.getCode())){
                		getDialogs().showGiftDialog(detail.getCode(),detail.getPackageName());
                		break;
                	}
                    TreeMap<String, Object> map = new TreeMap<>();
                    map.put("playerName", PrivotoUtils.getPlayerName());
                    map.put("giftId", id);
                    map.put("userId", PrivotoUtils.getAgent(this));
                    sendRequest("https://game.example/api/business_center/player_pick_gift", map);
                }
                break;
        }
    }
    private void initDownLoadBtn(){
    	if(detail!=null){
    		if(viewHolder==null){
    			// The holder wraps the activity's whole content view, android.R.id.content.
    			viewHolder=new MyViewHolder(getWindow().getDecorView().findViewById(android.R.id.content),this);
    		}
    		viewHolder.setGameDetail(detail);
    		// The holder is passed to DownloadManager with this gift's download URL and also
    		// becomes the progress button's click listener.
    		DownloadManager.getInstance().getDownloadInfo(detail.getDownloadUrl(), viewHolder);
    		game_detail_operation.setOnProgressButtonClickListener(viewHolder);
    	}
    }
    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_FINISH_DOWNLOAD);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // All three download actions lead to the same rebind of the download button from
                // the current detail.
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) {
                    initDownLoadBtn();
                } else if (Api.BrocastAction.ACTION_FINISH_DOWNLOAD.equals(action)) {
                	initDownLoadBtn();
                } else if (Api.BrocastAction.ACTION_DELETE_TASK.equals(action)) {
                	//删除
                	initDownLoadBtn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregistering a receiver that regist never registered throws, as
            // happens when no detail was ever shown.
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
        // Loading here rather than in onCreate refreshes the detail each time the screen comes
        // back to the front.
        getDetail();
    }
}
