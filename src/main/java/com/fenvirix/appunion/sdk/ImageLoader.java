package com.fenvirix.appunion.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image on a background thread, decodes it and answers on the main thread. A fetch that
 * fails calls onFail; data that does not decode reaches onSuccess as a null bitmap.
 */
public class ImageLoader {

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * Both callbacks are posted here, so they always run on the main thread.
     */
    private final Handler mainHandler;

    public ImageLoader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * One new thread per call, with no cache and no cancel. The callback runs even if the caller
     * no longer needs it.
     */
    public void loadImage(final String url, final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // MalformedURLException is an IOException, so a bad URL also ends in onFail.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        }).start();
    }
}
