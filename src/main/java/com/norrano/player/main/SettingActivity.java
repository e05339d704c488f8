/*
 * Settings screen where a switch stores the Wi-Fi-only playback flag in the app's private
 * preferences. The other rows open help pages, a share sheet, the store listing, a Facebook page
 * or the about screen. onCreate binds the views and sets the switch from the stored flag before it
 * attaches the change listener, so restoring the state does not write it back. The two static
 * helpers build intents that fall back to web addresses when the native apps are missing.
 */
package com.norrano.player.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrano.player.R;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;

public class SettingActivity extends BaseActivity{


    @BindView(R.id.setting_toolbar)
    Toolbar settingToolbar;
    @BindView(R.id.faq)
    RelativeLayout faq;
    @BindView(R.id.feed_back)
    RelativeLayout feedBack;
    @BindView(R.id.iswifi_cb)
    SwitchCompat iswifiCb;
    @BindView(R.id.shareapp)
    RelativeLayout shareapp;
    @BindView(R.id.likeus_facebook)
    RelativeLayout likeusFacebook;
    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.activity_setting)
    LinearLayout activitySetting;
    @BindView(R.id.rate_us)
    RelativeLayout mRateUs;
    @BindView(R.id.batter_save)
    LinearLayout mBatterSave;
    @BindView(R.id.about_us_rl)
    RelativeLayout mAboutUsRl;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        settingToolbar.setNavigationIcon(R.drawable.g1);
        preferences = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        // One editor is kept for the activity's lifetime; each toggle puts the new value on it and
        // commits.
        preferencesEditor = preferences.edit();
        setSupportActionBar(settingToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.d("SettingActivity", "" + preferences.getBoolean(AppConstants.ONLY_WIFI, false));
        // A missing key counts as true here, so the switch starts on when nothing has been stored
        // yet.
        if (preferences.getBoolean(AppConstants.ONLY_WIFI, true)) {
            iswifiCb.setChecked(true);
        } else {
            iswifiCb.setChecked(false);
        }
        // Registered after setChecked above; with the listener already in place, restoring the
        // initial state would commit the value back on every launch.
        iswifiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // commit writes synchronously and returns once the value is stored, so the
                    // next read of the flag already sees it.
                    preferencesEditor.putBoolean(AppConstants.ONLY_WIFI, true).commit();
                    Log.d("SettingActivity", "TRUE");
                } else {
                    preferencesEditor.putBoolean(AppConstants.ONLY_WIFI, false).commit();
                    Log.d("SettingActivity", "FALSE");

                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One handler for every listed id. The generated binding attaches a listener to each of these
     * views that forwards here, and the switch picks the action by view id.
     */
    @OnClick({R.id.faq, R.id.feed_back, R.id.shareapp, R.id.rate_us, R.id.likeus_facebook, R.id.about_us_rl, R.id.about,
            R.id.activity_setting, R.id.batter_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.faq:
                WebActivity.start(this, "http://help.example/itube/faq.html",getString(R.string.faq));
                break;
            case R.id.feed_back:
                WebActivity.start(this, "http://help.example/itube/privacy.html",getString(R.string.feedback));
                break;
            case R.id.shareapp:
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The share text ends with a store link built from the running package name, so it
                // follows whatever package the app is installed under.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here's an app for you... \"Music Tube\", " +
                        "a third-party client that lets you stream unlimited music online from YouTube for FREE.\n"
                        + "https://play.google.com/store/apps/details?id=" +
                        getApplicationContext().getPackageName());
                // The chooser makes the user pick a target app each time rather than using a saved
                // default.
                startActivity(Intent.createChooser(shareIntent, "Share link using" ));
                break;
            case R.id.rate_us:
                MusicUtil.logAppEvent(SettingActivity.this,"Setting_rate_us");
                openPlayStore(SettingActivity.this);
                break;
            case R.id.likeus_facebook:
                MusicUtil.logAppEvent(SettingActivity.this,"Setting_like_us");
                Intent intent= getFacebookIntent(this);
                startActivity(intent);
                break;
            // The row and the about text both open the same screen.
            case R.id.about_us_rl:
            case R.id.about:
                startActivity(new Intent(this, AboutusActivity.class));
                break;
        }
    }
    /*
     * 获取facebook pager intent
     */
    public static Intent getFacebookIntent(Context context){
        // Picks the page address by the installed Facebook app's version code: at or above a fixed
        // threshold it uses the facewebmodal form, below it the page form. If that app is not
        // installed, getPackageInfo throws NameNotFoundException and the catch returns a plain web
        // address instead.
        try{
            String url = "";
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850){
                url = "fb://facewebmodal/f?href=https://www.facebook.com/Sample-Page-1000000000000000";
            } else {
                url = "fb://page/Sample-Page-1000000000000000";
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e){
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Sample-Page-1000000000000000"));
        }
    }
    /**
     * Opens this app's listing in the Play Store app by pointing its launch intent at the store's
     * URL handler activity with a market URI. If the store app is absent,
     * getLaunchIntentForPackage returns null and setComponent throws, so the catch opens the web
     * listing instead. A null activity does nothing.
     */
    public static void openPlayStore(Activity activity) {
        if (activity != null) {
            String pkgName = activity.getPackageName();
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                intent.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + pkgName));
                activity.startActivity(intent);
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + pkgName)));
            }
        }
    }


}
