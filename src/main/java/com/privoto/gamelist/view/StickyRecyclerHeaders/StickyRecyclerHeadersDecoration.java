/*
 * Turns adapter header ids into section headers for a RecyclerView. getItemOffsets opens a gap
 * above each row that starts a section. onDrawOver paints headers into those gaps, adds a pinned
 * copy for the first visible row, and records where each one went so findHeaderPositionUnder can
 * answer taps for the touch listener. getHeaderView builds one holder per header id, then rebinds,
 * measures and lays it out on every call.
 */
package com.privoto.gamelist.view.StickyRecyclerHeaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Draws each section's header above its first row and pins the current one at the top.
 * Positions past the adapter's count (a wrapping adapter's footer) get no header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by header id, so the rows of one section reuse a single holder, which is rebound for
     * whichever row asks.
     */
    private final HashMap<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<>();
    // adapter position -> where its header was last drawn
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position (-1) gets no gap, since hasNewHeader rejects negative
        // positions.
        outRect.set(0, hasNewHeader(position) ? getHeaderView(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Cleared each frame so a tap never hits a header drawn in an earlier frame.
        mHeaderRects.clear();
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the topmost child carries the pinned header, even when its row is in the middle
            // of a section.
            boolean pinned = i == 0 && hasHeader(position);
            if (!pinned && !hasNewHeader(position)) continue;
            View header = getHeaderView(parent, position);
            int h = header.getHeight();
            // Each header sits just above its row, in the gap that getItemOffsets reserved.
            int top = (int) child.getY() - h;
            if (pinned) {
                top = Math.max(top, parent.getPaddingTop());
                // the next section's header pushes the pinned one up
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int p = parent.getChildAdapterPosition(next);
                    if (hasNewHeader(p)) {
                        // With h of 40 and a next header 40 tall on a row at y 70, top becomes 70
                        // - 40 - 40 = -10, so the pinned header slides up as the next one arrives.
                        top = Math.min(top, (int) next.getY() - getHeaderView(parent, p).getHeight() - h);
                        break;
                    }
                }
                // measuring the next header may have rebound a shared cached view
                header = getHeaderView(parent, position);
            }
            c.save();
            c.translate(left, top);
            header.draw(c);
            c.restore();
            mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + h));
        }
    }

    /**
     * Adapter position of the row whose drawn header contains the point, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        // Keys run in ascending position order, so scanning backward lets the higher position win
        // where two rects overlap.
        for (int i = mHeaderRects.size() - 1; i >= 0; i--) {
            if (mHeaderRects.valueAt(i).contains(x, y)) return mHeaderRects.keyAt(i);
        }
        return -1;
    }

    /**
     * The header view for a row, bound for that position and laid out at the parent's width.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaders.put(id, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            // Without layout params the header fills the width and wraps its height.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
        // An UNSPECIFIED height lets a wrap_content header take its natural height.
        int heightSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
                parent.getPaddingTop() + parent.getPaddingBottom(), lp.height);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin; onDrawOver moves the canvas to place it.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    long getHeaderId(int position) {
        return mAdapter.getHeaderId(position);
    }

    private boolean hasHeader(int position) {
        // Positions past the adapter's count, such as a footer added by a wrapper, have no header.
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    private boolean hasNewHeader(int position) {
        return hasHeader(position)
                && (position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position));
    }
}
