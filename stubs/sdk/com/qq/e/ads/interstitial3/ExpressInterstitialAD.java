// Stand-in for the ad network SDK's full-screen interstitial (an ad service, not rebuilt): it fetches
// nothing, and reports on the main looper, never inside the call, as a viewer who watches to the end.
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class ExpressInterstitialAD {
    private final String code;
    private final ExpressInterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;
    private VideoOption2 videoOption;
    private boolean destroyed;

    public ExpressInterstitialAD(Activity activity, String code, ExpressInterstitialAdListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption2 videoOption) {
        this.videoOption = videoOption;
    }

    public void loadFullScreenAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == null || code.trim().isEmpty()) {
                    listener.onError(new AdError(4001, "ad code is blank"));
                    return;
                }
                listener.onAdLoaded();
                listener.onRenderSuccess();
                validity = VideoAdValidity.VALID;
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    public boolean isVideoAd() {
        return videoOption != null;
    }

    public void showFullScreenAD(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                validity = VideoAdValidity.SHOWED;
                listener.onShow();
                listener.onExpose();
                listener.onVideoComplete();
            }
        });
        // The viewer closes the ad in a later step than the one that shows it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onClose();
                }
            }
        });
    }

    public void closeHalfScreenAD() {
    }

    public void destroy() {
        destroyed = true;
    }
}
