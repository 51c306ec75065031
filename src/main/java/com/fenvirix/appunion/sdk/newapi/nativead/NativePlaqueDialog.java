/*
 * Loads one native ad for a placement, accepts it only if its type is "plaque", and fills an
 * inflated layout with its icon, main image, title, description, logo and media view. The layout
 * is later shown in a centered dialog that the back key and outside touches cannot close. loadAd
 * must report success before show is called, because show reads the main image bitmap, the
 * inflated root and the ad that the load callbacks set. Success is reported only when the main
 * image has downloaded. Icon loading runs on its own and affects only the icon view. show sizes
 * the content to 90% of the shorter screen side, keeps the image's aspect ratio, and passes close,
 * show and click events to the caller.
 */
package com.fenvirix.appunion.sdk.newapi.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.ImageLoader;
import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.SdkUtils;
import com.fenvirix.appunion.sdk.newapi.NativeAd;
import com.fenvirix.appunion.sdk.newapi.NativeAdLoader;

import java.util.List;

public class NativePlaqueDialog {

    public interface PlaqueLoadListener{
        void onAdLoaded();
        void onAdLoadFail(String error);
    }

    public interface PlaqueInteractionListener{
        void onAdClicked();
        void onAdShow();
        void onAdClose();
    }

    /**
     * Hides the no-argument constructor, so every instance has a context and a placement id for
     * the loader.
     */
    private NativePlaqueDialog(){}

    private Context context;
    private String placementId;
    /**
     * First ad of a successful load result; show calls registerView on it, so it must be set
     * before show runs.
     */
    private NativeAd ad;

    public NativePlaqueDialog(Context context, String placementId){
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * View references looked up in the layout that loadAd inflates; they stay null until a
     * "plaque" ad arrives.
     */
    private RelativeLayout container;
    private LinearLayout headLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private FrameLayout mediaContainer;
    private ImageView bigImageView;
    private ImageView logoView;
    private ImageView closeView;

    /**
     * Root inflated in loadAd and installed as the dialog's content in show.
     */
    private RelativeLayout plaqueRoot;


    /**
     * Replaced with a new dialog on every show call.
     */
    private Dialog dialog;
    /**
     * Shorter of the screen's width and height in pixels, computed in show.
     */
    private int screenWidth;

    /**
     * Builds a dialog with the library style that cannot be cancelled, so only the close view's
     * handler dismisses it. It also clears the window background, wraps the content, centers it,
     * and asks for a hidden navigation bar with sticky immersive mode.
     */
    private void createDialog(Context context){
        dialog = new Dialog(context, R.style.APINativeDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wl = window.getAttributes();
            if (wl != null) {
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.CENTER;
                wl.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            window.setAttributes(wl);
        }
    }

    /**
     * Set only when the main image loads; show divides by its width, so show needs a successful
     * load first.
     */
    private Bitmap bigBitmap;
    public void loadAd(PlaqueLoadListener listener){
        NativeAdLoader nativeAdLoader = new NativeAdLoader(context, placementId);
        // Requests a single ad.
        nativeAdLoader.loadAd(1, new NativeAdLoader.AdLoadListener() {
            @Override
            public void loadSuccess(List<NativeAd> ads) {

                // A null or empty list, or a null first entry, counts as a failed load.
                if(ads ==null || ads.size() <=0 || ads.get(0) ==null){
                    listener.onAdLoadFail("Interstitial return empty");
                    return;
                }else{
                    ad = ads.get(0);
                    // Any other ad type is reported as a failure and no layout is inflated.
                    if(ad.getAdType().equals("plaque")){
                        // Inflated without a parent, so the size comes from the layout params that
                        // show passes to setContentView.
                        plaqueRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vigame_native_plaque_layout, null);

                        container = plaqueRoot.findViewById(R.id.rl_plaque_container);
                        headLayout = plaqueRoot.findViewById(R.id.plaque_linear_head);
                        iconView = plaqueRoot.findViewById(R.id.img_icon);
                        titleView = plaqueRoot.findViewById(R.id.tv_tittle);
                        descView = plaqueRoot.findViewById(R.id.tv_desc);
                        mediaContainer = plaqueRoot.findViewById(R.id.media_container);
                        bigImageView = plaqueRoot.findViewById(R.id.img_big);
                        logoView = plaqueRoot.findViewById(R.id.img_logo);
                        closeView = plaqueRoot.findViewById(R.id.img_close);
                        // A missing or failed icon only hides the icon view and does not fail the
                        // load.
                        if (ad.getIconUrl() != null) {
                            new ImageLoader(context).loadImage(ad.getIconUrl(), new ImageLoader.ImageCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        iconView.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    iconView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            iconView.setVisibility(View.GONE);
                        }

                        // Load success depends on the first image URL alone. onAdLoaded fires from
                        // the image callback, so it can arrive after the text and logo lines below
                        // have run.
                        if (ad.getImageUrls() != null && ad.getImageUrls().size() > 0 && ad.getImageUrls().get(0) != null) {
                            new ImageLoader(context).loadImage(ad.getImageUrls().get(0), new ImageLoader.ImageCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        bigImageView.setImageBitmap(bitmap);
                                        bigBitmap = bitmap;
                                        listener.onAdLoaded();
                                    }else{
                                        listener.onAdLoadFail("Get picture failed");
                                    }
                                }

                                @Override
                                public void onFail() {
                                    listener.onAdLoadFail("Get picture failed");
                                }
                            });
                        }else{
                            // The text, logo and media view are still filled below, but the caller
                            // has already been told the load failed.
                            listener.onAdLoadFail("Picture url is null");
                        }
                        // TextUtils.isEmpty treats null and "" alike, so either one hides the
                        // view.
                        if (!TextUtils.isEmpty(ad.getTitle())) {
                            titleView.setText(ad.getTitle());
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(ad.getDesc())) {
                            descView.setText(ad.getDesc());
                        } else {
                            descView.setVisibility(View.GONE);
                        }

                        logoView.setImageBitmap(ad.getAdLogo());
                        // The media view is added only when the ad has one.
                        if(ad.getMediaView() !=null){
                            mediaContainer.addView(ad.getMediaView());
                        }
                    }else{
                        listener.onAdLoadFail("PlacementId is not plaque type");
                    }
                }



            }
            @Override
            public void loadFailed(String error) {
                listener.onAdLoadFail(error);
            }
        });
    }

    /**
     * Call only after onAdLoaded; bigBitmap, plaqueRoot and ad are all read here.
     */
    public void show(Activity activity, PlaqueInteractionListener listener){

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        // Using the shorter side keeps the dialog inside the screen in both portrait and
        // landscape.
        if (screenWidth > dm.heightPixels) {
            screenWidth = dm.heightPixels;
        }

        // Keeps the image's aspect ratio with integer math. For a 1080x1920 screen, screenWidth is
        // 1080 and 1080*9/10 gives 972. For a 600x300 bitmap, 972*300/600 gives 486.
        int bigViewHeight = screenWidth*9/10 * bigBitmap.getHeight() / bigBitmap.getWidth();

        // A 54dp header height is added on top of the image height.
        int headHeight = SdkUtils.dip2px(context,54);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth*9/10, bigViewHeight + headHeight);

        // The dialog is built on the activity passed here, not the constructor context.
        createDialog(activity);
        Window window = dialog.getWindow();
        window.setContentView(plaqueRoot,layoutParams);


        // Cancels the dialog first, then notifies the caller.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                listener.onAdClose();
            }
        });

        // The whole root is registered, so impressions and clicks are reported for the full plaque
        // view.
        ad.registerView(plaqueRoot, new NativeAdLoader.AdInteractionListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }
        });

        dialog.show();
    }
}
