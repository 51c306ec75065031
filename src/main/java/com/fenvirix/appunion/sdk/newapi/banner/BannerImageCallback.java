/*
 * Receives the result of loading the ad's icon and finishes the banner load: whichever way the
 * image turns out, the listener gets onBannerLoaded with the banner layout.
 */
package com.fenvirix.appunion.sdk.newapi.banner;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvirix.appunion.sdk.ImageLoader;

class BannerImageCallback implements ImageLoader.ImageCallback {
    final BannerLoadCallback loadCallback;

    BannerImageCallback(BannerLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap != null) {
            loadCallback.bannerView.iconView.setImageBitmap(bitmap);
        } else {
            // A null bitmap is treated like a failure: the icon is hidden rather than left blank.
            loadCallback.bannerView.iconView.setVisibility(View.GONE);
        }
        loadCallback.listener.onBannerLoaded(loadCallback.bannerView.bannerLayout);
    }

    @Override
    public void onFail() {
        loadCallback.bannerView.iconView.setVisibility(View.GONE);
        loadCallback.listener.onBannerLoaded(loadCallback.bannerView.bannerLayout);
    }
}
