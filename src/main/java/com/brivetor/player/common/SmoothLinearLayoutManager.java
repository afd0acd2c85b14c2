package com.brivetor.player.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import p40fa73c9.pd27f5a16.pbea71c4f.layout.HorizontalLayoutManager;

/**
 * A vertical list layout manager (rows call setOrientation for horizontal ones) whose smooth
 * scrolls bring the target item to the start of the list.
 */
public class SmoothLinearLayoutManager extends HorizontalLayoutManager {

    public SmoothLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
