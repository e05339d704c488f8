/* Job 14: settings (SettingActivity, WebActivity, AboutusActivity); job 15: FolderListActivity. */
package com.norrano.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrano.player.main.AboutusActivity;
import com.norrano.player.main.FolderListActivity;
import com.norrano.player.main.SettingActivity;
import com.norrano.player.main.WebActivity;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the settings screen by clicking a view, idling the main looper and reading the activity
 * it started; click does these three steps, and assertWebPage also builds the WebActivity from the
 * intent. The first test runs with no store or Facebook package known, so rating and liking open
 * web addresses; the second registers both in the package manager shadow to get app intents,
 * including a Facebook version cutoff. The last test opens FolderListActivity only to check its
 * toolbar and list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingActivity settings;

    @Before
    public void enableButterKnifeClicks() throws Exception {
        // ButterKnife drops a click until the previous click's re-enable has run on the main looper;
        // its static flag outlives a test whose looper was not idled after a click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null stands for the instance; setting it true lets this test's
        // first click register.
        enabled.setBoolean(null, true);
    }

    private Intent click(int id) {
        settings.findViewById(id).performClick();
        // Idling runs the re-enable posted by this click, so the next click in the same test is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric returns null here if the click started no activity.
        return shadowOf(settings).getNextStartedActivity();
    }

    private void assertWebPage(int id, String url, String title) {
        Intent page = click(id);
        assertEquals(url, page.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(title, ((Toolbar) web.findViewById(R.id.web_toolbar)).getTitle().toString());
        // The WebView was loaded with the same url extra the settings screen sent.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
    }

    @Test
    public void wifiSwitchPagesShareRateLikeAndAbout() {
        Application app = RuntimeEnvironment.getApplication();
        settings = Robolectric.setupActivity(SettingActivity.class);
        SwitchCompat wifiOnly = settings.findViewById(R.id.iswifi_cb);
        // Wi-Fi only starts on.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(app.getSharedPreferences(AppConstants.PREFS_NAME, 0).getBoolean(AppConstants.ONLY_WIFI, true));
        // With the preference off the requirement is met regardless of connection; once it is back
        // on it fails, because Robolectric's Wi-Fi is not connected.
        assertTrue(MusicUtil.isWifiRequirementMet(app));
        wifiOnly.performClick();
        assertTrue(app.getSharedPreferences(AppConstants.PREFS_NAME, 0).getBoolean(AppConstants.ONLY_WIFI, false));
        assertFalse(MusicUtil.isWifiRequirementMet(app));

        assertWebPage(R.id.faq, "http://help.example/itube/faq.html", "FAQ");
        assertWebPage(R.id.feed_back, "http://help.example/itube/privacy.html", "Feedback");

        Intent share = click(R.id.shareapp);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text ends with the
        // store details path.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norrano.player"));

        Intent rate = click(R.id.rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // With no store app known, rating opens the web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.norrano.player", rate.getDataString());
        Intent like = click(R.id.likeus_facebook);
        assertEquals("https://www.facebook.com/Sample-Page-1000000000000000", like.getDataString());

        Intent about = click(R.id.about_us_rl);
        assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());
        AboutusActivity aboutUs = Robolectric.buildActivity(AboutusActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) aboutUs.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void storeAndFacebookAppsGetTheirOwnIntents() {
        settings = Robolectric.setupActivity(SettingActivity.class);
        ShadowPackageManager pm = shadowOf(settings.getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        pm.addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The store activity is registered together with a MAIN/LAUNCHER filter; with both, the
        // rate click targets the store's URL handler with a market: address.
        pm.addIntentFilterForActivity(store, launcher);
        Intent rate = click(R.id.rate_us);
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", rate.getComponent().getClassName());
        assertEquals("market://details?id=com.norrano.player", rate.getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        pm.installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/Sample-Page-1000000000000000",
                click(R.id.likeus_facebook).getDataString());
        // The installed PackageInfo is changed in place, so the next click sees the lower version
        // without reinstalling.
        pm.getInternalMutablePackageInfo("com.facebook.katana").versionCode = 3002849;
        assertEquals("fb://page/Sample-Page-1000000000000000", click(R.id.likeus_facebook).getDataString());
    }

    @Test
    public void folderListOpensWithItsToolbarAndList() {
        FolderListActivity folders = Robolectric.setupActivity(FolderListActivity.class);
        assertNotNull((Toolbar) folders.findViewById(R.id.folder_toolbar));
        assertNotNull((RecyclerView) folders.findViewById(R.id.folderlist_rec));
        // isShown needs the list and every parent to be visible, so the layout did not hide it.
        assertTrue(folders.findViewById(R.id.folderlist_rec).isShown());
    }
}
