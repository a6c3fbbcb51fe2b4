/*
 * Pages a ViewPager forward on a timer. start posts a Runnable on a Handler, and the Runnable
 * advances one page and reposts itself, so the loop runs until onPause or setScrooll(false)
 * removes it. setAutoScrollDurationFactor uses reflection to swap in a Scroller that stretches or
 * shortens each page-turn animation.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval while started and scroll-enabled.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private boolean isScrollEnable = true;
    private Handler handler = new Handler();
    /**
     * Reposted on every run, even when the adapter has one page or none, so only removeCallbacks
     * ends the loop.
     */
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1)
                setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** scales the page-turn animation time; ViewPager keeps its Scroller private */
    public void setAutoScrollDurationFactor(final double factor) {
        try {
            // Both private fields are looked up by name; if either is absent, the exception is
            // printed and the default scroller stays in use.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // A factor of 2 turns a 250 ms scroll into 500 ms, and 0.5 turns it into 125
                    // ms.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Removing first leaves exactly one pending Runnable, so repeated start or onResume calls
        // do not stack timers.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void setScrooll(boolean enable) {
        isScrollEnable = enable;
        // Disabling drops the pending turn, and enabling again does not restart it until start is
        // called.
        if (!enable)
            handler.removeCallbacks(next);
    }

    public boolean getIsScrollEnable() {
        return isScrollEnable;
    }

    public void onPause() {
        handler.removeCallbacks(next);
    }

    public void onResume() {
        start();
    }
}
