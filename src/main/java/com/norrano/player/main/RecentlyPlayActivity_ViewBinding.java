/*
 * Finds the toolbar, recycler view and root layout of RecentlyPlayActivity in the inflated content
 * and assigns them to its fields. unbind releases the target and nulls the three fields, and it
 * throws if called again once the target is gone.
 */
package com.norrano.player.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class RecentlyPlayActivity_ViewBinding implements Unbinder {
  private RecentlyPlayActivity target;

  public RecentlyPlayActivity_ViewBinding(RecentlyPlayActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class stops binding
    // with an exception instead of leaving a null field.
    target.playRecentlyToolbar = Utils.findRequiredViewAsType(source, R.id.play_recently_toolbar, "field 'playRecentlyToolbar'", Toolbar.class);
    target.playRecentlyRecyvle = Utils.findRequiredViewAsType(source, R.id.play_recently_recyvle, "field 'playRecentlyRecyvle'", RecyclerView.class);
    target.activityRecentlyPlay = Utils.findRequiredViewAsType(source, R.id.activity_recently_play, "field 'activityRecentlyPlay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentlyPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playRecentlyToolbar = null;
    target.playRecentlyRecyvle = null;
    target.activityRecentlyPlay = null;
  }
}
