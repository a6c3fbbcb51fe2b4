/*
 * Hosts three tab fragments in one container, showing the chosen one and hiding the rest.
 * initEvent wires the tab buttons and opens the tab named by the intent extra; each click then
 * calls showTab, which adds a fragment the first time its tab is shown and afterwards only hides
 * and shows, so each fragment keeps its state across tab switches.
 */
package com.privoto.gamelist.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privoto.gamelist.R;
import com.privoto.gamelist.constance.Api;
import com.privoto.gamelist.fragment.IndexFragment;
import com.privoto.gamelist.fragment.ManagerFragment;
import com.privoto.gamelist.fragment.MineFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Tab host: home, download manager, mine. The int extra "SHOWMANAGER" (Api.Tabs) picks the tab.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.main_tab_index)
    public TextView main_tab_index;
    @ViewInject(R.id.main_tab_manager)
    private TextView main_tab_manager;
    @ViewInject(R.id.main_tab_mine)
    private TextView main_tab_mine;

    @Override
    protected void initEvent() {
        super.initEvent();
        main_tab_index.setOnClickListener(this);
        main_tab_manager.setOnClickListener(this);
        main_tab_mine.setOnClickListener(this);
        showTab(getIntent().getIntExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.index));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_tab_index:
                showTab(Api.Tabs.index);
                break;
            case R.id.main_tab_manager:
                showTab(Api.Tabs.manage);
                break;
            case R.id.main_tab_mine:
                showTab(Api.Tabs.mine);
                break;
        }
    }

    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments are created on first show and found again by tag (also after a restore).
        for (int i = Api.Tabs.index; i <= Api.Tabs.mine; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i != tab) {
                if (fragment != null)
                    ft.hide(fragment);
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.main_container, newFragment(i), "tab" + i);
            }
        }
        // commitNow applies the transaction at once, so the next showTab's findFragmentByTag
        // already sees fragments added here; a deferred commit could let a quick second tap add a
        // duplicate.
        ft.commitNow();
        // Only the matching button is selected; an extra outside the three constants leaves all
        // buttons unselected and every fragment hidden.
        main_tab_index.setSelected(tab == Api.Tabs.index);
        main_tab_manager.setSelected(tab == Api.Tabs.manage);
        main_tab_mine.setSelected(tab == Api.Tabs.mine);
    }

    private Fragment newFragment(int tab) {
        if (tab == Api.Tabs.manage)
            return new ManagerFragment();
        if (tab == Api.Tabs.mine)
            return new MineFragment();
        Fragment index = new IndexFragment();
        // IndexFragment reads it: 1 (opened on the manager tab) skips the update check.
        Bundle args = new Bundle();
        args.putInt(Api.Tabs.SHOWMANAGER, getIntent().getIntExtra(Api.Tabs.SHOWMANAGER, Api.Tabs.index));
        index.setArguments(args);
        return index;
    }
}
