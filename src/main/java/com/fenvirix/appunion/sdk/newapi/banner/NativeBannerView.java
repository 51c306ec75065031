/*
 * Inflates the native banner layout once at construction and keeps its child views so the load
 * callbacks can fill them. loadBanner asks NativeAdLoader for one ad and hands the result to
 * BannerLoadCallback, which reports back through BannerListener. Closing the banner calls release,
 * after which all the view fields are null.
 */
package com.fenvirix.appunion.sdk.newapi.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.newapi.NativeAdLoader;

public class NativeBannerView {
    Context context;
    private String placementId;

    FrameLayout bannerLayout;
    ImageView iconView;
    TextView titleView;
    TextView descView;
    TextView buttonView;
    ImageView logoView;
    ImageView closeView;

    public interface BannerListener {
        void onBannerLoaded(View view);

        void onBannerLoadFail(String msg);

        void onBannerShow();

        void onBannerClicked();

        void onBannerClose();
    }

    public NativeBannerView(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // Inflated with no parent, so the layout has no layout params until the app adds the view
        // it gets from onBannerLoaded.
        bannerLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.vigame_native_banner_layout, null);
        iconView = bannerLayout.findViewById(R.id.img_icon);
        titleView = bannerLayout.findViewById(R.id.tv_tittle);
        descView = bannerLayout.findViewById(R.id.tv_desc);
        buttonView = bannerLayout.findViewById(R.id.tv_btn);
        logoView = bannerLayout.findViewById(R.id.img_logo);
        closeView = bannerLayout.findViewById(R.id.img_close);
    }

    final void release() {
        bannerLayout = null;
        iconView = null;
        titleView = null;
        descView = null;
        buttonView = null;
        logoView = null;
        closeView = null;
    }

    public void loadBanner(final BannerListener listener) {
        NativeAdLoader loader = new NativeAdLoader(context, placementId);
        // The count 1 matches BannerLoadCallback, which only reads the first ad.
        loader.loadAd(1, new BannerLoadCallback(this, listener));
    }
}
