/*
 * Shows the gift center as a list. On creation it sends two requests, one for a paged gift list
 * and one for today's gifts, and onHttpRespImpl tells the replies apart by URL. Gift pages feed
 * GiftCenterAdapter, which is wrapped in HeaderViewRecyclerAdapter for load-more and also drives
 * the sticky headers. The today reply only sets a count on the adapter and is kept as raw JSON in
 * toady_data, which a later click on the Integer item hands to TodayGiftListActivity. The toolbar
 * menu leads to SaveNumberActivity, or to login when no user is logged in.
 */
package com.privoto.gamelist.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.adapter.GiftCenterAdapter;
import com.privoto.gamelist.bean.GameInfoGiftBean;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.view.swiperefreshendless.HeaderViewRecyclerAdapter;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.main_recycleview)
public class GiftCenterActivity extends BaseRecycleViewActivity implements Toolbar.OnMenuItemClickListener, OnRecyclerViewItemClickListener {
	private GiftCenterAdapter adapter;
	private String toady_data;
	/**
	 * Intent extra key under which the raw today-gift JSON is passed to TodayGiftListActivity.
	 */
	public static String DATA="TOADY_DATA";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        initReycleView();
        adapter = new GiftCenterAdapter(this);
        adapter.setOnItemClickListener(this);
        // The adapter reports both item clicks and plain view clicks back to this activity.
        adapter.setOnClickListener(this);
        refreshAdapter=new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(refreshAdapter);
        // Sticky headers are driven by the inner GiftCenterAdapter rather than by the wrapper set
        // on the RecyclerView.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // Pull-to-refresh is off and onRefreshAction is empty, so further pages come only through
        // load-more.
        swipeRefreshLayout.setEnabled(false);
        getGifts();
        getTodayGifts();
    }
	private void initToolbar() {
        setDefBackBtn();
        setMenuText(R.string.lb_gifts_menu);
        setTitleText("福利中心");
    }

    @Override
    protected void onRefreshAction() {
    }

    @Override
    protected void onLoadMoreAction() {
        // Each load-more asks for whatever page getPageNum() returns at that moment.
        getGifts();
    }

    
    @Override
    protected synchronized void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        if(isRespFailed(r)){
           showToast(r.getData());
        }else{
            switch (r.getUrl()){
            	// Gift pages arrive as a bare JSON array, and setListViewStatus receives the list
            	// together with the page number carried by the result.
            	case "https://game.example/api/business_center/gift_list":
                    Gson gson=new Gson();
                    List<GameInfoGiftBean> gifts=gson.fromJson(r.getData(),new TypeToken<List<GameInfoGiftBean>>(){}.getType());
                    setListViewStatus(adapter,gifts,r.getPageNum());
                    adapter.notifyDataSetChanged();
                    break;
                case "https://game.example/api/business_center/today_gift_list":
                	// Only pageCount is read from this reply, but the whole body is kept for the
                	// click on the today entry.
                	JSONObject object=new JSONObject(r.getData());
                	adapter.setToadyGiftSize(object.optInt("pageCount"));
                	adapter.notifyDataSetChanged();
                	toady_data=r.getData();
                	break;
            }

        }
    }
    private void getGifts(){
        TreeMap<String,Object> map=new TreeMap<>();
        map.put("userId", PrivotoUtils.getAgent(this));
        map.put("playerName", PrivotoUtils.getPlayerName());
        map.put("pageSize",pageSize);
        map.put("currentNo",getPageNum());
        sendRequest("https://game.example/api/business_center/gift_list",map);
    }
    private void getTodayGifts(){
        TreeMap<String,Object> map=new TreeMap<>();
        map.put("userId", PrivotoUtils.getAgent(this));
        map.put("playerName", PrivotoUtils.getPlayerName());
        // A page size of 1 at page 0 is enough here, because the reply is used only for its
        // pageCount and as raw data to forward.
        map.put("pageSize",1);
        map.put("currentNo",0);
        sendRequest("https://game.example/api/business_center/today_gift_list",map);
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
        // An Integer payload opens today's gifts with the stored JSON; a GameInfoGiftBean opens
        // that game's gift list by its pack id.
        if (data instanceof Integer){
        	Intent intent=new Intent(this,TodayGiftListActivity.class);
        	intent.putExtra(DATA, toady_data);
        	startActivity(intent);
        } else if(data instanceof GameInfoGiftBean){
        	GameInfoGiftBean bean=(GameInfoGiftBean) data;
        	Intent intent=new Intent(this,GameGiftListActivity.class);
        	intent.putExtra("id", bean.getPackId());
        	startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
