/*
 * Shows the logged-in user's account settings, read from the user cache in GameCenterApplication.
 * onResume redraws the name and phone-binding labels each time the screen returns, so changes made
 * in the bind screens appear here. The bind row opens the first-bind or change-bind screen
 * depending on whether a phone is cached. The password row needs a bound phone. Logout asks for
 * confirmation, clears the cache and restarts MainActivity in a fresh task on the mine tab.
 */
package com.privoto.gamelist.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.constance.Api;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 账户管理界面
 * PackageName :com.privoto.gamelist.activity.user
 */

@ContentView(R.layout.game_account_manage)
public class AccountManageActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Lets the anonymous dialog listener reach the activity, where this would mean the listener;
     * it is cast to Activity for DialogUtil.
     */
    private Context context = this;

    @ViewInject(R.id.lb_user_name)
    private TextView lb_user_name;

    @ViewInject(R.id.lb_bind_phone_txt)
    private TextView lb_bind_phone_txt;

    @ViewInject(R.id.lb_account_pwd)
    private RelativeLayout lb_account_pwd;

    @ViewInject(R.id.lb_account_bind_phone)
    private RelativeLayout lb_account_bind_phone;

    @ViewInject(R.id.lb_go_phone)
    private TextView lb_go_phone;

    @ViewInject(R.id.lb_logout)
    private TextView lb_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_account_txt);
        setDefBackBtn();
        setMenu(R.menu.lb_menu_center);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lb_account_pwd.setOnClickListener(this);
        lb_account_bind_phone.setOnClickListener(this);
        lb_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_account_bind_phone:
                // TextUtils.isEmpty is true for null or "", so both count as no bound phone and
                // open the first-bind flow.
                if (TextUtils.isEmpty(GameCenterApplication.getInstance().getUserCache().getPhoneNo()))
                    startActivity(new Intent(this,FirstBindPhoneActivity.class));
                else
                    startActivity(new Intent(this,FirstChangeBindPhoneActivity.class));
                break;
            case R.id.lb_account_pwd:
                // Changing the login password is offered only with a bound phone; without one the
                // screen shows a toast instead.
                if (TextUtils.isEmpty(GameCenterApplication.getInstance().getUserCache().getPhoneNo()))
                    showToast(getString(R.string.lb_account_no_bind_mobile));
                else
                    startActivity(new Intent(this,FixLoginPwdActivity.class));
                break;
            case R.id.lb_logout:
                new DialogUtil((Activity)context).showConfirmDialog("",getString(R.string.lb_account_exit_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameCenterApplication.getInstance().cleanUserCache();
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity of the current task, so
                        // back cannot return to screens of the cleared session.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.mine);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false means no menu item is handled by this listener.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        lb_user_name.setText(GameCenterApplication.getInstance().getUserCache().getPlayerName());
        // An empty phone shows the bind prompt; a bound phone switches the label to change-binding
        // and hides lb_go_phone with INVISIBLE, which keeps its layout space.
        if (TextUtils.isEmpty(GameCenterApplication.getInstance().getUserCache().getPhoneNo())) {
            lb_bind_phone_txt.setText(getString(R.string.lb_bind_txt));
            lb_go_phone.setText(getString(R.string.lb_go_bind_txt));
        } else {
            lb_bind_phone_txt.setText(getString(R.string.lb_change_bind_txt));
            lb_go_phone.setVisibility(View.INVISIBLE);
        }
    }
}
