/*
 * Records ad view callbacks as short words in arrival order so a check can compare the sequence.
 * Each banner callback forwards to the matching general one, so banner, plaque and video ads write
 * the same words: loaded, fail with its message, show, clicked and close. The loaded banner view
 * is also kept for later use.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.view.View;

import com.fenvirix.appunion.sdk.newapi.banner.NativeBannerView;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueDialog;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueVideoView;

import java.util.ArrayList;
import java.util.List;

/** Records, in order, what an ad view told its listeners. */
class AdEvents implements NativeBannerView.BannerListener, NativePlaqueDialog.PlaqueLoadListener,
        NativePlaqueDialog.PlaqueInteractionListener, NativePlaqueVideoView.VideoLoadListener,
        NativePlaqueVideoView.VideoInteractionListener {
    /**
     * Filled in callback order; a failure entry carries its message after fail.
     */
    final List<String> events = new ArrayList<>();
    View banner;

    @Override
    public void onBannerLoaded(View view) {
        // Only the last loaded banner is kept.
        banner = view;
        onAdLoaded();
    }

    @Override
    public void onBannerLoadFail(String msg) {
        onAdLoadFail(msg);
    }

    @Override
    public void onBannerShow() {
        onAdShow();
    }

    @Override
    public void onBannerClicked() {
        onAdClicked();
    }

    @Override
    public void onBannerClose() {
        onAdClose();
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdLoadFail(String error) {
        events.add("fail: " + error);
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }
}
