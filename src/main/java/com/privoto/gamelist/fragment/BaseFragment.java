/*
 * Base fragment that binds @ViewInject fields with xUtils, then runs the initView and initEvent
 * hooks, and gives subclasses shared helpers for HTTP requests, image display, toasts, a lazily
 * built loading dialog and the toolbar. Requests sent without an explicit callback come back
 * through onHttpResp, which closes the loading dialog and hands the Result to onHttpRespImpl,
 * turning any exception thrown there into a toast. Each toolbar helper does nothing when the
 * layout has no R.id.toolbar view. onResume and onPause report page start and end to MobclickAgent
 * under the subclass's simple class name.
 */
package com.privoto.gamelist.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.simple.HttpHelper;
import com.android.volley.simple.IOnHttpResponseLisenter;
import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.utils.ImageHelper;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.MessageHelper;
import com.privoto.gamelist.view.CustomToast;
import com.privoto.gamelist.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseFragment extends Fragment implements IOnHttpResponseLisenter, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * When true, error toasts append the exception message to the user-facing text.
     */
    protected boolean isDebug = true;

    /**
     * Only this class's onCreateView sets it, so it stays false when a subclass overrides
     * onCreateView without calling super, and onViewCreated then binds the views itself.
     */
    private boolean injected = false;

    protected View rootView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private DialogUtil dialogUtil;

    /**
     * Created on the first getLodding call; dismissLodding does nothing until then.
     */
    private LoadingDialog lodding;

    /**
     * Created lazily by displayImage and changed on every call, so the displayer and placeholders
     * chosen by one call stay in the builder until the next call overwrites them.
     */
    protected DisplayImageOptions.Builder builder;

    /**
     * Captured in onCreateView; init(layout) depends on it, so init only works once onCreateView
     * has run.
     */
    protected LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        injected = true;
        // xUtils builds the root view and binds the @ViewInject fields before the hooks run, so
        // initView and initEvent can use the injected views such as toolbar.
        rootView = x.view().inject(this, inflater, container);
        initView();
        initEvent();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, getView());
        }
    }

    /**
     * Alternative path: inflates the given layout with no parent, so it sets MATCH_PARENT
     * LinearLayout params explicitly, then binds fields and runs the same two hooks.
     */
    protected View init(int layout) {
        rootView = inflater.inflate(layout, null);
        View view = rootView.getRootView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        x.view().inject(this, view);
        initView();
        initEvent();
        return rootView;
    }

    protected void initView() {

    }

    protected void initEvent() {

    }


    protected void sendRequest(String url, TreeMap<String, Object> treemap, IOnHttpResponseLisenter callback, boolean useCach) {
        // userId and playerName are filled in only when the caller hasn't set them, and they are
        // written into the caller's own map when one is passed.
        if (treemap == null) treemap = new TreeMap<>();
        if (!treemap.containsKey("userId"))
            treemap.put("userId", PrivotoUtils.getAgent(getActivity()));
        if (!treemap.containsKey("playerName"))
            treemap.put("playerName", PrivotoUtils.getPlayerName());
        // Only this one endpoint is sent with the header map from MessageHelper; every other URL
        // uses the doPost overload without a header map.
        if (url.equals("https://game.example/api/business_center/apk_info")) {
            // Each request is tagged with the concrete fragment class name.
            HttpHelper.getInstance(getActivity()).doPost(url, treemap, callback, useCach, MessageHelper.getHeaderMap(getActivity())).setTag(this.getClass().getName());
        } else
            HttpHelper.getInstance(getActivity()).doPost(url, treemap, callback, useCach).setTag(this.getClass().getName());
    }

    protected void sendRequest(String url, IOnHttpResponseLisenter callback, boolean useCach) {
        this.sendRequest(url, null, callback, useCach);
    }

    /**
     * Passing this as the callback routes the reply through onHttpResp to the subclass's
     * onHttpRespImpl.
     */
    protected void sendRequest(String url, TreeMap<String, Object> param, boolean useCach) {
        this.sendRequest(url, param, this, useCach);
    }

    /**
     * Same routing, with caching turned off.
     */
    protected void sendRequest(String url, TreeMap<String, Object> param) {
        this.sendRequest(url, param, this, false);
    }

    /**
     * rounded is the corner radius given to RoundedBitmapDisplayer; zero or less selects
     * SimpleBitmapDisplayer, e.g. displayImage(0, uri, view, def) shows square corners. def is
     * shown while loading, for an empty uri and on failure.
     */
    protected void displayImage(int rounded, String uri, ImageView view, int def) {
        if (builder == null) {
            builder = ImageHelper.getInstance().getDisplayBuilder();
        }
        if (rounded <= 0)
            builder.displayer(new SimpleBitmapDisplayer());
        else
            builder.displayer(new RoundedBitmapDisplayer(rounded));
        builder.showImageForEmptyUri(def);
        builder.showImageOnFail(def);
        builder.showImageOnLoading(def);
        ImageHelper.getInstance().displayImage(uri, view, builder.build());
    }

    /**
     * 每个页面自己处理请求返回的内容
     *
     * @param r HttpHelper发出请求后的返回结果
     * @throws Exception 任何异常
     */
    protected void onHttpRespImpl(Result r) throws Exception {
    }

    /**
     * 请求返回结果统一交给子类去处理
     *
     * @param r HttpHelper发出请求后的返回结果
     */
    @Deprecated
    @Override
    public void onHttpResp(Result r) {
        try {
            // Dismissed before delegating, so the dialog also closes when the subclass throws.
            dismissLodding();
            onHttpRespImpl(r);
        } catch (Exception e) {
            showErrorToast("异常错误，请稍后再试", e);
        }
    }

    /**
     * 判断返回结果是否失败
     */
    protected boolean isRespFailed(Result r) {
        // Any code other than 200 counts as failure, e.g. 201 as well as 500.
        return r.getrCode() != 200;
    }

    /**
     * 根据debug状态来显示异常错误信息
     */
    protected void showErrorToast(String str, Throwable th) {
        if (!isDebug)
            showToast(str);
        else
            showToast(str + th.getMessage());
    }

    /**
     * 显示个Toast
     */
    protected void showToast(final String str) {
        // Off the main thread, the Toast is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CustomToast.getToast(GameCenterApplication.getInstance().getApplicationContext(), str).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.getToast(GameCenterApplication.getInstance().getApplicationContext(), str).show();
                }
            });
        }
    }

    /**
     * Built once, from the current activity, so the fragment must be attached on the first call.
     */
    protected DialogUtil getDialogs() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(getActivity());
        }
        return dialogUtil;
    }

    /**
     * 懒加载获取当前fragment的Loadding
     */
    protected LoadingDialog getLodding() {
        if (lodding == null) {
            // Cached, so each later call and dismissLodding act on this one dialog.
            lodding = getDialogs().getLoddingDialog(null);
        }
        return lodding;
    }

    /**
     * dismis loadding
     */
    public void dismissLodding() {
        if (lodding != null) {
            lodding.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置titleText
     */
    protected void setTitleText(@StringRes int resId) {
        if (toolbar != null) {
            // Resource strings are resolved through the xUtils application context; both overloads
            // without a color use white text.
            setTitleText(x.app().getString(resId), Color.WHITE);
        }
    }

    /**
     * 设置titleText
     */
    protected void setTitleText(String text) {
        if (toolbar != null) {
            setTitleText(text, Color.WHITE);
        }
    }

    /**
     * 设置titleText
     */
    protected void setTitleText(String text, int textclor) {
        if (toolbar != null) {
            toolbar.setTitle(text);
            toolbar.setTitleTextColor(textclor);
        }
    }

    /**
     * 设置menu
     */
    protected void setMenu(@MenuRes int resId) {
        // Toolbar.inflateMenu adds to the items already present, so call clearMneu first to
        // replace a menu instead of stacking one on top.
        if (toolbar != null) {
            toolbar.inflateMenu(resId);
            toolbar.setOnMenuItemClickListener(this);
        }
    }


    /**
     * 清除menu
     */
    protected void clearMneu() {
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
    }

    /**
     * 设置toolbar背景
     */
    protected void setToolbarBackground(@ColorRes int resId) {
        if (toolbar != null)
            toolbar.setBackgroundResource(resId);
    }

    /**
     * 设置menu文字
     */
    protected void setMenuText(@NonNull @StringRes int resId) {
        if (toolbar != null) {
            // lb_menu_center must contain lb_user_center, otherwise findItem returns null. It is
            // inflated only while the menu lacks that item.
            if (toolbar.getMenu().findItem(R.id.lb_user_center) == null)
                setMenu(R.menu.lb_menu_center);
            toolbar.getMenu().findItem(R.id.lb_user_center).setTitle(resId);
        }
    }

    /**
     * 设置menu文字
     */
    protected void setMenuText(String text) {
        if (toolbar != null) {
            if (toolbar.getMenu().findItem(R.id.lb_user_center) == null)
                setMenu(R.menu.lb_menu_center);
            toolbar.getMenu().findItem(R.id.lb_user_center).setTitle(text);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns false, so no menu item click counts as handled unless a subclass overrides this.
        return false;
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        // Needs an attached activity; does nothing when no view in it holds focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same simple class name, so each concrete
        // subclass is recorded as its own page.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
}
