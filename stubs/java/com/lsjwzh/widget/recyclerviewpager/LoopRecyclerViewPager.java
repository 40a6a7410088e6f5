package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for RecyclerViewPager's LoopRecyclerViewPager (not served): a horizontal RecyclerView
 * of full-width pages that settles on one page after each drag or fling.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    private boolean singlePageFling = true;
    private int currentPosition;

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The part of a page's width that a drag must pass to turn the page. */
    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    /** Pages a fling turns: its velocity times this factor, in page widths. */
    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void setSinglePageFling(boolean singlePageFling) {
        this.singlePageFling = singlePageFling;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private int toPage(int position) {
        return Math.max(0, Math.min(position, getAdapter().getItemCount() - 1));
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = toPage(position);
        super.scrollToPosition(currentPosition);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        currentPosition = toPage(position);
        super.smoothScrollToPosition(currentPosition);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int pages = Math.round(velocityX * flingFactor / Math.max(getWidth(), 1));
        if (singlePageFling || pages == 0)
            pages = Integer.signum(velocityX);
        smoothScrollToPosition(currentPosition + pages);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getWidth() > 0) {
            // After a drag: the next or previous page once the drag passed the trigger offset.
            float moved = computeHorizontalScrollOffset() - currentPosition * getWidth();
            if (Math.abs(moved) > triggerOffset * getWidth())
                smoothScrollToPosition(currentPosition + (int) Math.signum(moved));
            else if (moved != 0)
                smoothScrollToPosition(currentPosition);
        }
    }
}
