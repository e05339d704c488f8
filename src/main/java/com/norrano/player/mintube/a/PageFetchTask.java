/*
 * Reads a web page over HTTP on a background thread into one string and hands it on the main
 * thread to onPageFetched, which subclasses override. The address is parsed in the constructor, so
 * a malformed one fails there rather than inside the task.
 */
package com.norrano.player.mintube.a;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PageFetchTask extends AsyncTask<String, Void, String> {

    private URL url;
    private HttpURLConnection connection;

    public PageFetchTask(String url) throws MalformedURLException {
        super();
        this.url = new URL(url);
    }

    @Override
    protected String doInBackground(String... strings) {

        StringBuilder sb = new StringBuilder();

        try {
            connection = (HttpURLConnection) url.openConnection();

            BufferedInputStream inStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so lines are joined with no separator: a page
                // with lines a and b becomes ab.
                sb.append(line);
            }

        } catch (Exception e) {
            // On a read failure the text gathered so far is returned, and it may be empty.
            e.printStackTrace();

        } finally {
            connection.disconnect();
        }

        return sb.toString();
    }

    @Override
    protected void onPostExecute(String pageRaw) {
        onPageFetched(pageRaw);
    }

    protected void onPageFetched(String pageRaw) {
        super.onPostExecute(pageRaw);
    }
}
