/*
 * First step of password recovery. The user types an account name, and the toolbar's next item
 * asks the server whether that account is registered and has a phone. A registered account with a
 * phone opens SecondFindPwdActivity carrying the phone and the name. A registered account without
 * one reveals finf_pwd_lay, and an unregistered one gets a toast. A clear icon follows the field's
 * content, and a link opens CustomerServiceActivity.
 */
package com.privoto.gamelist.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_find_pwd_first)
public class FirstFindPwdActivity extends BaseActivity implements android.support.v7.widget.Toolbar.OnMenuItemClickListener {


    @ViewInject(R.id.lb_find_pwd_user)
    private EditText lb_find_pwd_user;

    @ViewInject(R.id.lb_delete)
    private ImageView lb_delete;


    @ViewInject(R.id.finf_pwd_lay)
    private LinearLayout finf_pwd_lay;


    @ViewInject(R.id.contact_customer_service)
    private TextView contact_customer_service;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.lb_find_pwd);
        setDefBackBtn();
        setMenuText(R.string.lb_next_txt);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        contact_customer_service.setOnClickListener(this);
        lb_delete.setOnClickListener(this);

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // TextWatcher interface.
        lb_find_pwd_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout while the field
                // is empty.
                if (TextUtils.isEmpty(s)) {
                    lb_delete.setVisibility(View.INVISIBLE);
                } else {
                    lb_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_delete:
                // Clearing the text fires afterTextChanged, which hides this icon again.
                lb_find_pwd_user.setText("");
                break;
            case R.id.contact_customer_service:
                Intent intent = new Intent(FirstFindPwdActivity.this, CustomerServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onHttpRespImpl(Result result) throws Exception {
        super.onHttpRespImpl(result);
        if (isRespFailed(result)) {
            showToast(result.getData());
        } else {
            switch (result.getUrl()) {
                case "https://center.example/api/business_center/judge_player_phone":

                    JSONObject jsonObject = new JSONObject(result.getData());
                    // The register flag is compared as the string "1"; a missing field counts as
                    // not registered.
                    if ("1".equals(jsonObject.optString("register"))) {
                        if (TextUtils.isEmpty(jsonObject.optString("phoneNo"))) {
                            finf_pwd_lay.setVisibility(View.VISIBLE);
                        } else {
                            finf_pwd_lay.setVisibility(View.GONE);
                            Intent intent = new Intent(FirstFindPwdActivity.this, SecondFindPwdActivity.class);
                            intent.putExtra("phone", jsonObject.optString("phoneNo"));
                            // The username is read from the field when the reply arrives, not when
                            // the request was sent, so any edit made in between is what gets
                            // passed on.
                            intent.putExtra("username", lb_find_pwd_user.getText().toString().trim());

                            startActivity(intent);
                        }

                    } else {
                        // The hint layout is hidden here too, so it does not linger from an
                        // earlier lookup of another name.
                        finf_pwd_lay.setVisibility(View.GONE);
                        showToast(getString(R.string.lb_account_no_register));
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lb_user_center:
                // The name is trimmed, so a name made only of spaces is rejected as empty.
                String userName = lb_find_pwd_user.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    showToast(getString(R.string.lb_account_empty));
                    return true;
                }
                TreeMap<String, Object> map = new TreeMap<>();
                map.put("playerName", userName);
                sendRequest("https://center.example/api/business_center/judge_player_phone", map);
                getLodding().show();
                break;
        }
        // Returns true after an empty name to consume the tap. Once a request is sent, the result
        // of super.onOptionsItemSelected is returned.
        return super.onOptionsItemSelected(item);
    }
}
