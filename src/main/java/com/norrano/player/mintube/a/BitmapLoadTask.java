/*
 * Downloads an image over HTTP on a background thread and decodes it into a bitmap. The bitmap is
 * then passed on the main thread to onBitmapLoaded, which subclasses override to receive it.
 */
package com.norrano.player.mintube.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private String url;

    public BitmapLoadTask(String url) {
        super();
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            // Any failure, whether in the address, the network or the decode, leaves the bitmap
            // null. decodeStream also returns null for data it cannot decode, so receivers must
            // accept null.
            e.printStackTrace();
        } finally {
            // Closes the stream and frees the socket, whether the load succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    /**
     * By default this only passes the bitmap to the base class; override it to use the result.
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
    }
}
