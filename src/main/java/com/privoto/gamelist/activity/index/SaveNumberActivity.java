/*
 * Lists the gifts the player holds. initView sets up the recycler, initEvent requests the player's
 * gift list, and the reply is split by end time. Current gifts go to the adapter, and expired ones
 * are kept in list_old. The expired list can only be reached through a button that is shown when
 * it is non-empty, and that button passes it on as a parcelable extra. Tapping a row's button
 * shows its code, while tapping the row itself opens the gift's detail.
 */
package com.privoto.gamelist.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.simple.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.adapter.SaveNumberAdaper;
import com.privoto.gamelist.bean.SaveNumberBean;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 存号箱Activity
 */
@ContentView(R.layout.savenumber_recycleview)
public class SaveNumberActivity extends BaseRecycleViewActivity implements
		OnRecyclerViewItemClickListener {
	@ViewInject(R.id.btn_look_expire_gift)
	private Button btn_look_expire_gift;// 查看过期礼包
	@ViewInject(R.id.btn_look_expire_gift_line)
	private View btn_look_expire_gift_line;

	@ViewInject(R.id.gift_emptyview)
	private LinearLayout gift_emptyview;

	private SaveNumberAdaper adaper;

	private ArrayList<SaveNumberBean> list_old;// 存放过期的礼包

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		initReycleView();
		// 设置标题
		setTitleText("存号箱");
		// 设置返回键
		setDefBackBtn();
		adaper = new SaveNumberAdaper(this);
		mRecyclerView.setAdapter(adaper);
		adaper.setOnItemClickListener(this);
		// With refresh disabled and both refresh hooks empty, the single request in initEvent is
		// the only load of this list.
		swipeRefreshLayout.setEnabled(false);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 网络请求
		getLodding().show();
		sendRequest("https://game.example/api/business_center/player_gift_list",
				null);

	}

	@Override
	protected synchronized void onHttpRespImpl(Result r) throws Exception {
		super.onHttpRespImpl(r);
		if (isRespFailed(r)) {
			showToast(r.getData());
		} else {
			switch (r.getUrl()) {
			case "https://game.example/api/business_center/player_gift_list":
				// An empty body means the player holds no gifts, so the empty view replaces the
				// list.
				if(TextUtils.isEmpty(r.getData())){
					gift_emptyview.setVisibility(View.VISIBLE);
					swipeRefreshLayout.setVisibility(View.GONE);
					break;
				}
				Gson gson = new Gson();
				List<SaveNumberBean> list = gson.fromJson(r.getData(),
						new TypeToken<List<SaveNumberBean>>() {
						}.getType());
				List<SaveNumberBean> list_now = new ArrayList<SaveNumberBean>();
				// Rebuilt on every reply, so the expired button passes only entries from the
				// latest list.
				list_old = new ArrayList<SaveNumberBean>();
				// 筛选礼包
				for (SaveNumberBean bean : list) {
					// A gift is expired only when it has an end time earlier than now. An end time
					// 1000 ms in the past goes to list_old, while a null end time keeps the gift
					// current.
					if (bean.getUseEtime()!=null&&bean.getUseEtime() < System.currentTimeMillis()) {
						list_old.add(bean);
					} else {
						list_now.add(bean);
					}
				}
				// 筛选展示查看过期礼包按钮
				if (list_old.size() > 0) {
					btn_look_expire_gift.setVisibility(View.VISIBLE);
					btn_look_expire_gift_line.setVisibility(View.VISIBLE);
				} else {
					btn_look_expire_gift.setVisibility(View.GONE);
					btn_look_expire_gift_line.setVisibility(View.GONE);
				}
				adaper.appendToList(0, list_now);
				adaper.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_look_expire_gift:
			// Guards against a click that comes before the list reply has set list_old.
			if (list_old != null && list_old.size() != 0) {
				Intent intent = new Intent(this, ExpireSaveNumberActivity.class);
				intent.putParcelableArrayListExtra("data", list_old);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRefreshAction() {

	}

	@Override
	protected void onLoadMoreAction() {

	}

	@Override
	public void onItemClick(View view, Object data) {
		try {
			if (data instanceof SaveNumberBean) {
				SaveNumberBean gift = (SaveNumberBean) data;
				// Without a code there is nothing to show, so the user is told to contact support
				// instead.
				if(TextUtils.isEmpty(gift.getCode())){
					showToast("礼包码丢失,请联系客服!");
				}else{
					// The two click targets are told apart by view type: the Button shows the code
					// and the RelativeLayout row opens the detail.
					if (view instanceof Button) {
						getDialogs().showGiftDialog(gift.getCode(),
								gift.getPackName());
					} else if(view instanceof RelativeLayout){
						Intent intent = new Intent(this, GiftDetailActivty.class);
						intent.putExtra("id",
								gift.getGiftid() + "");
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
