/*
 * Wires SettingActivity's views. Each required view is found in the inflated layout and cast into
 * the matching activity field. For the clickable rows, the view is also kept in a field of this
 * binder and given a listener that forwards to target.onClick. unbind nulls the activity fields,
 * detaches each stored listener and drops the view references, and a second call throws because
 * the target is already cleared.
 */
package com.norrano.player.main;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Kept apart from the activity's fields so unbind can still detach listeners after those fields
   * are nulled.
   */
  private View faqView;
  private View feedBackView;
  private View shareappView;
  private View likeusFacebookView;
  private View aboutView;
  private View activitySettingView;
  private View rateUsView;
  private View batterSaveView;
  private View aboutUsRlView;

  /**
   * target is final so the anonymous listeners can capture it; they call the activity directly,
   * not through this.target.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    target.settingToolbar = Utils.findRequiredViewAsType(source, R.id.setting_toolbar, "field 'settingToolbar'", Toolbar.class);
    View view;
    // Lookup and cast are separate steps so one view serves both the field and the listener. The
    // description names both, so a missing id reports the field and the method in the error.
    view = Utils.findRequiredView(source, R.id.faq, "field 'faq' and method 'onClick'");
    target.faq = Utils.castView(view, R.id.faq, "field 'faq'", RelativeLayout.class);
    faqView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
    // click's reset runs on the main thread, so a rapid double tap on a row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_back, "field 'feedBack' and method 'onClick'");
    target.feedBack = Utils.castView(view, R.id.feed_back, "field 'feedBack'", RelativeLayout.class);
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The switch gets no click listener here; the activity sets its change listener itself in
    // onCreate.
    target.iswifiCb = Utils.findRequiredViewAsType(source, R.id.iswifi_cb, "field 'iswifiCb'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.shareapp, "field 'shareapp' and method 'onClick'");
    target.shareapp = Utils.castView(view, R.id.shareapp, "field 'shareapp'", RelativeLayout.class);
    shareappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.likeus_facebook, "field 'likeusFacebook' and method 'onClick'");
    target.likeusFacebook = Utils.castView(view, R.id.likeus_facebook, "field 'likeusFacebook'", RelativeLayout.class);
    likeusFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", TextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The root layout is wired to onClick too, so taps on empty space also reach the handler.
    view = Utils.findRequiredView(source, R.id.activity_setting, "field 'activitySetting' and method 'onClick'");
    target.activitySetting = Utils.castView(view, R.id.activity_setting, "field 'activitySetting'", LinearLayout.class);
    activitySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_us, "field 'mRateUs' and method 'onClick'");
    target.mRateUs = Utils.castView(view, R.id.rate_us, "field 'mRateUs'", RelativeLayout.class);
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batter_save, "field 'mBatterSave' and method 'onClick'");
    target.mBatterSave = Utils.castView(view, R.id.batter_save, "field 'mBatterSave'", LinearLayout.class);
    batterSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_rl, "field 'mAboutUsRl' and method 'onClick'");
    target.mAboutUsRl = Utils.castView(view, R.id.about_us_rl, "field 'mAboutUsRl'", RelativeLayout.class);
    aboutUsRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The order of nulling fields and removing listeners does not matter, because the listeners
    // are removed through this binder's own view fields.
    target.settingToolbar = null;
    target.faq = null;
    target.feedBack = null;
    target.iswifiCb = null;
    target.shareapp = null;
    target.likeusFacebook = null;
    target.about = null;
    target.activitySetting = null;
    target.mRateUs = null;
    target.mBatterSave = null;
    target.mAboutUsRl = null;

    // Removing each listener breaks the link from the view back to the activity captured by the
    // anonymous class.
    faqView.setOnClickListener(null);
    faqView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
    shareappView.setOnClickListener(null);
    shareappView = null;
    likeusFacebookView.setOnClickListener(null);
    likeusFacebookView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    activitySettingView.setOnClickListener(null);
    activitySettingView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    batterSaveView.setOnClickListener(null);
    batterSaveView = null;
    aboutUsRlView.setOnClickListener(null);
    aboutUsRlView = null;
  }
}
