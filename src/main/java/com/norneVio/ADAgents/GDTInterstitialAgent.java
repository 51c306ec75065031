/*
 * Loads and shows express interstitial ads from the GDT SDK on behalf of ADParam requests.
 * loadIntersitial builds an ad for the param's code, sets video options, starts a full-screen load
 * and stores the ad in plaqueMap under the param id. The listener reports load, show, click and
 * close back to the ADParam. openInterstitial looks the ad up by the same id, checks its validity
 * and shows it in the container's activity. mOpenArray tracks per id whether the video played to
 * completion, which decides whether close reports openSuccess.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;

import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

public class GDTInterstitialAgent {


    private String TAG = "GDTInterstitialAgent";
    /**
     * Keyed by ADParam id. An entry lives from load until onClose or onError, which remove and
     * destroy it.
     */
    private SparseArray<ExpressInterstitialAD> plaqueMap = new SparseArray<>();
    /**
     * Per-id completion flag: false after the video is cached, true after it plays to the end;
     * onClose reports openSuccess only for true and then drops the entry.
     */
    private SparseArray<Boolean> mOpenArray = new SparseArray<>();

    private void setVideoOptions(ExpressInterstitialAD interAd) {
        Log.i(TAG, "Plaque type is video");

        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS);
        // Limits the requested video length to 10 to 15 seconds; autoplay starts muted while the
        // detail page plays with sound.
        builder.setMaxVideoDuration(15);
        builder.setMinVideoDuration(10);

        VideoOption2 option = builder.build();
        interAd.setVideoOption(option);

    }

    public void loadIntersitial(final ADParam adParam) {

        // The ad is bound to the activity that is current at load time, not the one later passed
        // to openInterstitial.
        ExpressInterstitialAD interAd = new ExpressInterstitialAD(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(),
                new ExpressInterstitialAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "unified plaque load success,id=" + adParam.getId());
                        adParam.onDataLoaded();

                    }

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail() {

                    }

                    @Override
                    public void onExpose() {
                    }

                    @Override
                    public void onClick() {
                        Log.d(TAG, "unified plaque clicked,id=" + adParam.getId());
                        adParam.onClicked();
                    }

                    @Override
                    public void onClose() {
                        Log.d(TAG, "unified plaque closed");
                        // Checks for null before unboxing; a missing entry means the video never
                        // completed, so no openSuccess is sent.
                        if (mOpenArray.get(adParam.getId()) != null && mOpenArray.get(adParam.getId())) {
                            mOpenArray.remove(adParam.getId());
                            adParam.openSuccess();
                        }
                        adParam.setStatusClosed();
                        ExpressInterstitialAD expressInterstitialAD = plaqueMap.get(adParam.getId());
                        plaqueMap.remove(adParam.getId());
                        if (expressInterstitialAD != null) {
                            Log.d(TAG, "unified plaque destroy");

                            // Both the half-screen close and destroy run after the entry is
                            // removed, so a later open for this id finds nothing and fails with
                            // openFail.
                            expressInterstitialAD.closeHalfScreenAD();
                            expressInterstitialAD.destroy();
                        }

                    }

                    @Override
                    public void onError(AdError adError) {
                        Log.d(TAG, "unified plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                        adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                        // An error also discards the stored ad, so a later openInterstitial for
                        // this id finds nothing and fails.
                        ExpressInterstitialAD failedAD = plaqueMap.get(adParam.getId());
                        plaqueMap.remove(adParam.getId());
                        if (failedAD != null) {
                            failedAD.destroy();
                        }
                    }

                    @Override
                    public void onShow() {
                        Log.d(TAG, "unified plaque onADExposure,id=" + adParam.getId());
                        adParam.onADShow();
                    }

                    @Override
                    public void onVideoCached() {
                        Log.d(TAG, "unified plaque video cached");
                        // Load success is reported only once the video is cached, not in
                        // onAdLoaded, which just signals that data loaded.
                        adParam.setStatusLoadSuccess();
                        mOpenArray.put(adParam.getId(), false);

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "unified plaque opened,id=" + adParam.getId());
                        mOpenArray.put(adParam.getId(), true);

                    }
                });

        setVideoOptions(interAd);
        interAd.loadFullScreenAD();
        // Stored under the param id, the key that openInterstitial and the close and error
        // callbacks use.
        plaqueMap.put(adParam.getId(), interAd);


    }


    public void openInterstitial(ADParam adParam, ADContainer container) {
        ExpressInterstitialAD interAd = plaqueMap.get(adParam.getId());
        // Fails when no ad is stored for the id, such as before loading or after close or error
        // removed it.
        if (interAd == null || container == null || container.getActivity() == null) {
            adParam.openFail("", "ExpressInterstitialAD is null or container|container's activity is null");
            return;
        }
        // SHOWED and OVERDUE fail the open without showing. VALID and NONE_CACHE both go on to
        // showFullScreenAD.
        VideoAdValidity adValidity = interAd.checkValidity();
        switch (adValidity) {
            case SHOWED:
            case OVERDUE:
                Log.i(TAG, "onClick: " + adValidity.getMessage());
                adParam.openFail("", adValidity.getMessage());
                return;
            case VALID:
                Log.i(TAG, "onClick: " + adValidity.getMessage());
                break;
            case NONE_CACHE:
                if (interAd.isVideoAd()) {
                    Log.i(TAG, "广告素材未缓存成功！");
                }
                Log.i(TAG, "onClick: " + adValidity.getMessage());
                break;
        }
        interAd.showFullScreenAD(container.getActivity());
    }


}
