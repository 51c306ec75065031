/*
 * Turns the result of a one-ad native load into a filled banner view or a failure message for the
 * app's BannerListener. On success it checks that the first ad is of type "banner", starts the
 * icon load, fills logo, title and text, wires the close view, and registers the layout for click
 * and show tracking. onBannerLoaded fires here when there is no icon URL, or later from
 * BannerImageCallback.
 */
package com.fenvirix.appunion.sdk.newapi.banner;

import android.view.View;

import com.fenvirix.appunion.sdk.ImageLoader;
import com.fenvirix.appunion.sdk.newapi.NativeAd;
import com.fenvirix.appunion.sdk.newapi.NativeAdLoader;

import java.util.List;

class BannerLoadCallback implements NativeAdLoader.AdLoadListener {
    final NativeBannerView bannerView;
    final NativeBannerView.BannerListener listener;

    BannerLoadCallback(NativeBannerView bannerView, NativeBannerView.BannerListener listener) {
        this.bannerView = bannerView;
        this.listener = listener;
    }

    @Override
    public void loadSuccess(List<NativeAd> nativeAds) {
        // Only the first ad is used; a null or empty list, or a null first entry, fails with
        // "Banner return empty".
        if (nativeAds != null && nativeAds.size() > 0 && nativeAds.get(0) != null) {
            NativeAd nativeAd = nativeAds.get(0);

            if (nativeAd != null && nativeAd.getAdType().equals("banner")) {
                if (nativeAd.getIconUrl() != null) {
                    new ImageLoader(bannerView.context).loadImage(nativeAd.getIconUrl(), new BannerImageCallback(this));
                } else {
                    listener.onBannerLoaded(bannerView.bannerLayout);
                }
                bannerView.logoView.setImageBitmap(nativeAd.getAdLogo());
                bannerView.closeView.setOnClickListener(new BannerCloseListener(this, nativeAd));
                // The action button stays hidden. Clicks go through registerView instead.
                bannerView.buttonView.setVisibility(View.GONE);
                // A null title or description becomes an empty string, so setText never gets null.
                bannerView.titleView.setText(nativeAd.getTitle() != null ? nativeAd.getTitle() : "");
                bannerView.descView.setText(nativeAd.getDesc() != null ? nativeAd.getDesc() : "");

                nativeAd.registerView(bannerView.bannerLayout, new BannerInteractionListener(this));

            } else {
                listener.onBannerLoadFail("PlacementId is not banner type");
            }
        } else {
            listener.onBannerLoadFail("Banner return empty");
        }
    }

    @Override
    public void loadFailed(String msg) {
        listener.onBannerLoadFail(msg);
    }
}
