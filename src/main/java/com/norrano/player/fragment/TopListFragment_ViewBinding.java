/*
 * Assigns TopListFragment's views by id and sends retry-button taps to onViewClicked through a
 * debouncing listener. unbind nulls those fields, removes the listener, and may run only once.
 */
package com.norrano.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class TopListFragment_ViewBinding implements Unbinder {
  private TopListFragment target;

  /**
   * Holds the retry button view so unbind can remove its listener after mRetryButton is nulled.
   */
  private View retryView;

  public TopListFragment_ViewBinding(final TopListFragment target, View source) {
    this.target = target;

    target.mNetworkErrorLl = Utils.findRequiredViewAsType(source, R.id.network_error_ll, "field 'mNetworkErrorLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onViewClicked'");
    target.mRetryButton = Utils.castView(view, R.id.retry_button, "field 'mRetryButton'", Button.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, since onViewClicked is called with no arguments.
        target.onViewClicked();
      }
    });
    target.mTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'mTopRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override public void unbind() {
    TopListFragment target = this.target;
    // Throws on a second unbind because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetworkErrorLl = null;
    target.mRetryButton = null;
    target.mTopRecyclerView = null;
    target.mProgressBar = null;

    // Removing the listener stops a later tap from reaching a fragment whose fields are already
    // null.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
