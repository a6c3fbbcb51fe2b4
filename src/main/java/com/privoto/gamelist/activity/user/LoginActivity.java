/*
 * Drives a sign-in screen. When views are set up, the stored logins are read from the local login
 * table, and the first entry pre-fills the account and password boxes. A popup list lets the user
 * pick another stored entry or delete one. Tapping the sign-in text checks the input locally,
 * disables the text, and passes the credentials to the application's login call; the reply arrives
 * in onHttpRespImpl. A successful reply saves the entry locally, caches the user on the
 * application object and closes the screen. The arrow image, the isSelect flag and the popup's
 * dismiss listener together keep the arrow in step with whether the list is open.
 */
package com.privoto.gamelist.activity.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.simple.Result;
import com.privoto.gamelist.GameCenterApplication;
import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseActivity;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.bean.LoginInfo;
import com.privoto.gamelist.bean.UserInfo;
import com.privoto.gamelist.utils.ConvertUtil;
import com.privoto.gamelist.utils.DialogUtil;
import com.privoto.gamelist.utils.PrivotoUtils;
import com.privoto.gamelist.utils.db.impl.UserLoginInfodao;
import com.privoto.gamelist.view.MyListView;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.game_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.lb_login_close)
    private ImageView lb_login_close;
    @ViewInject(R.id.lb_login_tv)
    private TextView lb_login_tv;
    @ViewInject(R.id.lb_account)
    private EditText lb_account;
    @ViewInject(R.id.lb_pwd)
    private EditText lb_pwd;
    @ViewInject(R.id.lb_account_delete)
    private ImageView lb_account_delete;
    @ViewInject(R.id.lb_pwd_delete)
    private ImageView lb_pwd_delete;
    @ViewInject(R.id.lb_find_pwd)
    private TextView lb_find_pwd;
    @ViewInject(R.id.lb_go_register)
    private TextView lb_go_register;
    @ViewInject(R.id.lb_account_arrow)
    private ImageView lb_account_arrow;
    @ViewInject(R.id.lb_account_line)
    private View lb_account_line;
    @ViewInject(R.id.lb_pwd_line)
    private View lb_pwd_line;

    /**
     * Same object as this, kept so the anonymous listeners and the inner adapter can pass the
     * activity as a Context.
     */
    private Activity activity = this;
    private UserAdapter userAdapter;
    /**
     * True when the next arrow tap should open the list. Both the arrow click and the popup's
     * dismiss listener flip it.
     */
    private boolean isSelect = true;
    /**
     * Created on the first opening and reused afterwards.
     */
    private PopupWindow popUserSelect;
    /**
     * The stored entry last applied to the boxes: the first one at start-up, or one picked from
     * the popup.
     */
    private LoginInfo userSelect;
    /**
     * Stored logins shared with UserAdapter, which reads this field on every bind. Deleting an
     * entry removes it from this list in place.
     */
    private List<LoginInfo> user;
    /**
     * Credentials of the login in flight. It is set just before the request so the reply handler
     * stores exactly what was sent.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        if (user != null) {user.clear();}
        // Reloads the stored logins. The arrow that opens the picker is shown only when at least
        // one entry exists.
        user = UserLoginInfodao.getInstance(activity).getUserLoginInfo();

        if (user != null && !user.isEmpty()) {
            //可以显示下拉箭头的显示
            lb_account_arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Pre-fills both boxes from the first stored entry. This reads the list that initView
        // assigns.
        if (user.size() > 0) {
            userSelect = user.get(0);
            lb_account.setText(userSelect.getPlayerName());
            lb_pwd.setText(userSelect.getPassword());
        }
        // Both boxes share one watcher and one focus listener, which tell the boxes apart by view
        // id.
        lb_account.addTextChangedListener(textListener);
        lb_pwd.addTextChangedListener(textListener);
        lb_account.setOnFocusChangeListener(lineFocus);
        lb_pwd.setOnFocusChangeListener(lineFocus);

        // Every clickable view routes to this activity's onClick, which switches on the view id.
        lb_login_close.setOnClickListener(this);
        lb_pwd_delete.setOnClickListener(this);
        lb_account_delete.setOnClickListener(this);
        lb_account_arrow.setOnClickListener(this);
        lb_find_pwd.setOnClickListener(this);
        lb_login_tv.setOnClickListener(this);
        lb_go_register.setOnClickListener(this);
    }

    @Override
    protected void onHttpRespImpl(Result r) throws Exception {
        super.onHttpRespImpl(r);
        // Any failed reply shows the server message and re-enables the sign-in text so the user
        // can retry. Result code 2001 also clears the cached user first.
        if (isRespFailed(r)) {
            if (r.getrCode() == 2001) {
                GameCenterApplication.getInstance().cleanUserCache();
            }
            showToast(r.getData());
            lb_login_tv.setEnabled(true);
        } else {
            // Only the login URL is handled here; other replies fall through with no action.
            switch (r.getUrl()) {
                case Api.Url.LOGIN:
                    // optInt and optString return 0 and an empty string when a key is absent, so a
                    // sparse reply still parses.
                    JSONObject jsonObject = new JSONObject(r.getData());
                    String gameName = jsonObject.optString("gameName");
                    int loginImeiId =jsonObject.optInt("loginImeiId");
                    // Upsert keyed on player name: an existing row for the name is updated,
                    // otherwise a new row is saved, both with the id and game name from the reply.
                    if (UserLoginInfodao.getInstance(activity).findUserLoginInfoByName(userInfo.getPlayerName())) {
                        UserLoginInfodao.getInstance(activity).updateUserLoginByName(userInfo.getPlayerName(),
                                userInfo.getPassword(), loginImeiId,gameName);
                    } else {
                        UserLoginInfodao.getInstance(activity).saveUserLoginInfo(userInfo.getPlayerName(),
                                userInfo.getPassword(), loginImeiId,gameName);
                    }

                    userInfo.setBusinessId(jsonObject.optString("businessId"));
                    // 如果businessId和上次保存的不一致，则走重新登陆的
                    if (!userInfo.getBusinessId().equals(PrivotoUtils.getAgent(this))){
                        GameCenterApplication.getInstance().setUserCache(userInfo);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.index);
                        startActivity(intent);
                        finish();
                    }else{
                        GameCenterApplication.getInstance().setUserCache(userInfo);
                    }
                    finish();
                    lb_login_tv.setEnabled(true);
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lb_login_close:
                finish();
                break;
            // In the open direction the up image is drawn and the picker is shown; in the other
            // direction only the down image is set. isSelect flips in both cases.
            case R.id.lb_account_arrow:
                if (isSelect) {
                    lb_account_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.lb_account_arrow_up));
                    userselect(v);
                } else {
                    lb_account_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.lb_account_arrow_down));
                }

                isSelect = !isSelect;
                break;

            case R.id.lb_account_delete:
                lb_account.setText("");
                break;

            case R.id.lb_pwd_delete:
                lb_pwd.setText("");
                break;

            case R.id.lb_login_tv:
                // Disabled first so repeated taps cannot start a second request. Each early return
                // below re-enables it, and onHttpRespImpl re-enables it after the reply.
                lb_login_tv.setEnabled(false);
                String username = lb_account.getText().toString().trim();
                String password = lb_pwd.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    showToast(getString(R.string.lb_account_empty));
                    lb_login_tv.setEnabled(true);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.lb_pwd_empty));
                    lb_login_tv.setEnabled(true);
                    return;
                }

                // Trimmed passwords shorter than 6 characters are rejected: "abc12" (5) fails and
                // "abc123" passes. The upper limit of 12 is enforced by the text watcher while
                // typing.
                if (password.length() < 6) {
                    showToast(getString(R.string.lb_register_pwd_txt));
                    lb_login_tv.setEnabled(true);
                    return;
                }

                userInfo = new UserInfo();
                userInfo.setPlayerName(username);
                userInfo.setPassword(password);
                // The loading dialog is shown after the request has been handed to the application
                // object.
                GameCenterApplication.getInstance().login(userInfo, this);
                getLodding().show();
                break;

            case R.id.lb_find_pwd:
                startActivity(new Intent(activity, FirstFindPwdActivity.class));
                break;

            case R.id.lb_go_register:
                startActivity(new Intent(activity, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 选择用户
     */

    private void userselect(View v) {
        // Calling this while the popup is showing closes it. Otherwise the popup is shown only
        // when stored entries exist.
        if (popUserSelect != null && popUserSelect.isShowing()) {
            popUserSelect.dismiss();
        } else if (user != null && !user.isEmpty()) {

            if (userAdapter == null) {
                userAdapter = new UserAdapter();
            }
            // The 276dp popup width in pixels, reused in the horizontal offset below.
            int pwidth = ConvertUtil.dip2px(activity, 276);
            // The view tree, the adapter binding and the listeners are built once; later openings
            // only refresh the adapter.
            if (popUserSelect == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.game_user_list, null);
                MyListView userList = (MyListView) view.findViewById(R.id.lb_user_list);
                userList.setListViewHeight(ConvertUtil.dip2px(activity, 230));
                userList.setCacheColorHint(0);
                userList.setAdapter(userAdapter);
                userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Picking a row closes the popup, which resets the arrow through
                        // onDismiss, and copies that entry's name and password into the boxes.
                        popUserSelect.dismiss();
                        userSelect = user.get(i);
                        lb_account.setText(userSelect.getPlayerName());
                        lb_pwd.setText(userSelect.getPassword());
                        // Marks the tapped row at once. Later binds recompute every mark by
                        // comparing names with the account box.
                        view.findViewById(R.id.lb_select_circle_tv).setVisibility(View.VISIBLE);
                    }
                });

                // The last argument makes the popup focusable. It is also given a transparent
                // background drawable.
                popUserSelect = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUserSelect.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popUserSelect.setContentView(view);
                popUserSelect.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs on every dismissal, however the popup closes. It flips isSelect
                        // back and restores the down arrow so both match a closed list.
                        isSelect = !isSelect;
                        lb_account_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.lb_account_arrow_down));
                    }
                });
            } else {
                userAdapter.notifyDataSetChanged();
            }
            // Offsets are measured from the arrow's bottom-left corner. x is -276dp + 23dp =
            // -253dp, so the popup's right edge sits 23dp right of the arrow's left edge; y drops
            // it 29dp below.
            popUserSelect.showAsDropDown(v, -pwidth + ConvertUtil.dip2px(activity, 23), ConvertUtil.dip2px(activity, 29));
        }
    }

    /**
     * Reads the outer user field directly, so removals and reloads appear after
     * notifyDataSetChanged. A null or empty list yields a count of 0.
     */
    private class UserAdapter extends BaseAdapter {
        /**
         * Holds only the delete icon of the row bound most recently; each getView overwrites it.
         */
        private ImageView delete;

        @Override
        public int getCount() {
            return user != null && !user.isEmpty() ? user.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return user != null && !user.isEmpty() ? user.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return user != null && !user.isEmpty() ? position : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.game_user_list_item, null);
            }

            TextView usernametv = (TextView) convertView.findViewById(R.id.lb_username_tv);
            TextView gamenametv = (TextView) convertView.findViewById(R.id.lb_later_game_name_tv);
            delete = (ImageView) convertView.findViewById(R.id.lb_delete_user);
            // The listener is reattached on every bind, so a recycled row's icon acts on the
            // position it currently shows.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DialogUtil(activity).showConfirmDialog("",getString(R.string.lb_account_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, if the account box shows the entry being removed, both
                            // boxes are cleared.
                            String name = lb_account.getText().toString().trim();
                            if (name.equals(user.get(position).getPlayerName())) {
                                lb_account.setText("");
                                lb_pwd.setText("");
                            }

                            // The server record is deleted only when the entry has a non-empty
                            // remote id. The local row and the list item are removed either way.
                            String id=user.get(position).getLogininfo_imei_id();
                            if (id!=null&& !"".equals(id)){
                                deleteUserInfo(id);
                            }
                            UserLoginInfodao.getInstance(activity).deleteUserLoginByName(user.get(position).getPlayerName());
                            user.remove(position);
                            // Removing the last entry hides the arrow, closes the popup and resets
                            // the arrow image. Otherwise the list is redrawn.
                            if (user.size() == 0) {
                                lb_account_arrow.setVisibility(View.INVISIBLE);
                                popUserSelect.dismiss();
                                lb_account_arrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.lb_account_arrow_down));
                            } else {
                                if (userAdapter!=null) {
                                    userAdapter.notifyDataSetChanged();
                                }
                            }
                            dialog.dismiss();
                        }
                    },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                            );
                }
            });

            usernametv.setText(user.get(position).getPlayerName());
            // Shows the entry's last game name after a fixed prefix.
            gamenametv.setText("最近登录：" + user.get(position).getGamename());
            View view = convertView.findViewById(R.id.lb_select_circle_tv);
            // The selection circle is shown only on the row whose name equals the account box
            // text, so it follows both typing and picking.
            String name = String.valueOf(usernametv.getText());
            if (name.equals(String.valueOf(lb_account.getText()))) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**删除本地用户信息的同时删除服务器端的记录
     *
     */
    private void deleteUserInfo(String id){
        // Sends the remote id through the base class's request helper. The reply comes back
        // through onHttpRespImpl like every other request.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("logininfo_imei_id", id);
        sendRequest("https://portal.example/api/business_center/deleteImeiLoginInfo", map);
    }

    /**
     * Shared by both boxes; only afterTextChanged acts.
     */
    private TextWatcher textListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // 密码最长12位
            if (editable == lb_pwd.getText() && editable.toString().length() > 12) {
                lb_pwd.setText(editable.toString().substring(0, 12));
                lb_pwd.setSelection(12);
            }

            // Delete icons are toggled only for the focused box: visible when it has text, hidden
            // when it is empty.
            if (activity.getCurrentFocus() != null) {
                int id = activity.getCurrentFocus().getId();
                if (lb_account.getId() == id) {
                    if (TextUtils.isEmpty(editable)) {
                        lb_account_delete.setVisibility(View.INVISIBLE);
                    } else {
                        lb_account_delete.setVisibility(View.VISIBLE);
                    }
                } else if (lb_pwd.getId() == id) {
                    if (TextUtils.isEmpty(editable)) {
                        lb_pwd_delete.setVisibility(View.INVISIBLE);
                    } else {
                        lb_pwd_delete.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };
    /**
     * On gaining focus, the focused box's underline takes the primary colour, the other underline
     * goes grey, and the other box's delete icon is hidden. Losing focus changes nothing.
     */
    private View.OnFocusChangeListener lineFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            EditText editText = (EditText) view;
            if (b) {
                if (editText.getId() == lb_account.getId()) {
                    lb_account_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    lb_pwd_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.lb_color_e4e4e4));
                    lb_pwd_delete.setVisibility(View.INVISIBLE);

                    // Here the account icon is only hidden when the box is empty, never shown; the
                    // watcher shows it on the next edit. The password branch both shows and hides
                    // its icon.
                    if (TextUtils.isEmpty(((EditText) view).getText())) {
                        lb_account_delete.setVisibility(View.INVISIBLE);
                    }
                }
                if (editText.getId() == lb_pwd.getId()) {
                    lb_account_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.lb_color_e4e4e4));
                    lb_pwd_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    lb_account_delete.setVisibility(View.INVISIBLE);

                    if (TextUtils.isEmpty(((EditText) view).getText())) {
                        lb_pwd_delete.setVisibility(View.INVISIBLE);
                    } else {
                        lb_pwd_delete.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    };

}
