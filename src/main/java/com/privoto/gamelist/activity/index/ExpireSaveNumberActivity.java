/*
 * Shows a read-only list of save-number items that the caller passes in as a Parcelable array list
 * under the "data" extra. No request is made; the list from the intent goes straight to a
 * SaveNumberAdaper.
 */
package com.privoto.gamelist.activity.index;

import android.os.Bundle;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.BaseRecycleViewActivity;
import com.privoto.gamelist.adapter.SaveNumberAdaper;
import com.privoto.gamelist.bean.SaveNumberBean;

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 存号箱列表
 */
@ContentView(R.layout.savenumber_recycleview)
public class ExpireSaveNumberActivity extends BaseRecycleViewActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        } else {
            // A missing "data" extra yields null, and that null is handed to the adapter
            // unchanged.
            List<SaveNumberBean> list = getIntent().getParcelableArrayListExtra("data");
            SaveNumberAdaper adaper = new SaveNumberAdaper(this);
            adaper.appendToList(0, list);
            mRecyclerView.setAdapter(adaper);
            // Pull-to-refresh is turned off because the list only comes from the intent. For the
            // same reason the refresh and load-more hooks below do nothing.
            swipeRefreshLayout.setEnabled(false);
        }
    }


    @Override
    protected void initView() {
        super.initView();
        initReycleView();
        setTitleText("存号箱");
        setDefBackBtn();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }


    @Override
    protected void onRefreshAction() {

    }

    @Override
    protected void onLoadMoreAction() {

    }

}
