// Stand-in for the ad network SDK's reward video (an ad service, not rebuilt): it fetches nothing,
// and reports on the main looper, never inside the call, as a viewer who watches to the end.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Collections;

public class ExpressRewardVideoAD {
    private final String code;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;
    private boolean destroyed;

    public ExpressRewardVideoAD(Context context, String code, ExpressRewardVideoAdListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == null || code.trim().isEmpty()) {
                    listener.onError(new AdError(4001, "ad code is blank"));
                    return;
                }
                listener.onAdLoaded();
                validity = VideoAdValidity.VALID;
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    /**
     * The activity is ignored and nothing is drawn. Every callback through onClose fires in this
     * one posted task, whereas the real SDK shows the video and closes only when the viewer closes
     * it.
     */
    public void showAD(Activity activity) {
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
                listener.onReward(Collections.<String, Object>singletonMap("transId", code + "-" + System.currentTimeMillis()));
                listener.onClose();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
