/*
 * Fetches an image over HTTP on a two-thread pool and posts the decoded bitmap to the main thread,
 * where views may be touched. Errors go to the log and leave the view unchanged.
 */
package com.sdk.tysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the network.
 */
public class HttpUtils {
    /**
     * Two workers are shared by all calls; further loads wait in the queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    /** Loads the picture at url off the main thread and sets it on the view; a failed load leaves the view as it was. */
    public static void loadImage(final ImageView imageView, final String url, int type) {
        // A null or empty url returns before any work is queued.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds each to connect and to read, so a stalled server ends in the
                    // catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs after the stream closes, on success or failure.
                        connection.disconnect();
                    }
                    // decodeStream returns null for data that is not an image; then nothing is
                    // posted.
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LG.e("HttpUtils", "loadImage " + url + ": " + e);
                }
            }
        });
    }
}
