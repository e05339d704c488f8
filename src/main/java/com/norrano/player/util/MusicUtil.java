/*
 * Static helpers for the player. They turn JSON responses from the remote video API into MusicBean
 * lists and format ISO-8601 durations and view counts for display. They also store played or
 * favourite tracks as LitePal rows and read device state such as connectivity, running services
 * and foreground status. parseVideoJson ties the formatters together: for each item it runs the
 * duration through formatDuration and the view count through formatCount, and it puts fallback
 * text in for any missing field. The save helpers and isNotSaved share the mVideoId column, so a
 * video can be looked up before another row for it is inserted. Settings are read from the
 * AppConstants.PREFS_NAME preferences file.
 */
package com.norrano.player.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.Gson;
import com.facebook.appevents.AppEventsLogger;
import com.norrano.player.gson.Items;
import com.norrano.player.gson.Root;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.FolderName;
import com.norrano.player.module.MusicBean;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MusicUtil {

    /**
     * Deserialises the whole response with Gson into Root and returns its item list. Exceptions
     * inside the loop are swallowed per item, so one item lacking snippet, thumbnails,
     * contentDetails or statistics does not stop the rest.
     */
    public static List<Items> parseRootItems(String response) {
        Gson gson = new Gson();
        Root root = gson.fromJson(response, Root.class);
        List<Items> itemsList = root.getItems();

        for (int i = 0; i < root.getItems().size(); i ++) {
            try {
                itemsList.get(i).setId(root.getItems().get(i).getId());
                itemsList.get(i).getSnippet().setTitle(root.getItems().get(i).getSnippet().getTitle());
                itemsList.get(i).getSnippet()
                        .getThumbnails().getMedium().
                        setUrl(root.getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                itemsList.get(i).getContentDetails().setDuration(root.getItems().get(i).getContentDetails().getDuration());
                itemsList.get(i).getStatistics().setViewCount(root.getItems().get(i).getStatistics().getViewCount());
                itemsList.get(i).getSnippet().setChannelTitle(root.getItems().get(i).getSnippet().getChannelTitle());
            } catch (Exception e) {
                // do nothing
            }
        }
        return itemsList;
    }

    /**
     * Queues a GET on OkHttp's dispatcher and returns at once, building a new client for each
     * call. The callback runs off the main thread, so UI work inside it must be posted back.
     */
    public static void fetchAsync(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request)
                .enqueue(callback);
    }

    /**
     * Turns an ISO-8601 duration into m:ss or h:mm:ss text. Only fields after the first are padded
     * to two digits; the leading field is copied as written. Examples: "PT4M13S" gives "4:13",
     * "PT1H2M3S" gives "1:02:03", "PT45S" gives "00:45" and null gives "00:00". A segment that is
     * not a number throws NumberFormatException.
     */
    public static String formatDuration(String duration) {
        String[] time = new String[] {"00", "00"};
        String durationNew = "";
        String durationNew2 = "";

        if (duration == null) {
            durationNew = time[0] + ":" + time[1];
            return durationNew;
        } else {

            // With hours there are three fields. Minutes sit between H and M, and seconds between
            // M and S, or between H and S when there are no minutes, so "PT1H30S" gives "1:00:30".
            if (duration.contains("H")) {
                time = new String[]{"00", "00", "00"};
                time[0] = duration.substring(2, duration.indexOf("H"));
                if (duration.contains("M")) {
                    long minutes = Long.parseLong(duration.substring(duration.indexOf("H") + 1, duration.indexOf("M")));
                    time[1] = new DecimalFormat("00").format(minutes);
                } else {
                    time[1] = "00";
                }
                if (duration.contains("S")) {
                    if (duration.contains("M")) {
                        long seconds = Long.parseLong(duration.substring(duration.indexOf("M") + 1, duration.indexOf("S")));
                        time[2] = new DecimalFormat("00").format(seconds);
                    } else {
                        long seconds = Long.parseLong(duration.substring(duration.indexOf("H")+1, duration.indexOf("S")));
                        time[2] = new DecimalFormat("00").format(seconds);
                    }
                } else {
                    time[2] = "00";
                }
            } else if (duration.contains("M")) {
                time = new String[]{"00", "00"};
                time[0] = duration.substring(2, duration.indexOf("M"));
                if (duration.contains("S")) {
                    long seconds = Long.parseLong(duration.substring(duration.indexOf("M") + 1, duration.indexOf("S")));
                    time[1] = new DecimalFormat("00").format(seconds);
                } else {
                    time[1] = "00";
                }
            } else {
                time = new String[]{"00", "00"};
                time[0] = "00";
                if (duration.contains("S")) {
                    long seconds = Long.parseLong(duration.substring(duration.indexOf("T") + 1, duration.indexOf("S")));
                    time[1] = new DecimalFormat("00").format(seconds);
                } else {
                    time[1] = "00";
                }
            }

            // Only one of the two result strings is filled, chosen by how many fields this input
            // produced; the other stays empty.
            if (time.length == 2) {
                durationNew = time[0] + ":" + time[1];
            }
            if (time.length == 3) {
                durationNew2 = time[0] + ":" + time[1] + ":" + time[2];
            }
            // A day part such as "P1DT2H3M4S" leaves "DT2" in the first field; the text up to and
            // including "T" is dropped, so only hours, minutes and seconds show.
            if (durationNew.contains("T")) {
                String durationTrue = durationNew.substring(0, durationNew.indexOf("T") + 1);
                durationNew = durationNew.replace(durationTrue, "");
            }
            if (durationNew2.contains("T")) {
                String durationTrue = durationNew2.substring(0, durationNew2.indexOf("T") + 1);
                durationNew2 = durationNew2.replace(durationTrue, "");
            }
            if (time.length == 2) {
                return durationNew;
            } else {
                return durationNew2;
            }
        }
    }

    /**
     * SI decimal prefixes
     */
    private static final NavigableMap<Long, String> countSuffixes = new TreeMap<>();
    static {
        // Each key is the lower bound of its prefix's range, so floorEntry in formatCount finds
        // the largest unit not above the value.
        countSuffixes.put(1_000L, "k");
        countSuffixes.put(1_000_000L, "M");
        countSuffixes.put(1_000_000_000L, "G");
        countSuffixes.put(1_000_000_000_000L, "T");
        countSuffixes.put(1_000_000_000_000_000L, "P");
        countSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to a few significant digits plus a prefix letter; values under 1000 come
     * back unchanged and negatives get a leading minus. Examples: 1234567 finds 1000000 "M",
     * divides by 100000 to get 12 and prints "1.2M"; 15000 gives 150 tenths of "k" and prints
     * "15k"; 1000 gives 10, whose tenth has no fraction, so "1k".
     */
    public static String formatCount(long value) {

        // Negating Long.MIN_VALUE overflows back to itself, so the value is nudged up by one
        // before the sign is split off.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = countSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit, the tenths.
        long truncated = value / (divideBy / 10); //make number range shift by one
        // A decimal shows only below 10 units, and only when the tenths digit is not zero; from 10
        // units up the tenths are dropped.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Copies the display fields of the track at currentPos into a new recently-played row and
     * inserts it. No existing row is checked here, so each call adds a row. A currentPos outside
     * the list throws IndexOutOfBoundsException.
     */
    public static void saveRecentlyPlayed(List<MusicBean> list, int currentPos) {
        RecentlyPlayedBean recentlyPlayedBean = new RecentlyPlayedBean();
        recentlyPlayedBean.setTitle(list.get(currentPos).getTitle());
        recentlyPlayedBean.setDuration(list.get(currentPos).getDuration());
        recentlyPlayedBean.setmVideoId(list.get(currentPos).getVideoId());
        recentlyPlayedBean.setChannelTitle(list.get(currentPos).getChannelTitle());
        recentlyPlayedBean.setThumbnails(list.get(currentPos).getThumbnails());
        recentlyPlayedBean.setViewCount(list.get(currentPos).getViewCount());
        recentlyPlayedBean.save();
    }

    /**
     * Same copy and insert as the list form, taken from a single bean.
     */
    public static void saveRecentlyPlayed(MusicBean musicBean) {
        RecentlyPlayedBean recentlyPlayedBean = new RecentlyPlayedBean();
        recentlyPlayedBean.setTitle(musicBean.getTitle());
        recentlyPlayedBean.setDuration(musicBean.getDuration());
        recentlyPlayedBean.setmVideoId(musicBean.getVideoId());
        recentlyPlayedBean.setChannelTitle(musicBean.getChannelTitle());
        recentlyPlayedBean.setThumbnails(musicBean.getThumbnails());
        recentlyPlayedBean.setViewCount(musicBean.getViewCount());
        recentlyPlayedBean.save();
    }

    /**
     * Inserts a favourite row with the same copied fields. mType is not set here;
     * showAddToPlaylistDialog writes it when a folder is picked.
     */
    public static void saveMyFavorite(List<MusicBean> list, int currentPos) {
        MyfavoriteBean myfavoriteBean = new MyfavoriteBean();
        myfavoriteBean.setTitle(list.get(currentPos).getTitle());
        myfavoriteBean.setDuration(list.get(currentPos).getDuration());
        myfavoriteBean.setmVideoId(list.get(currentPos).getVideoId());
        myfavoriteBean.setChannelTitle(list.get(currentPos).getChannelTitle());
        myfavoriteBean.setThumbnails(list.get(currentPos).getThumbnails());
        myfavoriteBean.setViewCount(list.get(currentPos).getViewCount());
        myfavoriteBean.save();
    }

    /**
     * Queries the table of clazz for rows whose mVideoId equals vid and returns true when there
     * are none. clazz must be a model with an mVideoId column, such as RecentlyPlayedBean or
     * MyfavoriteBean.
     */
    public static boolean isNotSaved(Class clazz, String vid) {
        List<DataSupport> list = DataSupport.where("mVideoId = ?", vid)
                    .find(clazz);
        return list.size() == 0;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null on a device without wifi.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * Returns true when the only-wifi setting is off, which is its default, or when wifi is
     * connected.
     */
    public static boolean isWifiRequirementMet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        boolean val = prefs.getBoolean(AppConstants.ONLY_WIFI, false);
        if (!val) {
            // it's not wifi only, no prob
            return true;
        } else {
            // check if we have it
            return isWifiConnected(context);
        }
    }

    /**
     * Matches by fully qualified class name against every service the system reports;
     * Integer.MAX_VALUE asks for the whole list rather than a capped count.
     */
    public static boolean isServiceRunning(Class<PlayerService> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOtherAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running tasks hold only this app's own, so this app's process is looked up instead:
        // another package is in front when that process is not the foreground one.
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processInfo) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process of this package is listed, the app is treated as being on top.
        return false;
    }

    /**
     * Returns null when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }

    /**
     * The button handler is empty; tapping the button only closes the dialog.
     */
    public static void showWifiDialog(Context context) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("Prompt")
                .setMessage("Detected not connected wifi, please close the OnlyWifi option in the settings or connect Wifi")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Any active network counts, wifi or mobile, unlike isWifiConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Builds a new Facebook app-events logger for each call and records the named event with no
     * parameters.
     */
    public static void logAppEvent(Context context, String eventKey) {
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(context);
        facebookLogger.logEvent(eventKey);
    }

    public static String getDateKey() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero based and fields are not padded, so month and day are each led by
        // "-" to keep keys of different dates apart, such as 2024-1-11 and 2024-11-1.
        String yearKey = "" + calendar.get(Calendar.YEAR);
        String monthKey = "-" + calendar.get(Calendar.MONTH);
        String dayKey = "-" + calendar.get(Calendar.DAY_OF_MONTH);
        return  yearKey + monthKey + dayKey;
    }

    /**
     * Builds MusicBeans from a video-details response, returning an empty list when response or
     * playlistKey is empty. An item without an id is skipped. Any other missing field gets a
     * fallback ("Unknown", or "00:00" for duration), so the item is still listed.
     */
    public static List<MusicBean> parseVideoJson(String response, String playlistKey) {
        List<MusicBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(playlistKey)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONArray itemsArray = responseJson.getJSONArray("items");

                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = itemsArray.getJSONObject(i);

                    MusicBean musicBean = null;
                    try {
                        String videoId = item.getString("id");
                        musicBean = new MusicBean(videoId, playlistKey);
                    } catch (JSONException e) {
                        Log.e("Util", "parseVideoJson: id " + e.getMessage());
                        continue;
                    }

                    try {
                        musicBean.setTitle(item.getJSONObject("snippet").getString("title"));
                    } catch (JSONException e) {
                        musicBean.setTitle("Unknown");
                        Log.e("Util", "parseVideoJson: title " + e.getMessage());
                    }
                    try {
                        musicBean.setThumbnails(item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                    } catch (JSONException e) {
                        musicBean.setThumbnails("Unknown");
                        Log.e("Util", "parseVideoJson: thumbnails " + e.getMessage());
                    }
                    try {
                        musicBean.setChannelTitle(item.getJSONObject("snippet").getString("channelTitle"));
                    } catch (JSONException e) {
                        musicBean.setChannelTitle("Unknown");
                        Log.e("Util", "parseVideoJson: channel title " + e.getMessage());
                    }
                    try {
                        // Duration and view count are stored already formatted, such as "4:13" and
                        // "1.2M", not as the raw values from the API.
                        musicBean.setDuration(formatDuration(item.getJSONObject("contentDetails").getString("duration")));
                    } catch (JSONException e) {
                        musicBean.setDuration("00:00");
                        Log.e("Util", "parseVideoJson: duration " + e.getMessage());
                    }
                    try {
                        musicBean.setViewCount(formatCount(Long.parseLong(item.getJSONObject("statistics").getString("viewCount"))));
                    } catch (JSONException e) {
                        musicBean.setViewCount("Unknown");
                        Log.e("Util", "parseVideoJson: view count " + e.getMessage());
                    }
                    list.add(musicBean);
                }

            }catch (JSONException e){
                // Malformed JSON or a missing items array ends parsing here, and the beans already
                // added are still returned.
                Log.e("Util", "parseVideoJsonFailed: " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Asks the package manager for the package named by the string; NameNotFoundException means it
     * is not installed.
     */
    public static boolean isFacebookInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * nextInt(100) + 1 is uniform over 1..100, so a percentage of 30 is true for 30 of the 100
     * outcomes. Zero or less is never true, and 100 or more always is.
     */
    public static boolean rollPercentage(int percentage) {
        Random random = new Random();
        return random.nextInt(100) + 1 <= percentage;
    }

    // takes the first entry of each element in the second array of a JSONP-wrapped response
    public static List<String> parseSuggestions(String response){
        List<String> list = new ArrayList<>();
        if(!TextUtils.isEmpty(response)) {
            try {
                // Keeps the text between the first "(" and the last ")". For
                // cb(["q",[["a",0],["b",0]]]) the array at index 1 yields "a" and "b".
                String resultsArray = response.substring(response.indexOf("(") + 1, response.lastIndexOf(")"));
                JSONArray fullJsonArr = new JSONArray(resultsArray);
                JSONArray newResultsArray = fullJsonArr.getJSONArray(1);
                for (int i = 0; i < newResultsArray.length(); i++) {
                    list.add(newResultsArray.getJSONArray(i).get(0).toString());
                }
            } catch (JSONException e) {
                // On bad JSON the list built so far is returned.
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns true only while the flag is absent or true, since it defaults to true. commit writes
     * false synchronously, so the very next call already reads false.
     */
    public static boolean checkAndClearFirstRun(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        boolean firstRun = sharedPrefs.getBoolean(AppConstants.firstRunKey, true);

        if (firstRun) {
            editor.putBoolean(AppConstants.firstRunKey, false).commit();
            return true;
        }
        return false;
    }

    /**
     * Always saves the track as a favourite first. When any FolderName rows exist, it also lists
     * the names in AppConstants.folders; picking one sets mType to that name on every favourite
     * row with this track's mVideoId. The row count and the folder list come from different
     * places, so both must describe the same folders for the click index to match.
     */
    public static void showAddToPlaylistDialog(final Context context,
                                                     final List<MusicBean> musicList,
                                                     final int position) {
        List<String> folderNames = new ArrayList<>();
        if (DataSupport.count(FolderName.class) == 0) {
            MusicUtil.saveMyFavorite(musicList, position);
        } else {
            MusicUtil.saveMyFavorite(musicList, position);
            folderNames.clear();
            for (int j = 0; j < AppConstants.folders.size(); j++) {
                folderNames.add(j, AppConstants.folders.get(j).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, folderNames);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Choose Songlist")
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyfavoriteBean myfavoriteBean = new MyfavoriteBean();
                            myfavoriteBean.setmType(AppConstants.folders.get(which).getName());
                            myfavoriteBean.updateAll("mVideoId = ?", musicList.get(position).getVideoId());
                        }
                    });
            builder.show();
        }
    }
}
