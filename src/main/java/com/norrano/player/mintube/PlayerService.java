/*
 * Plays YouTube videos in a floating window over other apps. Started with the playingweb action
 * and the VID_ID extra, plus PLAYLIST_ID and INDEX to play on through a playlist, or Fav_Tag 1 and
 * Current_position to play on through the favorites. While it runs, the static calls switch what
 * plays. The window holds the WebViewManager's web view, a loading bar and two buttons: full
 * screen hands the web view to FullscreenWebPlayer, close stops the service.
 */
package com.norrano.player.mintube;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrano.player.R;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service {

    static final String ACTION_PLAY = "com.shapps.ytube.action.playingweb";
    static PlayerService playerService;
    private WindowManager windowManager;
    private WebViewManager webViewManager;
    private View playerView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            if (playerView == null) {
                showPlayer();
            }
            String videoId = intent.getStringExtra("VID_ID");
            if (intent.getIntExtra("Fav_Tag", 0) == 1) {
                playVideo(videoId, intent.getIntExtra("Current_position", 0));
            } else {
                playVideo(videoId, intent.getStringExtra("PLAYLIST_ID"), intent.getIntExtra("INDEX", 0));
            }
        }
        return START_NOT_STICKY;
    }

    private void showPlayer() {
        playerService = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        playerView = LayoutInflater.from(this).inflate(R.layout.floating_player, null);
        webViewManager = new WebViewManager(this);
        webViewManager.configure();
        ((FrameLayout) playerView.findViewById(R.id.player_web_container)).addView(WebViewManager.getWebView(), 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.findViewById(R.id.player_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.setVisibility(View.GONE);
                startActivity(new Intent(PlayerService.this, FullscreenWebPlayer.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        playerView.findViewById(R.id.player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.floating_player_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager.addView(playerView, params);
    }

    /**
     * Loads the player page for the id, showing the loading bar until the page has loaded.
     */
    private static void load(String videoId, String query) {
        PlayerUrlHolder.setUrl(PlayerUrlHolder.playerPageUrl + videoId + "?autoplay=1" + query);
        playerService.playerView.findViewById(R.id.player_loading).setVisibility(View.VISIBLE);
        WebViewManager.loadUrl(PlayerUrlHolder.getUrl());
    }

    public static void playVideo(String videoId, String playlistId) {
        playVideo(videoId, playlistId, 0);
    }

    /**
     * With a playlist the player goes on through it from the zero-based index.
     */
    public static void playVideo(String videoId, String playlistId, int index) {
        load(videoId, TextUtils.isEmpty(playlistId) ? "" : "&list=" + playlistId + "&index=" + index);
    }

    /**
     * The player goes on through the favorites that follow the given position in
     * AppConstants.myFavorites.
     */
    public static void playVideo(String videoId, int favoritePosition) {
        List<String> nextIds = new ArrayList<>();
        List<MyfavoriteBean> favorites = AppConstants.myFavorites;
        for (int i = favoritePosition + 1; favorites != null && i < favorites.size(); i++) {
            nextIds.add(favorites.get(i).getVideoId());
        }
        load(videoId, nextIds.isEmpty() ? "" : "&playlist=" + TextUtils.join(",", nextIds));
    }

    public static void loadVideo(String videoId, String playlistId) {
        playVideo(videoId, playlistId);
    }

    public static void stopPlayback(Context context) {
        context.stopService(new Intent(context, PlayerService.class));
    }

    public static void onPageLoaded() {
        if (playerService != null) {
            playerService.playerView.findViewById(R.id.player_loading).setVisibility(View.GONE);
        }
    }

    /**
     * The web view is back in the floating window; the window shows again.
     */
    public static void onFullscreenExit() {
        if (playerService != null) {
            playerService.playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            windowManager.removeView(playerView);
            webViewManager.destroyWebView();
            playerView = null;
        }
        playerService = null;
        super.onDestroy();
    }
}
