// Stand-in for the ad network SDK's reward video listener (outside code that no registry serves).
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onReward(Map<String, Object> exts);

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError error);
}
