/*
 * Builds request URLs for the remote video API and pulls video ids from playlist or search pages.
 * fetchPlaylistPage and fetchSearchPage assemble the query and pass it to fetchPageInto. That
 * method blocks on the HTTP call, collects the ids, and appends the next page token, or NO_PAGE,
 * as the last element of the list, so callers must remove that element before using the ids.
 * buildVideoDetailUrls then packs ids into batches of maxResultsPerPage and builds detail URLs
 * whose part and fields ask for the values parseVideoJson reads.
 */
package com.norrano.player.util;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeApi {
    /**
     * This is the page size for list requests and also the number of ids put into each detail URL.
     */
    private static int maxResultsPerPage = 50;
    private static String maxResultsParam = "maxResults";
    private static String partParam = "part";
    private static String fieldsParam = "fields";
    private static String keyParam = "key";

    /**
     * Stored as the last element in place of a page token when a response has none, marking the
     * final page.
     */
    public static String NO_PAGE = "no page";

    public static String pageTokenParam = "pageToken";
    public static String searchQueryParam = "q";
    public static String idParam = "id";
    public static String nextPageTokenParam = "nextPageToken";
    public static String partValue = "snippet,contentDetails,statistics";
    public static String fieldsValue = "items(id,snippet(title,thumbnails(medium(url)),channelTitle)," +
            "contentDetails(duration),statistics(viewCount))";

    /**
     * An empty or null pageToken requests the first page. Returns one page of ids with the token
     * for the following page as the last element.
     */
    public static List<String> fetchPlaylistPage(String pageToken, String playlistId, String part, String fields)
            throws IOException, JSONException {
        List<String> videoIds = new ArrayList<>();
        Uri.Builder uriBuilder = Uri.parse(AppConstants.playlistItemsUrl).buildUpon();
        if (!TextUtils.isEmpty(pageToken)) {
            uriBuilder.appendQueryParameter(pageTokenParam, pageToken);
        }

        uriBuilder.appendQueryParameter(keyParam, AppConstants.youtubeApiKey)
                .appendQueryParameter("playlistId", playlistId)
                .appendQueryParameter(maxResultsParam, maxResultsPerPage + "")
                .appendQueryParameter(partParam, part)
                .appendQueryParameter(fieldsParam, fields);

        fetchPageInto(videoIds, uriBuilder.build().toString(), pageToken, part, false);
        return videoIds;
    }

    public static List<String> fetchSearchPage(String pageToken, String query, String part, String fields)
            throws IOException, JSONException {
        List<String> videoIds = new ArrayList<>();
        Uri.Builder uriBuilder = Uri.parse(AppConstants.searchUrl).buildUpon();
        if (!TextUtils.isEmpty(pageToken)) {
            uriBuilder.appendQueryParameter(pageTokenParam, pageToken);
        }

        uriBuilder.appendQueryParameter(keyParam, AppConstants.youtubeApiKey)
                .appendQueryParameter(maxResultsParam, maxResultsPerPage + "")
                .appendQueryParameter(partParam, part)
                .appendQueryParameter(searchQueryParam, query)
                // Only videos: channel and playlist results carry no videoId.
                .appendQueryParameter("type", "video")
                .appendQueryParameter(fieldsParam, fields);

        fetchPageInto(videoIds, uriBuilder.build().toString(), pageToken, part, true);
        return videoIds;
    }

    /**
     * execute() runs the request on the calling thread, so this must not be called on Android's
     * main thread. In search results the id field is an object holding videoId. For playlist
     * items, videoId is read from the object named by part, so part must be a single part name
     * whose object holds videoId directly.
     */
    private static void fetchPageInto(List<String> videoIds, String url, String pageToken, String part, boolean search)
            throws IOException, JSONException {

        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        Request request = requestBuilder
                .build();

        String responseAsString = httpClient.newCall(request).execute().body().string();
        JSONObject playlistJson = new JSONObject(responseAsString);

        JSONArray videosArray = playlistJson.getJSONArray("items");
        if (search) {
            for (int i = 0; i < videosArray.length(); i++) {
                videoIds.add(videosArray.getJSONObject(i).getJSONObject(idParam)
                        .get("videoId").toString());
            }
        } else {
            for (int i = 0; i < videosArray.length(); i++) {
                videoIds.add(
                        videosArray.getJSONObject(i).getJSONObject(part).get("videoId")
                                .toString());
            }
        }

        String maybeNextPageToken;
        // A last page has no nextPageToken field, so the lookup throws and NO_PAGE marks the end.
        try {
            maybeNextPageToken = playlistJson.getString(nextPageTokenParam);
        } catch (JSONException e) {
            maybeNextPageToken = NO_PAGE;
        }
        // piggyback the nextPageToken
        videoIds.add(maybeNextPageToken);
    }

    /**
     * Example: 120 ids give two full batches (0–49 and 50–99) and a remainder of 20 (100–119), so
     * three URLs. Ids in a batch are joined with commas, with none after the last. An empty list
     * gives no URLs.
     */
    public static List<String> buildVideoDetailUrls(List<String> videoIds) {
        List<String> urls = new ArrayList<>();
        if (videoIds.size() == 0) {
            return urls;
        }

        StringBuilder builder = new StringBuilder();
        int multiplier = videoIds.size() / maxResultsPerPage;
        int mod = videoIds.size() % maxResultsPerPage;

        for (int c = 0; c < multiplier; c++) {
            for (int i = maxResultsPerPage * c; i < maxResultsPerPage + (maxResultsPerPage * c); i++) {
                if (i == (maxResultsPerPage + (maxResultsPerPage * c) - 1)) {
                    builder.append(videoIds.get(i)).append("");
                } else {
                    builder.append(videoIds.get(i)).append(",");
                }
            }
            String url = Uri.parse(AppConstants.videosUrl).buildUpon()
                    .appendQueryParameter(keyParam, AppConstants.youtubeApiKey)
                    .appendQueryParameter(idParam, builder.toString())
                    .appendQueryParameter(partParam, partValue)
                    .appendQueryParameter(fieldsParam, fieldsValue)
                    .appendQueryParameter(maxResultsParam, maxResultsPerPage + "")
                    .build().toString();
            // Emptied so the next batch starts with no ids.
            builder.delete(0, builder.length());
            urls.add(url);
        }

        if (mod != 0) {
            for (int i = maxResultsPerPage * multiplier; i < videoIds.size(); i++) {
                if (i == videoIds.size() - 1) {
                    builder.append(videoIds.get(i)).append("");
                } else {
                    builder.append(videoIds.get(i)).append(",");
                }
            }
            String url = Uri.parse(AppConstants.videosUrl).buildUpon()
                    .appendQueryParameter(keyParam, AppConstants.youtubeApiKey)
                    .appendQueryParameter(idParam, builder.toString())
                    .appendQueryParameter(partParam, partValue)
                    .appendQueryParameter(maxResultsParam, maxResultsPerPage + "")
                    .appendQueryParameter(fieldsParam, fieldsValue)
                    .build().toString();
            builder.delete(0, builder.length());
            urls.add(url);
        }

        return urls;
    }
}
