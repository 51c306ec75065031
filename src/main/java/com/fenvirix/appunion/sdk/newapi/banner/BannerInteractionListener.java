/*
 * Forwards the native ad's click and show events, reported after registerView on the banner
 * layout, to the app's BannerListener held by the load callback.
 */
package com.fenvirix.appunion.sdk.newapi.banner;

import com.fenvirix.appunion.sdk.newapi.NativeAdLoader;

class BannerInteractionListener implements NativeAdLoader.AdInteractionListener {
    final BannerLoadCallback loadCallback;

    BannerInteractionListener(BannerLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick() {
        loadCallback.listener.onBannerClicked();
    }

    @Override
    public void onShow() {
        loadCallback.listener.onBannerShow();
    }
}
