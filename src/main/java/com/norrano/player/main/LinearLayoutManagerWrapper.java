/*
 * A LinearLayoutManager that survives an adapter whose list changed without a matching notify
 * call: the IndexOutOfBoundsException RecyclerView throws from such a layout pass is caught and
 * logged, and the rest of that pass is skipped.
 */
package com.norrano.player.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LinearLayoutManagerWrapper", "onLayoutChildren: " + e.getMessage());
        }
    }
}
