/*
 * Fetches the ads of one placement from the ad server and hands them to an AdLoadListener. loadAd
 * reads <vigame_ad_server><placementId>.json on a background thread with readText and keeps at
 * most count array items. On the main thread it builds them into NativeAd objects, or reports the
 * failure there. The nested interfaces are the callbacks that NativeAd and IJKVideoView report
 * through.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.os.Handler;

import com.fenvirix.appunion.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server (base URL: string vigame_ad_server) for the ads of a placement, a JSON array
 * at &lt;base&gt;&lt;placementId&gt;.json, and hands on at most count of them on the main thread.
 */
public class NativeAdLoader {

    /**
     * Exactly one of the two methods is called per loadAd, always on the main thread.
     */
    public interface AdLoadListener {
        void loadSuccess(List<NativeAd> ads);

        void loadFailed(String msg);
    }

    public interface AdInteractionListener {
        void onClick();

        void onShow();
    }

    /**
     * Reported by IJKVideoView; onVideoLoadFailed covers errors before preparing ends,
     * onVideoPlayError those after.
     */
    public interface VideoCallback {
        void onVideoPlayStart();

        void onVideoPlayFinish();

        void onVideoPlayError(String error);

        void onVideoPause();

        void onVideoLoaded();

        void onVideoLoadFailed(String error);
    }

    /**
     * Reported by NativeAd's download and install receiver in that order; onInstalled can come
     * long after the download ends.
     */
    public interface DownloadCallback {
        void onDownloadStart();

        void onDownloading(int progress);

        void onDownloadFinish();

        void onDownloadFailed(String msg);

        void onInstalled(String pkgName);
    }

    private final Context context;
    private final String placementId;

    public NativeAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(final int count, final AdLoadListener listener) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        // Example: a base ending in a slash and placement banner give <base>banner.json.
        final String url = context.getString(R.string.vigame_ad_server) + placementId + ".json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(readText(url));
                    final List<JSONObject> items = new ArrayList<>();
                    // Stops at count or at the array's end; a count of 0 or less yields an empty
                    // list that still goes to loadSuccess.
                    for (int i = 0; i < array.length() && i < count; i++) {
                        // An element that is not an object throws JSONException and fails the
                        // whole load.
                        items.add(array.getJSONObject(i));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the main thread: a video ad makes its views and starts
                            // preparing here, before the listener gets it.
                            List<NativeAd> ads = new ArrayList<>();
                            for (JSONObject item : items) {
                                ads.add(new NativeAd(context, item));
                            }
                            listener.loadSuccess(ads);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // The message is taken on this thread; String.valueOf turns a null message
                    // into the text null.
                    final String msg = String.valueOf(e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.loadFailed(msg);
                        }
                    });
                }
            }
        }).start();
    }

    private static String readText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException and so a loadFailed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Ad server answered " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever the response says.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
