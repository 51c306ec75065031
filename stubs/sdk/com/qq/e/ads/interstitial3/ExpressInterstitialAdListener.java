// Stand-in for the ad network SDK's interstitial listener (outside code that no registry serves).
package com.qq.e.ads.interstitial3;

import com.qq.e.comm.util.AdError;

public interface ExpressInterstitialAdListener {
    void onAdLoaded();

    void onRenderSuccess();

    void onRenderFail();

    void onExpose();

    void onClick();

    void onClose();

    void onError(AdError adError);

    void onShow();

    void onVideoCached();

    void onVideoComplete();
}
