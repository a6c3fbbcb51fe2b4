package com.privoto.gamelist.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Looping pager over the views of buildViews(): with two or more pages the count is endless and
 * position % size picks the view.
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;
    private int realPageCount;

    public AutoScrollViewPagerAdapter(Context context) {
        viewList = buildViews();
        realPageCount = viewList.size();
        // The pager holds three pages at once; with two or three banners one view would be needed in
        // two places, so the views are built twice.
        if (realPageCount > 1 && realPageCount < 4)
            viewList.addAll(buildViews());
    }

    public abstract List<View> buildViews();

    public int getRealPageCount() {
        return realPageCount;
    }

    public List<View> getViewList() {
        return viewList;
    }

    @Override
    public int getCount() {
        return realPageCount > 1 ? Integer.MAX_VALUE : realPageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position % viewList.size());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
