/*
 * Scroll listener meant for subclassing: when a RecyclerView stops scrolling, it reports reaching
 * the top or bottom through two empty hooks.
 */
package com.syrivik.hdlive.listener;

import android.support.v7.widget.RecyclerView;

public class EdgeScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // A list too short to scroll cannot move either way, so it fires both hooks on the
                // same idle event.
                if (!recyclerView.canScrollVertically(-1)) {
                    onReachTop();
                }
                if (!recyclerView.canScrollVertically(1)) {
                    onReachBottom();
                }
                break;
        }
    }

    public void onReachBottom() {
    }

    public void onReachTop() {
    }
}
