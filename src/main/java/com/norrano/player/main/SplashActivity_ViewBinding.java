/*
 * Binds and releases SplashActivity's mEnetrText field: the constructor looks up the enetr_text
 * view in source through Utils.findRequiredViewAsType, and unbind sets the field back to null.
 */
package com.norrano.player.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mEnetrText = Utils.findRequiredViewAsType(source, R.id.enetr_text, "field 'mEnetrText'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnetrText = null;
  }
}
