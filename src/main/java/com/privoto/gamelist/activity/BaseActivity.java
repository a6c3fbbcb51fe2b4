/*
 * Base activity for the app's screens, giving them optional toolbar helpers, a tagged network
 * request path, image loading, toasts, a loading dialog, keyboard hiding and analytics reporting.
 * onCreate injects annotated fields and then calls initView and initEvent in that order, so both
 * hooks can use the injected views. Requests go through HttpHelper tagged with the concrete class
 * name; when this activity is the callback, replies reach onHttpResp, which hides the loading
 * dialog and hands off to onHttpRespImpl, turning any exception into a toast. onDestroy dismisses
 * and drops the dialog and cancels requests carrying that tag. onStart and onStop report page and
 * session events to MobclickAgent.
 */
package com.privoto.gamelist.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.utils.ImageHelper;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.view.CustomToast;
import com.privoto.gamelist.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements IOnHttpResponseLisenter, View.OnClickListener,Toolbar.OnMenuItemClickListener {
	/**
	 * Stays null when injection finds no toolbar; every toolbar helper below checks for that and
	 * then does nothing.
	 */
	@ViewInject(R.id.toolbar)
	protected Toolbar toolbar;
	/**
	 * While true, showErrorToast appends the exception message to the shown text.
	 */
	protected boolean isDebug=true;
	/**
	 * Fetched once and reused by every displayImage call; each call overwrites its displayer and
	 * its three placeholder images, but any other setting stays on the shared builder.
	 */
	protected DisplayImageOptions.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before the hooks, or initView and initEvent would see null view
		// fields.
		x.view().inject(this);
		initView();
		initEvent();
	}
	
	
	/**
	 * Empty hook called once from onCreate, after injection and before initEvent.
	 */
	protected void initView(){
		
	}
	
	protected void initEvent(){
		
	}
	
	protected void  setTitleText(@StringRes int textId){
		if(toolbar!=null){
			// Titles set without a colour are white.
			// Every title setter is silently ignored when no toolbar was injected.
			setTitleText(x.app().getString(textId),Color.WHITE);
		}
	}
	
	protected void setTitleText(String text) {
		if(toolbar!=null){
			setTitleText(text,Color.WHITE);
		}
	}
	
	protected void setTitleText(String text,int textclor) {
		if(toolbar!=null){
			toolbar.setTitle(text);
			toolbar.setTitleTextColor(textclor);
		}
	}
	
	/**
	 * The navigation icon calls onBackPressed, so any override of it in a subclass still runs.
	 */
	protected void setDefBackBtn() {
		setBackBtn(R.drawable.detail_menu_white_back_selecter);
	}
	
	protected void setBackBtn(@DrawableRes @NonNull int drawable) {
		if(toolbar!=null){
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
		}
	}
	/**
	 * Unlike setBackBtn, this calls finish() directly, so an overridden onBackPressed is skipped.
	 */
	protected void setWebviewBackBtn(@DrawableRes @NonNull int drawable) {
		if(toolbar!=null){
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}
	
	/**
	 * Inflated items are added to whatever the menu already holds; item clicks go to
	 * onMenuItemClick.
	 */
	protected void setMenu(@MenuRes int menuId) {
		if(toolbar!=null){
			toolbar.inflateMenu(menuId);
			toolbar.setOnMenuItemClickListener(this);
		}
	}
	
	/**
	 * This also removes the lb_user_center item, so the next setMenuText call inflates the menu
	 * again.
	 */
	protected void clearMneu(){
		if(toolbar!=null){
			toolbar.getMenu().clear();
		}
	}
	
	protected void setToolbarBackground(@ColorRes int colorId){
		if(toolbar!=null){
			toolbar.setBackgroundResource(colorId);
		}
	}
	
	protected void setMenuText(@NonNull @StringRes int textId) {
		if(toolbar!=null){
			// Inflates the menu only while it lacks the item, so a later call retitles that item.
			if(toolbar.getMenu().findItem(R.id.lb_user_center)==null)
				setMenu(R.menu.lb_menu_center);
			toolbar.getMenu().findItem(R.id.lb_user_center).setTitle(textId);
		}
	}
	
	protected void setMenuText(String text) {
		if(toolbar!=null){
			if(toolbar.getMenu().findItem(R.id.lb_user_center)==null)
				setMenu(R.menu.lb_menu_center);
			toolbar.getMenu().findItem(R.id.lb_user_center).setTitle(text);
		}
	}

	/************************************** 配置访问网络请求 start **********************************************/
	protected void sendRequest(String url,TreeMap<String, Object> treemap, IOnHttpResponseLisenter callback,boolean useCach){
		// A null map is replaced by an empty one; userId and playerName are added only when
		// absent, so values the caller passed win.
		if(treemap==null)
			treemap=new TreeMap<>();
		if(!treemap.containsKey("userId"))
			treemap.put("userId", PrivotoUtils.getAgent(this));
		if(!treemap.containsKey("playerName"))
			treemap.put("playerName", PrivotoUtils.getPlayerName());
		// The class-name tag is what the no-argument cancelHttpRequest and onDestroy use to cancel
		// these requests.
		HttpHelper.getInstance(this).doPost(url, treemap, callback,useCach).setTag(getClass().getName());
	}
	
	protected void sendRequest(String url,IOnHttpResponseLisenter callback,boolean useCach){
		sendRequest(url,null, callback, useCach);
	}
	
	/**
	 * Replies go to this activity's onHttpResp.
	 */
	protected void sendRequest(String url, TreeMap<String, Object> param,boolean useCach) {
		sendRequest(url, param, this,useCach);
	}
	
	/**
	 * Same as above, without the cache.
	 */
	protected void sendRequest(String url, TreeMap<String, Object> param) {
		sendRequest(url, param,this,false);
	}
	
	protected void cancelHttpRequest(String tag){
		HttpHelper.getInstance(this).cancel(tag);
	}
	
	protected void cancelHttpRequest(){
		cancelHttpRequest(getClass().getName());
	}
	/************************************** 配置访问网络请求 end **********************************************/
	
	protected void displayImage(int rounded,String uri,ImageView view,int def){
		if(builder==null){
			builder=ImageHelper.getInstance().getDisplayBuilder();
		}
		// Zero or less gives square corners; for example 8 gives a RoundedBitmapDisplayer with an
		// 8-pixel corner radius.
		if(rounded<=0)
			builder.displayer(new SimpleBitmapDisplayer());
		else
			builder.displayer(new RoundedBitmapDisplayer(rounded));
		// The same drawable serves for an empty URI, a failed load and the loading state.
		builder.showImageForEmptyUri(def);
		builder.showImageOnFail(def);
		builder.showImageOnLoading(def);
		ImageHelper.getInstance().displayImage(uri,view,builder.build());
	}
	
	
	/************************************** 配置封装网络回调 start **********************************************/
	protected void onHttpRespImpl(Result r) throws Exception{
		
	}
	/**
	 * A result code of 2001 clears the application's user cache before anything else, and the
	 * loading dialog is closed before the subclass sees the reply; any exception thrown here,
	 * including from onHttpRespImpl, becomes an error toast with a fixed message instead of
	 * propagating.
	 */
	@Override
	@Deprecated
	public void onHttpResp(Result r) {
		try {
			if(r.getrCode()==2001){
				GameCenterApplication.getInstance().cleanUserCache();
			}
			dismissLodding();
			onHttpRespImpl(r);
		} catch (Exception e) {
			showErrorToast("异常错误，请稍后再试", e);
		}
	}
	

	/**
	 * Every code other than 200, including 2001, counts as a failure.
	 */
	protected boolean isRespFailed(Result r) {
		return r.getrCode()!=200;
	}
	
	
	/************************************** 配置封装网络回调 end ***********************************************/
	
	/************************************************************************************** SHOW TOAST start ***************************************************/
	protected void showErrorToast(String str, Throwable th) {
		// In debug mode the message is appended with no separator, and th must not be null there.
		if (!isDebug) {
			showToast(str);
		} else {
			showToast(str + th.getMessage());
		}
	}
	
	/**
	 * Posting to the UI thread lets this be called from network callback threads.
	 */
	public void showToast(final String text) {
		runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						CustomToast.getToast(BaseActivity.this,text).show();
					}
				});
		
	}
	/************************************************************************************** SHOW TOAST end ***************************************************/
	
	
	/************************************************************************************** SHOW DIALOG start ***************************************************/
	protected LoadingDialog lodding;
	/**
	 * Created on first use by getDialogs and dropped in onDestroy.
	 */
	private DialogUtil dialogUtil;
	
	protected DialogUtil getDialogs() {
		if(dialogUtil==null){
			dialogUtil=new DialogUtil(this);
		}
		return dialogUtil;
	}
	
	/**
	 * Created once and reused until onDestroy sets it back to null.
	 */
	public LoadingDialog getLodding(){
		if(lodding==null){
			lodding=getDialogs().getLoddingDialog(null);
		}
		return lodding;
	}
	/**
	 * Does nothing when the dialog was never created.
	 */
	public void dismissLodding(){
		if(lodding!=null)
			lodding.dismiss();
	}
	
	/**
	 * The dialog is dismissed before its reference is dropped, and pending tagged requests are
	 * cancelled so no reply arrives after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLodding();
		lodding=null;
		dialogUtil=null;
		cancelHttpRequest();
	}
	/*********************************************************************************** SHOW DIALOG end ***************************************************/

	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the activity pauses while some view holds focus.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		if(inputMethodManager!=null&&getCurrentFocus()!=null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// MainActivity reports only the session; every other activity also starts a page named by
		// its simple class name, which onStop ends with the same name.
		if(this instanceof MainActivity){
			MobclickAgent.onResume(this);
		}else{
			MobclickAgent.onPageStart(this.getClass().getSimpleName());
			MobclickAgent.onResume(this);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(this instanceof MainActivity){
			MobclickAgent.onPause(this);
		}else{
			MobclickAgent.onPageEnd(this.getClass().getSimpleName());
			MobclickAgent.onPause(this);
		}
	}
	
	/***
	 * 关闭键盘事件
	 */
	public void hidekeyboard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Same as in onPause, but any exception from the input manager is printed instead of
		// thrown.
		if (imm != null&&getCurrentFocus()!=null) {
			try{
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returning false leaves the click unconsumed; subclasses override this to handle their menu
	 * items.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}
}
