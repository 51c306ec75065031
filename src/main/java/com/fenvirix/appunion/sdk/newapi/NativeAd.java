/*
 * Holds one ad parsed from the ad server's JSON and acts on it. The constructor reads the text
 * fields and image list, and for a videoUrl builds an IJKVideoView wrapped in a NativeAdView.
 * registerView reports the first time the view is shown and each tap, then runs the click action.
 * That action opens clickUrl, launches an installed package, or downloads the APK on a thread and
 * posts progress to the main thread. destroy releases the video and the install receiver.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.newapi.nativeview.NativeAdView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad from the ad server. A tap opens clickUrl in a browser, or, for an ad with a packageName,
 * downloads clickUrl, hands the file to the installer and opens the package once it is installed.
 */
public class NativeAd {
    private final Context context;
    private final String adType;
    private final String title;
    private final String desc;
    private final String iconUrl;
    /**
     * Filled once in the constructor; getImageUrls returns this list itself.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private final String buttonText;
    private final String clickUrl;
    private final String packageName;
    /**
     * Both video fields stay null for an ad without videoUrl.
     */
    private IJKVideoView videoView;
    private NativeAdView mediaView;
    /**
     * Read again on the main thread at each post, so clearing it in destroy stops further download
     * reports.
     */
    private NativeAdLoader.DownloadCallback downloadCallback;
    private BroadcastReceiver installReceiver;

    NativeAd(Context context, JSONObject json) {
        this.context = context;
        // Without a default, a missing type comes back as an empty string; the other text fields
        // fall back to null.
        adType = json.optString("type");
        title = json.optString("title", null);
        desc = json.optString("desc", null);
        iconUrl = json.optString("iconUrl", null);
        buttonText = json.optString("buttonText", null);
        clickUrl = json.optString("clickUrl", null);
        packageName = json.optString("packageName", null);
        JSONArray images = json.optJSONArray("imageUrls");
        // The null check in the loop guard turns a missing imageUrls array into an empty list.
        for (int i = 0; images != null && i < images.length(); i++) {
            imageUrls.add(images.optString(i));
        }
        String videoUrl = json.optString("videoUrl", null);
        if (videoUrl != null) {
            // Creating the video view already starts preparing the video.
            videoView = new IJKVideoView(context, videoUrl);
            mediaView = new NativeAdView(context, videoView);
        }
    }

    public String getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getButtonText() {
        return buttonText;
    }

    /** The SDK's own ad badge. */
    public Bitmap getAdLogo() {
        // Decodes a fresh bitmap on every call.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.vigame_ad_logo);
    }

    /** The video of a video ad, null for other ads. */
    public NativeAdView getMediaView() {
        return mediaView;
    }

    public void setVideoCallback(NativeAdLoader.VideoCallback videoCallback) {
        if (videoView != null) {
            // Ignored for an ad without video.
            videoView.setVideoCallback(videoCallback);
        }
    }

    public void setDownloadCallback(NativeAdLoader.DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Reports onShow once the view is first on screen, and onClick plus the click action on a tap.
     */
    public void registerView(View view, final NativeAdLoader.AdInteractionListener listener) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself on the first attach, so onShow is reported once even
                // if the view is attached again.
                v.removeOnAttachStateChangeListener(this);
                listener.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick is reported before the click action runs.
                listener.onClick();
                performClick();
            }
        });
    }

    private void performClick() {
        // Order of cases: no clickUrl does nothing, no packageName opens clickUrl in a viewer, an
        // installed package is launched, anything else is downloaded.
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        } else {
            download();
        }
    }

    private void startActivity(Intent intent) {
        // NEW_TASK allows the start from a context that need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void download() {
        // Registered only on the first download and on the application context, so it outlives an
        // activity; destroy unregisters it.
        if (installReceiver == null) {
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // ACTION_PACKAGE_ADDED carries package:<name>, and the scheme-specific part is
                    // the name compared here.
                    if (intent.getData() != null && packageName.equals(intent.getData().getSchemeSpecificPart())
                            && downloadCallback != null) {
                        downloadCallback.onInstalled(packageName);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(installReceiver, filter);
        }
        if (downloadCallback != null) {
            downloadCallback.onDownloadStart();
        }
        final Handler mainHandler = new Handler(context.getMainLooper());
        // Named after the package in the cache dir, so a repeated download overwrites the same
        // file.
        final File file = new File(context.getCacheDir(), packageName + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(clickUrl).openConnection();
                    // -1 when the server sends no length; progress then stays 0 throughout.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: total 200000 and done 50000 give 25; reports are posted
                            // only when the percent changes, so a download posts at most about 101
                            // of them.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadCallback != null) {
                                            downloadCallback.onDownloading(progress);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onDownloadFinish();
                            }
                            // Handing the file URI with the package-archive type asks the system
                            // installer to take the file.
                            startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"));
                        }
                    });
                } catch (final IOException e) {
                    // Any read or write failure lands here with its message; onDownloadFinish is
                    // then not reported.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onDownloadFailed(String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Stops and releases what the ad holds. */
    public void destroy() {
        if (videoView != null) {
            videoView.release();
        }
        if (installReceiver != null) {
            context.getApplicationContext().unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        downloadCallback = null;
    }
}
