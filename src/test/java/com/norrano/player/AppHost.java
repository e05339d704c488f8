/*
 * What the host does for the app under Robolectric: the YouTube stand-in server on 127.0.0.1,
 * AppConstants' addresses pointed at it, and waiting for work that arrives from other threads.
 */
package com.norrano.player;

import android.os.Looper;

import com.norrano.player.util.AppConstants;

import java.util.concurrent.Callable;

import standin.YoutubeStandIn;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    private static YoutubeStandIn server;

    /** Starts the stand-in once per JVM and points every service address at it. */
    public static void pointAppAtStandIn() {
        if (server == null) {
            server = YoutubeStandIn.start();
        }
        String base = server.baseUrl();
        AppConstants.playlistItemsUrl = base + "/youtube/v3/playlistItems";
        AppConstants.searchUrl = base + "/youtube/v3/search";
        AppConstants.videosUrl = base + "/youtube/v3/videos";
        AppConstants.playlistsUrl = base + "/youtube/v3/playlists";
        AppConstants.suggestUrl = base + "/complete/search?client=youtube&ds=yt&q=";
        AppConstants.apiKeyUrl = base + "/youtube/key.json";
        AppConstants.regionUrl = base + "/json";
    }

    /** An installed app is signed; Robolectric's package has no signature until the host gives one. */
    public static void signPackage() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
    }

    /** Android hands a bound client the service's binder; Robolectric needs it registered. */
    public static void registerLoadingService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, com.norrano.player.main.LoadingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                org.robolectric.Robolectric.buildService(com.norrano.player.main.LoadingService.class, intent)
                        .create().get().onBind(intent));
    }

    /** As the splash leaves it: the key fetched from the key URL. */
    public static void withApiKey() {
        pointAppAtStandIn();
        AppConstants.youtubeApiKey = YoutubeStandIn.API_KEY;
    }

    /**
     * Half a second in which the main looper does not run and the value stays as it was: what the
     * adapters read changes only on the main thread, not while a response is handled elsewhere.
     */
    public static void staysWhileMainThreadWaits(Callable<Object> value) throws Exception {
        Object before = value.call();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            if (!before.equals(value.call())) {
                throw new AssertionError("changed off the main thread");
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
