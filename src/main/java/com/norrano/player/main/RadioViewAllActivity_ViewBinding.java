/*
 * Finds the radios toolbar and fragment container of RadioViewAllActivity in the given root view
 * and stores them on the activity. unbind nulls both fields and drops the target, so a second
 * unbind throws.
 */
package com.norrano.player.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class RadioViewAllActivity_ViewBinding implements Unbinder {
  private RadioViewAllActivity target;

  public RadioViewAllActivity_ViewBinding(RadioViewAllActivity target, View source) {
    this.target = target;

    target.mRadiosToolbar = Utils.findRequiredViewAsType(source, R.id.radios_toolbar, "field 'mRadiosToolbar'", Toolbar.class);
    // The lookup is required and typed, so a layout without this id, or with a view of another
    // class, makes construction fail instead of leaving the field null.
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RadioViewAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadiosToolbar = null;
    target.mFragmentContainer = null;
  }
}
