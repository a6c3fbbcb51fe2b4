/*
 * Lists the download tasks held by the DownloadManager singleton, shown in a RecyclerView with
 * sticky headers, or an empty view with a button that jumps to the home tab when there are none.
 * refresh rebuilds the whole list from the manager and runs from initView, onResume and a receiver
 * for the three download broadcasts that IndexFragment also listens to. Row taps open the game
 * detail screen, and the share menu reads the link and name saved in preferences by the home
 * screen's QR request.
 */
package com.privoto.gamelist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.MainActivity;
import com.privoto.gamelist.activity.index.GameDetailActivity;
import com.privoto.gamelist.activity.user.SearchActivity;
import com.privoto.gamelist.adapter.ManagerRecycleViewAdapter;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.download.DownloadInfo;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.interfaces.OnRecyclerViewItemClickListener;
import com.privoto.gamelist.utils.SPUtil;
import com.privoto.gamelist.utils.ShareUtils;
import com.privoto.gamelist.view.StickyRecyclerHeaders.StickyRecyclerHeadersDecoration;
import com.privoto.gamelist.constance.SpKey;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理单元化
 */
@ContentView(R.layout.activity_download)
public class ManagerFragment extends BaseFragment implements OnRecyclerViewItemClickListener, Toolbar.OnMenuItemClickListener {
    @ViewInject(R.id.index_query_tv)
    private TextView index_query_tv;
    @ViewInject(R.id.detail_toolbar)
    private Toolbar detail_toolbar;
    private DownloadManager downloadManager;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;
    private ManagerRecycleViewAdapter managerRecycleViewAdapter;
    @ViewInject(R.id.manager_emptyview)
    private LinearLayout manager_emptyview;
    @ViewInject(R.id.download_find)
    private Button download_find_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        index_query_tv.setOnClickListener(this);
        download_find_btn.setOnClickListener(this);
        detail_toolbar.inflateMenu(R.menu.detail_toolbar_white_share);
        detail_toolbar.setOnMenuItemClickListener(this);
        // The manager is a shared singleton, so the list shown here is the same task state the
        // rest of the app updates.
        downloadManager = DownloadManager.getInstance();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        managerRecycleViewAdapter = new ManagerRecycleViewAdapter(getActivity());
        managerRecycleViewAdapter.setOnItemClickListener(this);
        recycler_view.setAdapter(managerRecycleViewAdapter);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(managerRecycleViewAdapter);
        recycler_view.addItemDecoration(headersDecor);
        refresh();
        regist();
    }

    private void refresh() {
        List<DownloadInfo> list = downloadManager.getDownloadInfoList();
        // With no tasks only the empty view shows; otherwise the empty view is hidden and the list
        // is rebuilt.
        if (list.size() == 0) {
            manager_emptyview.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        } else {
            manager_emptyview.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
            // Sorts the returned list in place: tasks whose getIninstall is false come before
            // those where it is true, and within each group larger ids come first. For example ids
            // 3 and 5, both not installing, sort as 5 then 3.
            Collections.sort(list, new Comparator<DownloadInfo>() {
                @Override
                public int compare(DownloadInfo lhs, DownloadInfo rhs) {
                    if (lhs == rhs) {
                        return 0;
                    } else {
                        if (lhs.getIninstall() && rhs.getIninstall() ||
                                !lhs.getIninstall() && !rhs.getIninstall()) {
                            return lhs.getId() <= rhs.getId() ? 1 : -1;
                        } else if (lhs.getIninstall()) {
                            return 1;
                        } else {
                            if (rhs.getIninstall()) {
                                return -1;
                            }
                        }
                        return 0;
                    }
                }
            });
            // The adapter is cleared and refilled from position 0 on every refresh, so nothing
            // from the previous list remains.
            managerRecycleViewAdapter.cleanAll();
            managerRecycleViewAdapter.appendToList(0,list);
            managerRecycleViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up task changes made while another screen was in front.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the failure is caught and logged.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Api.BrocastAction.ACTION_REFRESH_MANAGER.equals(action)) {
                    String send = intent.getStringExtra(Api.Constant.SEND);
                    // A REFRESH_MANAGER broadcast whose SEND extra equals MANAGER_SEND is ignored;
                    // any other sender, or no extra, triggers a refresh.
                    if (!Api.Constant.MANAGER_SEND.equals(send)) refresh();
                } else if (Api.BrocastAction.ACTION_FINISH_DOWNLOAD.equals(action)) {
                    refresh();
                } else if (Api.BrocastAction.ACTION_DELETE_TASK.equals(action)) {
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Api.BrocastAction.ACTION_REFRESH_MANAGER);
        intentFilter.addAction(Api.BrocastAction.ACTION_FINISH_DOWNLOAD);
        intentFilter.addAction(Api.BrocastAction.ACTION_DELETE_TASK);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * 查找
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.index_query_tv:
                skipSearchActvity();
                break;
            case R.id.download_find:
                // The empty-view button simulates a tap on MainActivity's index tab; hosted in any
                // other activity it does nothing.
                if (getActivity() instanceof MainActivity) {
                    MainActivity ac = (MainActivity) getActivity();
                    if (ac != null)
                        ac.main_tab_index.performClick();
                }
        }
    }


    private void skipSearchActvity() {
        Intent i = new Intent(getActivity(), SearchActivity.class);
        startActivity(i);
    }


    @Override
    public void onItemClick(View v, Object o) {
        // Only DownloadInfo rows respond; the pack id is turned into a String before it is put in
        // the "id" extra for the detail screen.
        if (o instanceof DownloadInfo) {
            DownloadInfo info = (DownloadInfo) o;
            Intent intent = new Intent(getActivity(), GameDetailActivity.class);
            intent.putExtra("id", info.getPackId() + "");
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.item_share:
                // Uses the link and name saved to preferences by IndexFragment's qr_code reply,
                // with empty defaults if that reply has not arrived yet; the name fills both of
                // the last two arguments.
                new ShareUtils().share(getActivity(), SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_URL_, "")
                        , SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""),
                        SPUtil.get(SpKey.XmlName.PRIVOTO_HISTORY_DATA, SpKey.KeyName._REQUEST_CODE_APP_NAME__, ""));
                break;
        }
        // The menu item is still passed on to the base class's onOptionsItemSelected after the
        // share is started.
        return super.onOptionsItemSelected(item);
    }
}
