/*
 * Job 12, playback: a tap on a top-list row asks for PlayerService with the row's extras; the
 * service, run as Android runs it, shows the floating player and loads the player page into the
 * WebViewManager's web view; the static calls switch what plays and stop it; the favorites
 * extras go on through the favorites; full screen borrows the web view and gives it back; the
 * Wi-Fi-only setting gates a play, and the first play asks for the overlay right.
 */
package com.norrano.player;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrano.player.mintube.FullscreenWebPlayer;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.mintube.WebViewManager;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.CountryRegion;
import com.norrano.player.util.MusicUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

import static com.norrano.player.TopChartTest.openTopList;
import static com.norrano.player.TopChartTest.playerStart;
import static com.norrano.player.TopChartTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Prefix of every URL the player loads; the tests build their expected URLs from it.
     */
    private static final String EMBED = "https://www.youtube.com/embed/";
    /**
     * Used for system services and preferences, and as the place where started and stopped
     * services and activities are recorded.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
    }

    /** The floating player's window among the views added to the window manager, or null. */
    private View playerWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.player_web_container) != null) {
                return view;
            }
        }
        return null;
    }

    /** The loading bar shows, drawn after (above) the web view in the player's container. */
    private static void assertLoadingBarAboveWebView(View window) {
        // The bar must be the container's last child so it draws over the web view. This is
        // checked again after full screen, once the web view has been put back into the same
        // container.
        android.view.ViewGroup container = window.findViewById(R.id.player_web_container);
        View loading = window.findViewById(R.id.player_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertSame(loading, container.getChildAt(container.getChildCount() - 1));
    }

    /**
     * WebViewManager hands out one static web view, so the same view moves from the floating
     * player to full screen and back.
     */
    private static String loaded() {
        return shadowOf(WebViewManager.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void tappedTopRowPlaysInFloatingPlayerThatSwitchesAndStops() throws Exception {
        RecyclerView list = openTopList();
        // Tapping the row's rl_ablum requests playback and also records one RecentlyPlayedBean for
        // the video.
        row(list, 14).findViewById(R.id.rl_ablum).performClick();
        Intent play = playerStart();
        assertEquals("com.shapps.ytube.action.playingweb", play.getAction());
        assertEquals(1, DataSupport.where("mVideoId = ?", "iR2JHtXS_oh").find(RecentlyPlayedBean.class).size());

        // Building the service with the play intent and starting it runs onCreate and
        // onStartCommand as Android would, which adds the player window and loads the URL.
        ServiceController<PlayerService> service =
                Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
        View window = playerWindow();
        WebView web = WebViewManager.getWebView();
        assertSame(window.findViewById(R.id.player_web_container), web.getParent());
        String us = CountryRegion.US.getCode();
        // Worked example: the row at adapter position 14 loads with index=13, one less, and list
        // set to the US region code.
        assertEquals(EMBED + "iR2JHtXS_oh?autoplay=1&list=" + us + "&index=13", loaded());
        assertLoadingBarAboveWebView(window);

        // Completing the page load is what lets the loading bar hide once the main looper idles.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // With a null list, only the video is loaded with autoplay. With a list code, loadVideo
        // starts at index 0.
        PlayerService.playVideo("Lchg2dGUbO0", null);
        assertEquals(EMBED + "Lchg2dGUbO0?autoplay=1", loaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, window.findViewById(R.id.player_loading).getVisibility());
        PlayerService.loadVideo("f5cXwgjs0aE", us);
        assertEquals(EMBED + "f5cXwgjs0aE?autoplay=1&list=" + us + "&index=0", loaded());

        // stopPlayback asks Android to stop PlayerService, which is recorded on the application.
        // destroy() then runs onDestroy, which removes the window.
        PlayerService.stopPlayback(app);
        assertEquals(PlayerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(playerWindow());
    }

    @Test
    public void favoritesPlayOnThroughTheRestAndFullScreenBorrowsTheWebView() throws Exception {
        // AppConstants.myFavorites is the play order. The extras Fav_Tag 1 and Current_position 0
        // start from the first favorite.
        AppConstants.myFavorites = new ArrayList<>();
        for (String id : new String[]{"Lchg2dGUbO0", "f5cXwgjs0aE", "gmv54pfxk0Q"}) {
            MyfavoriteBean favorite = new MyfavoriteBean();
            favorite.setmVideoId(id);
            AppConstants.myFavorites.add(favorite);
        }
        Intent play = new Intent(app, PlayerService.class).setAction("com.shapps.ytube.action.playingweb")
                .putExtra("VID_ID", "Lchg2dGUbO0").putExtra("Fav_Tag", 1).putExtra("Current_position", 0);
        Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
        // Worked example: from position 0 the URL plays Lchg2dGUbO0 and queues the other two
        // favorites in list order, comma-separated, in the playlist parameter.
        String url = EMBED + "Lchg2dGUbO0?autoplay=1&playlist=f5cXwgjs0aE,gmv54pfxk0Q";
        assertEquals(url, loaded());

        View window = playerWindow();
        WebView web = WebViewManager.getWebView();
        // Full screen hides the floating window rather than removing it. Building the started
        // FullscreenWebPlayer moves the same WebView into layout_fullscreen, and the last loaded
        // URL stays the same.
        window.findViewById(R.id.player_fullscreen).performClick();
        assertEquals(View.GONE, window.getVisibility());
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullscreenWebPlayer.class.getName(), full.getComponent().getClassName());
        FullscreenWebPlayer player = Robolectric.buildActivity(FullscreenWebPlayer.class, full).setup().get();
        assertSame(player.findViewById(R.id.layout_fullscreen), web.getParent());
        assertEquals(url, loaded());

        // Back returns the web view to the floating container, shows the window again with the
        // loading bar on top, and finishes the full-screen activity.
        player.onBackPressed();
        assertSame(window.findViewById(R.id.player_web_container), web.getParent());
        assertEquals(View.VISIBLE, window.getVisibility());
        assertLoadingBarAboveWebView(window);
        assertTrue(player.isFinishing());
    }

    @Test
    public void wifiOnlySettingBlocksPlayWithDialogUntilWifiConnects() throws Exception {
        // commit() writes the ONLY_WIFI flag at once, before the tap reads it.
        app.getSharedPreferences(AppConstants.PREFS_NAME, 0).edit().putBoolean(AppConstants.ONLY_WIFI, true).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as available but not connected: the last two arguments are isAvailable
        // true and isConnected false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        RecyclerView list = openTopList();
        row(list, 0).findViewById(R.id.ll_info_tv).performClick();
        // With the gate on and no Wi-Fi, no service is started and a dialog mentioning wifi is
        // shown instead.
        assertNull(playerStart());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("wifi"));
        // The first play asks for the right to draw the floating player; later plays do not.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Once Wi-Fi is connected, the same tap starts PlayerService with row 0's video id, and no
        // second overlay request is made.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        row(list, 0).findViewById(R.id.ll_info_tv).performClick();
        assertEquals("nLNY2PG17_D", playerStart().getStringExtra("VID_ID"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anotherAppIsOnTopWhenTheAppsProcessIsNotInTheForeground() {
        ActivityManager.RunningAppProcessInfo own =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // With its own process marked cached, the app counts as having another app on top. Marked
        // foreground, it does not.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(own));
        assertTrue(MusicUtil.isOtherAppOnTop(app));
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertEquals(false, MusicUtil.isOtherAppOnTop(app));
    }
}
