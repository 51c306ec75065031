/*
 * Manages GDT express reward video ads through the AdaperApi interface, keeping one RewardVideo
 * record per ad code in videoArray. load creates an ad only when no record exists for the code;
 * loadAd builds it, starts loading and stores the record. open checks validity and shows a cached
 * ad. The ad's close callback calls close to report success or failure depending on whether a
 * reward was earned, then reLoadAd removes and destroys the record so the next load for that code
 * builds a fresh ad.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.norneVio.adapter.AdaperApi;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADManager;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GDTRewardVideoAgent implements AdaperApi {
    private String TAG = "GDTRewardVideoAgent";
    /**
     * Keyed by ad code, not ADParam id; each value's id equals its key, as loadAd sets both from
     * the same code.
     */
    private HashMap<String, RewardVideo> videoArray = new HashMap<>();

    @Override
    public void close(ADParam adParam) {
        if (adParam != null) {
            RewardVideo rewardVideo = videoArray.get(adParam.getCode());
            // A missing record counts as no reward and reports openFail.
            if (rewardVideo != null && rewardVideo.isVideoReward) {
                adParam.openSuccess();
            } else {
                adParam.openFail("", "Video is not complete or reward");
            }
            LogUtil.i(TAG, "Video onAdClosed:" + adParam.getCode());
            // Runs whether or not the reward was earned.
            ADManager.getInstance().closeAD(adParam.getPositionName());
            adParam.setStatusClosed();
        }
    }

    @Override
    public boolean init(String... args) {

        return true;
    }

    @Override
    public void load(ADParam adParam) {
        boolean noAd = true;
        LogUtil.e(TAG, "code:" + adParam.getCode());
        if (videoArray.size() > 0) {
            // Skip loading if an ad for this code is already held
            RewardVideo rewardVideo = videoArray.get(adParam.getCode());
            if (rewardVideo != null) {
                // Holds for any record stored by loadAd, which uses the same code for key and id,
                // so a held record means no new load.
                if (adParam.getCode().equals(rewardVideo.id)) {
                    noAd = false;
                    LogUtil.e(TAG, "code1:" + rewardVideo.id);
                }

            }
        }
        if (noAd) {
            loadAd(adParam);
        }

    }

    void loadAd(final ADParam adParam) {
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        final RewardVideo rv = new RewardVideo();
        ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(activity, adParam.getCode(), new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {

                adParam.onDataLoaded();
                // Load success is reported on data load; showing still needs mIsCached, which only
                // onVideoCached sets.
                adParam.setStatusLoadSuccess();
                Log.i(TAG, "onAdLoaded: VideoDuration ");
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "onVideoCached: ");
                rv.mIsCached = true;
            }

            @Override
            public void onClose() {
                Log.i(TAG, "onClose: ");
                close(adParam);
                reLoadAd(adParam);
            }

            @Override
            public void onShow() {
                Log.i(TAG, "onShow: ");

            }

            @Override
            public void onExpose() {
                Log.i(TAG, "onExpose: ");
                adParam.onADShow();
            }

            @Override
            public void onReward(Map<String, Object> exts) {

                Object transId = exts.get("transId");
                Log.i(TAG, "onReward " + transId);
                // Clearing mIsCached after reward or completion means a later onError is treated
                // as a load failure, not an open failure.
                rv.mIsCached = false;
                rv.isVideoReward = true;
                adParam.onADReward();
            }

            @Override
            public void onClick() {
                Log.i(TAG, "onClick: ");
                adParam.onClicked();
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete: ");
                rv.mIsCached = false;
                rv.isVideoReward = true;
            }

            @Override
            public void onError(AdError error) {
                Log.i(TAG, "onError: code = " + error.getErrorCode() + " msg = " + error.getErrorMsg());
                // Before caching, an error is a load failure and the record is discarded via
                // reLoadAd; after caching it is reported as a failed open and the record is kept.
                if (!rv.mIsCached){
                    adParam.setStatusLoadFail(""+error.getErrorCode(),"error:"+error.getErrorMsg());
                    reLoadAd(adParam);
                }else {
                    adParam.openFail(""+error.getErrorCode(),"error:"+error.getErrorMsg());
                }

            }
        });
        rv.id = adParam.getCode();
        rv.adParam = adParam;
        // loadAD is started before the record is stored; the callbacks write to rv, which they
        // captured, so they need no map entry.
        rewardVideoAD.loadAD();
        rv.mRewardVideoAD = rewardVideoAD;
        videoArray.put(adParam.getCode(), rv);
    }

    @Override
    public void open(ADParam adParam, ADContainer adContainer) {
        Activity activity = SDKManager.getInstance().getCurrentActivity();
        RewardVideo rewardVideo = videoArray.get(adParam.getCode());
        if (rewardVideo != null) {
            /**
             * adValidity 广告的有效性
             VideoAdValidity.NONE_CACHE                   当广告视频还未缓存完成时，为未缓存
             VideoAdValidity.VALID                        当广告视频缓存完成时，为有效
             VideoAdValidity.SHOWED                       当广告已经展示出来时，为已读
             VideoAdValidity.OVERDUE                      当广告过期时，为过期
             */
            String adValidity = "";
            VideoAdValidity validity = rewardVideo.mRewardVideoAD.checkValidity();
            if (validity != null) {
                adValidity = validity.getMessage();
                LogUtil.e(TAG, "validity:" + adValidity + ",code:" + adParam.getCode());
                // Example: SHOWED sets isVideoReward and reports openSuccess without showing
                // again; NONE_CACHE or OVERDUE clear mIsCached, so the check below fails with the
                // validity message; VALID shows only if onVideoCached already ran.
                switch (validity) {
                    case SHOWED:
                        rewardVideo.isVideoReward = true;
                        adParam.openSuccess();
                        return;
                    case NONE_CACHE:
                    case OVERDUE:
                        rewardVideo.mIsCached = false;
                        rewardVideo.isVideoReward = false;
                        break;
                    case VALID:
                        rewardVideo.isVideoReward = false;
                        break;
                }
            }
            LogUtil.e(TAG, "mIsCached:" + rewardVideo.mIsCached);
            if (rewardVideo.mIsCached) {
                rewardVideo.mRewardVideoAD.showAD(activity);
            } else {
                // adValidity stays empty when checkValidity returned null.
                adParam.openFail("", adValidity);
            }
        } else {
            adParam.openFail("", "openVideo fail");
        }

    }

    /**
     * Per-code state shared by open, close and the listener: mIsCached gates showing,
     * isVideoReward decides openSuccess on close, and adParam is reused by reLoadAd.
     */
    static class RewardVideo {
        ExpressRewardVideoAD mRewardVideoAD;
        boolean mIsCached;
        String id;
        ADParam adParam;
        boolean isVideoReward;
    }

    /**
     * Removes and destroys this code's entry so the next load() for it builds a new ad.
     */
    void reLoadAd(ADParam adParam){
        // remove returns the record, so its ad is destroyed in the same step.
        if (videoArray.containsKey(adParam.getCode())) {
            videoArray.remove(adParam.getCode()).mRewardVideoAD.destroy();
        }
        // Calls load with the first remaining record's param and stops; since that record is still
        // held, load finds it and starts nothing.
        if (videoArray.size() > 0) {
            Iterator<String> iterator = videoArray.keySet().iterator();
            while (iterator.hasNext()) {
                RewardVideo rewardVideo = videoArray.get(iterator.next());
                if (rewardVideo != null) {
                    ADParam params = rewardVideo.adParam;
                    if (params != null){
                        load(params);
                        break;
                    }
                }
            }
        }
    }
}
