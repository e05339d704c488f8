/*
 * Binds the web screen's toolbar to its activity field on construction and clears that field on
 * unbind.
 */
package com.norrano.player.main;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

@SuppressWarnings("ALL")

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mWebToolbar = Utils.findRequiredViewAsType(source, R.id.web_toolbar, "field 'mWebToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebToolbar = null;
  }
}
