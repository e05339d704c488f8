/*
 * Binds PlaylistActivity's genres toolbar from the inflated view when constructed and clears it on
 * unbind. The binder holds the target only between those two calls, so a second unbind throws.
 */
package com.norrano.player.main;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class PlaylistActivity_ViewBinding implements Unbinder {
  private PlaylistActivity target;

  public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
    this.target = target;

    target.mGenresToolbar = Utils.findRequiredViewAsType(source, R.id.genres_toolbar, "field 'mGenresToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlaylistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGenresToolbar = null;
  }
}
