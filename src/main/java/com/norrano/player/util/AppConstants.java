/*
 * Shared static state for the whole process: preference file and key names, the service addresses,
 * the API key, the Facebook flag and two shared lists. The address fields are plain assignable
 * statics, and AppHost.pointAppAtStandIn overwrites each of them so the app talks to a local
 * server under test. PlayerService reads myFavorites when it queues the favorites that follow the
 * one being played.
 */
package com.norrano.player.util;

import com.norrano.player.module.FolderName;
import com.norrano.player.module.MyfavoriteBean;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {

    public static String PREFS_NAME = "settings";
    public static String ONLY_WIFI = "only_wifi";
    public static String SESSION_ID_KEY = "session_id";
    public static String firstRunKey = "first_run";

    public static String playlistItemsUrl = "https://www.googleapis.com/youtube/v3/playlistItems";
    public static String searchUrl = "https://www.googleapis.com/youtube/v3/search";
    public static String videosUrl = "https://www.googleapis.com/youtube/v3/videos";
    public static String playlistsUrl = "https://www.googleapis.com/youtube/v3/playlists";
    /**
     * Ends in q= so that text appended to it becomes the value of that query parameter.
     */
    public static String suggestUrl = "https://suggestqueries.google.com/complete/search?client=youtube&ds=yt&q=";
    public static String apiKeyUrl = "http://api.example/youtube/key.json";
    public static String regionUrl = "http://ip-api.com/json";

    /**
     * Set by the splash screen from apiKeyUrl; null until that request answers.
     */
    public static String youtubeApiKey;

    /**
     * True when the Facebook app is installed, set by the splash screen.
     */
    public static boolean facebookInstalled;

    /**
     * Created empty rather than left null, so readers can iterate and take the size before
     * anything has filled them.
     */
    public static List<FolderName> folders = new ArrayList<>();
    /**
     * Order matters: PlayerService.playVideo(videoId, position) queues the ids of the entries
     * after the given position, so position 2 in a list of five queues entries 3 and 4.
     */
    public static List<MyfavoriteBean> myFavorites = new ArrayList<>();
}
