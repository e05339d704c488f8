/*
 * Assigns SearchFragment's search views from the layout by id and forwards taps on the clear icon
 * to the fragment's onClick. unbind nulls the same fields, removes that click listener, and may
 * run only once.
 */
package com.norrano.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Kept apart from the fragment's searchClean field so unbind can still detach the listener after
   * that field is nulled.
   */
  private View searchCleanView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", AutoCompleteTextView.class);
    View view;
    // Looked up once as a plain View, so the same instance serves both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.search_clean, "field 'searchClean' and method 'onClick'");
    target.searchClean = Utils.castView(view, R.id.search_clean, "field 'searchClean'", ImageView.class);
    searchCleanView = view;
    // Quick repeated taps reach onClick once, since the debouncing listener ignores clicks until
    // it re-enables itself on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchRecordRecycleView = Utils.findRequiredViewAsType(source, R.id.search_record_recycle, "field 'mSearchRecordRecycleView'", RecyclerView.class);
    target.mSearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler_view, "field 'mSearchResultRecyclerView'", RecyclerView.class);
    target.mSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress_bar, "field 'mSearchProgressBar'", ProgressBar.class);
    target.mAfterSearch = Utils.findRequiredViewAsType(source, R.id.after_search, "field 'mAfterSearch'", RelativeLayout.class);
    target.mSearchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'mSearchLl'", LinearLayout.class);
  }

  @Override public void unbind() {
    SearchFragment target = this.target;
    // A second call throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.searchClean = null;
    target.mSearchRecordRecycleView = null;
    target.mSearchResultRecyclerView = null;
    target.mSearchProgressBar = null;
    target.mAfterSearch = null;
    target.mSearchLl = null;

    // Unhooked so the view no longer calls back into the fragment.
    searchCleanView.setOnClickListener(null);
    searchCleanView = null;
  }
}
