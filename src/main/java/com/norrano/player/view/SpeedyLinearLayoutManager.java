/*
 * A LinearLayoutManager whose smooth scrolls run faster than the default one: each pixel
 * takes MILLISECONDS_PER_INCH / densityDpi ms instead of 25 / densityDpi ms.
 */
package com.norrano.player.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to scroll one inch. At 440 dpi a pixel takes 5 / 440 ≈ 0.011 ms, so 1000 pixels
     * take about 11 ms, against about 57 ms at 25 ms per inch.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made for each call with the requested target; startSmoothScroll stops
        // any smooth scroll still running before it starts this one.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
