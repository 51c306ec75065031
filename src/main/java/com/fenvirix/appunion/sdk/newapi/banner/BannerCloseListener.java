/*
 * Handles a tap on the banner's close view. It detaches the inflated banner layout from whatever
 * parent holds it, tells the app's listener the banner closed, then destroys the ad and clears the
 * view's references.
 */
package com.fenvirix.appunion.sdk.newapi.banner;

import android.view.View;
import android.view.ViewGroup;

import com.fenvirix.appunion.sdk.newapi.NativeAd;

class BannerCloseListener implements View.OnClickListener {
    final BannerLoadCallback loadCallback;
    final NativeAd nativeAd;

    BannerCloseListener(BannerLoadCallback loadCallback, NativeAd nativeAd) {
        this.loadCallback = loadCallback;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(View view) {
        if (loadCallback.bannerView.bannerLayout != null) {
            if (loadCallback.bannerView.bannerLayout.getParent() != null) {
                ((ViewGroup) loadCallback.bannerView.bannerLayout.getParent()).removeView(
                        loadCallback.bannerView.bannerLayout
                );
            }
        }
        loadCallback.listener.onBannerClose();
        nativeAd.destroy();
        // Runs last because it nulls bannerLayout, which the removal above still reads.
        loadCallback.bannerView.release();
    }
}
