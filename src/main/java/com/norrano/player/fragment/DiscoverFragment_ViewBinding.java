/*
 * Connects the fragment's views: the constructor sets mDiscoverRecyclerView from the view with ID
 * discover_recycler_view, and unbind sets it back to null.
 */
package com.norrano.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.norrano.player.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    target.mDiscoverRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.discover_recycler_view, "field 'mDiscoverRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind call fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscoverRecyclerView = null;
  }
}
