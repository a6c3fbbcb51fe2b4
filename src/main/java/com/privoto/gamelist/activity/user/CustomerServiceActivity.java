/*
 * Shows the app version and two support contacts. Tapping the phone row opens the dialer with the
 * service number from a string resource. Tapping the QQ row opens a chat through the mqqwpa scheme
 * with the QQ number from another resource.
 */
package com.privoto.gamelist.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.utils.PrivotoUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_customer_service)
public class CustomerServiceActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    @ViewInject(R.id.lb_go_qq)
    private TextView lb_go_qq;

    @ViewInject(R.id.lb_go_phone)
    private TextView lb_go_phone;

    @ViewInject(R.id.lb_version)
    private TextView lb_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("官方客服");
        setDefBackBtn();
        // The version name is shown with a "V " prefix, so "1.2" appears as "V 1.2".
        lb_version.setText("V " + PrivotoUtils.getVersionName(this));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lb_go_qq.setOnClickListener(this);
        lb_go_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_go_phone:
                String svcNumber = getResources().getString(R.string.lb_service_phone_value);
                // ACTION_DIAL only fills in the dialer and places no call; the resolveActivity
                // check skips the launch on devices without a dialer instead of letting
                // startActivity throw.
                Intent phoneInent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + svcNumber));
                if (phoneInent.resolveActivity(getPackageManager()) != null)
                    startActivity(phoneInent);
                break;
            case R.id.lb_go_qq:
                // There is no resolve check here: with no app for the mqqwpa scheme startActivity
                // throws ActivityNotFoundException, and the catch shows the "QQ not installed"
                // toast.
                try {
                    String qqNumber = getResources().getString(R.string.lb_customer_qq_value);
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                    Intent qqInent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(qqInent);
                } catch (Exception e) {
                    showToast("您还未安装QQ客户端");
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
