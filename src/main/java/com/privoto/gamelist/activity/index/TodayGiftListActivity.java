/*
 * Shows the latest gifts in pages and lets the player claim them. The first page is requested
 * while the adapter is set up in onCreate. Refresh and load-more reuse the same request with the
 * base class's page number, and replies carry the list under pageData. Clicking a row's button
 * claims the gift or shows a code already held, and clicking the row opens GiftDetailActivty.
 * packaetName links a pick request to its reply, so the dialog can name the package when the code
 * arrives.
 */
package com.privoto.gamelist.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.adapter.GameGiftListAdapter;
import com.privoto.gamelist.bean.GameDetailGift;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.main_recycleview)
public class TodayGiftListActivity extends BaseRecycleViewActivity implements Toolbar.OnMenuItemClickListener {

    private GameGiftListAdapter giftListAdapter;
    /**
     * Package name of the gift last sent for picking, read back when the pick reply arrives.
     */
    private String packaetName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initAdapter();
        swipeRefreshLayout.setEnabled(false);
    }

    private void initToolbar(){
        setDefBackBtn();
        setMenuText(R.string.lb_gifts_menu);
        setTitleText("最新礼包");
    }

    private void initAdapter(){
        initReycleView();
        giftListAdapter=new GameGiftListAdapter(this);
        giftListAdapter.setOnItemClickListener(this);
        refreshAdapter=new HeaderViewRecyclerAdapter(giftListAdapter);
        mRecyclerView.setAdapter(refreshAdapter);
        // Requested once giftListAdapter exists, because the reply handler fills that adapter.
        getTodayGifts();
    }

    @Override
    protected void onRefreshAction() {
    	// Refresh and load-more send the same request, and getPageNum() decides which page is
    	// asked for.
    	getTodayGifts();
    }

    @Override
    protected void onLoadMoreAction() {
    	getTodayGifts();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
    	if(GameCenterApplication.getInstance().checkUserLogin()){
    		startActivity(new Intent(this,SaveNumberActivity.class));
    	}else {
    		GameCenterApplication.getInstance().skipLoginActivity(this);
		}
        // Returning false leaves the menu click not marked as consumed.
        return false;
    }
    @Override
    public void onItemClick(View view, Object data) {
        super.onItemClick(view, data);
        try {
            if(data instanceof GameDetailGift){
                GameDetailGift gift=(GameDetailGift) data;
                // The Button inside a row claims the gift or shows its code and needs a login; the
                // RelativeLayout row opens the detail screen without a login check.
                if(view instanceof Button){
                	if(!GameCenterApplication.getInstance().checkUserLogin()){
                		GameCenterApplication.getInstance().skipLoginActivity(this);
                	}else{
                		// A code the player already holds is shown at once. Otherwise the package
                		// name is saved before the pick request, so the reply handler can put it
                		// in the dialog.
                		if(!TextUtils.isEmpty(gift.getCode())){
                    		getDialogs().showGiftDialog(gift.getCode(),gift.getPackageName());
                    	}else{
                    		packaetName=gift.getPackageName();
                    		TreeMap<String,Object> map=new TreeMap<>();
                    		map.put("playerName", PrivotoUtils.getPlayerName());
                    		map.put("giftId", gift.getGiftid());
                    		map.put("userId", PrivotoUtils.getAgent(this));
                    		sendRequest("https://game.example/api/business_center/player_pick_gift",map);
                    	}
                	}
                }else if(view instanceof RelativeLayout){
                	Intent intent=new Intent(this,GiftDetailActivty.class);
                	intent.putExtra("id", gift.getGiftid());
                	startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Failures while handling a click are printed, and the click is dropped.
            e.printStackTrace();
        }

    }


    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        if(isRespFailed(r)){
           showToast(r.getData());
        }else {
            switch (r.getUrl()){
            	case "https://game.example/api/business_center/player_pick_gift":
            		// The reply body is the code, and the list is fetched again so the claimed
            		// gift's state updates.
            		getDialogs().showGiftDialog(r.getData(), packaetName);
                	getTodayGifts();
                	break;
            	case "https://game.example/api/business_center/today_gift_list":
                    // The reply is an object whose pageData field holds the gift array;
                    // GiftCenterActivity reads only pageCount from the same endpoint.
                    JSONObject object=new JSONObject(r.getData());
                    Gson gson=new Gson();
                    List<GameDetailGift> lists=gson.fromJson(object.optString("pageData"),new TypeToken<List<GameDetailGift>>(){}.getType());
                    // setListViewStatus receives the parsed list with the page number carried by
                    // the reply.
                    setListViewStatus(giftListAdapter,lists,r.getPageNum());
                    giftListAdapter.notifyDataSetChanged();
                    break;
            }


        }
    }

    private void getTodayGifts(){
        TreeMap<String,Object> map=new TreeMap<>();
        map.put("userId", PrivotoUtils.getAgent(this));
        map.put("playerName", PrivotoUtils.getPlayerName());
        map.put("pageSize",pageSize);
        map.put("currentNo",getPageNum());
        sendRequest("https://game.example/api/business_center/today_gift_list",map);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
