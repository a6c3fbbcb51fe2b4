/*
 * Turns taps on drawn headers into header clicks. A GestureDetector sees touches only through
 * onInterceptTouchEvent. On a single tap-up it asks the decoration which header lies under the
 * point and, if there is one, plays the click sound and reports the header view, adapter position
 * and header id.
 */
package com.privoto.gamelist.view.StickyRecyclerHeaders;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Reports taps on the headers drawn by a StickyRecyclerHeadersDecoration.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector mTapDetector;
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecor;
    private OnHeaderClickListener mOnHeaderClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
        mRecyclerView = recyclerView;
        mDecor = decor;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Touch coordinates are relative to the RecyclerView, the same space in which the
                // decoration recorded its rects.
                int position = mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1) return false;
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                // Rebinds the shared header for this position, so the listener gets a view showing
                // this row's header.
                mOnHeaderClickListener.onHeaderClick(mDecor.getHeaderView(mRecyclerView, position), position,
                        mDecor.getHeaderId(position));
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /**
     * With no listener set the detector is never fed, so onSingleTapUp cannot reach a null
     * listener.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // a tap on a header takes the gesture, so the row drawn under it is not clicked too
        return mOnHeaderClickListener != null && mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
