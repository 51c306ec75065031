/*
 * Loads one native ad that must have type "plaqueVideo" and reports load success or failure for
 * its video through the video callback. showPlaque inflates a layout, puts the ad's media view in
 * it, and takes that view's first child as the player. It wires a mute toggle shared by all
 * instances, a countdown that reveals the close button, and download-state text on the action
 * button. It then passes the root view to SdkUtils.setApiView and starts VigameApiActivity. A
 * screen-state receiver pauses the video and countdown when the screen turns off and resumes them
 * on unlock. The receiver is unregistered when the video finishes or in release, which the close
 * button triggers after finishing the activity.
 */
package com.fenvirix.appunion.sdk.newapi.nativead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.ImageLoader;
import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.SdkUtils;
import com.fenvirix.appunion.sdk.newapi.IJKVideoView;
import com.fenvirix.appunion.sdk.newapi.NativeAd;
import com.fenvirix.appunion.sdk.newapi.NativeAdLoader;
import com.fenvirix.appunion.sdk.newapi.VigameApiActivity;
import com.fenvirix.appunion.sdk.newapi.VigameCountDownView;
import com.fenvirix.appunion.sdk.newapi.nativeview.NativeAdView;

import java.util.List;

public class NativePlaqueVideoView {

    /**
     * Log tag for the screen receiver; release sets it to null.
     */
    private String TAG = "VigameNativeAd";
    private Context context;
    private String placementId;
    private NativeAd ad;

    public interface VideoLoadListener {
        void onAdLoaded();
        void onAdLoadFail(String error);
    }

    public interface VideoInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdClose();
    }

    /**
     * Hides the no-argument constructor, so every instance has a context and a placement id.
     */
    private NativePlaqueVideoView() {
    }

    public NativePlaqueVideoView(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Destroys the ad, stops playback, unregisters the screen receiver and drops view references.
     * Nothing on this instance may be used afterwards.
     */
    private void release() {
        TAG = null;
        if (ad != null) {
            ad.destroy();
        }
        ad = null;

        rootView = null;

        mediaContainer = null;
        videoListener = null;

        iconView = null;
        titleView = null;
        descView = null;
        actionView = null;
        logoView = null;
        if (videoView != null) {
            videoView.stop();
        }
        // Must run before videoView is set to null below, because unregistering goes through the
        // video view's context and is skipped without it.
        unregisterScreenReceiver();
        videoView = null;
        countDownView = null;
    }

    private FrameLayout rootView;
    private FrameLayout mediaContainer;
    private NativeAdView.VideoPauseListener videoListener;
    /**
     * First child of the ad's media view, taken in showPlaque. While it is null, registering and
     * unregistering the receiver do nothing.
     */
    private IJKVideoView videoView;
    private VigameCountDownView countDownView;
    private ImageView closeView;
    private ImageView iconView;
    private ImageView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView actionView;
    /**
     * Static, so the mute choice is shared by every instance and carries over to later ads in the
     * same process.
     */
    private static boolean voiceOpen =true;
    private ImageView voiceView;

    public void loadAd(VideoLoadListener listener) {

        NativeAdLoader nativeAdLoader = new NativeAdLoader(context, placementId);
        nativeAdLoader.loadAd(1, new NativeAdLoader.AdLoadListener() {
            @Override
            public void loadSuccess(List<NativeAd> ads) {

                // A null or empty list, or a null first entry, counts as a failed load.
                if(ads ==null || ads.size() <=0 || ads.get(0) ==null){
                    listener.onAdLoadFail("InterstitialVideo return empty");
                    return;
                }else{
                    ad = ads.get(0);
                    if(ad.getAdType().equals("plaqueVideo")){
                        // Load success is not reported here; onVideoLoaded and onVideoLoadFailed
                        // below report the result.
                        ad.setVideoCallback(new NativeAdLoader.VideoCallback() {
                            @Override
                            public void onVideoPlayStart() {
                                // Both views stay null until showPlaque runs. When they exist, the
                                // countdown resumes from the video's current progress.
                                if (countDownView != null && videoView != null) {
                                    countDownView.start(videoView.getCurrentProgress());
                                }
                            }

                            @Override
                            public void onVideoPlayFinish() {
                                // Unregistering first stops a later unlock broadcast from
                                // restarting the finished video.
                                unregisterScreenReceiver();

                                // The decoded frame is added over the whole container before the
                                // player is removed, so the last frame stays on screen. If
                                // decoding returns null, the player is left in place.
                                Bitmap bitmap = videoView.decodeFrame();

                                if (bitmap != null) {
                                    ImageView imageView = new ImageView(context);
                                    imageView.setImageBitmap(bitmap);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    videoView.stop();

                                    mediaContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                    mediaContainer.removeView(videoView);
                                }

                            }

                            @Override
                            public void onVideoPlayError(String error) {
                            }

                            @Override
                            public void onVideoPause() {
                                // A pause stops the countdown, and videoListener is told if one is
                                // set.
                                if (countDownView != null) {
                                    countDownView.stop();
                                }
                                if (videoListener != null) {
                                    videoListener.onVideoPause();
                                }
                            }

                            @Override
                            public void onVideoLoaded() {
                                listener.onAdLoaded();
                            }

                            @Override
                            public void onVideoLoadFailed(String error) {
                                listener.onAdLoadFail(error);
                            }
                        });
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
     * Non-null while a receiver exists. unregisterScreenReceiver clears it only when it can
     * actually unregister.
     */
    private ScreenStateReceiver screenReceiver;

    /**
     * Returns without registering when the receiver or the video view is missing. Registration
     * uses the video view's context, which is the same context used to unregister.
     */
    public void registerScreenReceiver() {
        if (screenReceiver == null || videoView == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        videoView.getContext().registerReceiver(screenReceiver, filter);
    }

    /**
     * 广播监听屏幕关闭
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off pauses the video and stops the countdown. Unlock restarts the countdown
            // from the current progress, then the video. Screen on only logs, so playback waits
            // for the unlock.
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                Log.e(TAG, "--开屏--");

            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                Log.e(TAG, "--锁屏--");
                if (videoView != null) {
                    videoView.pause();
                }
                if (countDownView != null) {
                    countDownView.stop();
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                Log.e(TAG, "--解锁--");
                if (countDownView != null && videoView != null) {
                    countDownView.start(videoView.getCurrentProgress());
                }
                if (videoView != null) {
                    videoView.start();
                }
            }
        }
    }
    public void unregisterScreenReceiver() {
        // Unregisters through the same video view context used when registering, once: the
        // receiver is dropped, so a later call does nothing.
        if (screenReceiver == null) return;
        if (videoView != null) {
            videoView.getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Requires a successful load: ad and its media view are used at once.
     */
    public void showPlaque(VideoInteractionListener listener){
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.vigame_native_plaque_video_layout,null);
         mediaContainer = rootView.findViewById(R.id.media_container);
         countDownView = rootView.findViewById(R.id.countDownView);
         closeView = rootView.findViewById(R.id.img_close);
         iconView = rootView.findViewById(R.id.img_icon);
         logoView = rootView.findViewById(R.id.img_log);
         titleView = rootView.findViewById(R.id.tv_tittle);
         descView = rootView.findViewById(R.id.tv_desc);
         actionView = rootView.findViewById(R.id.tv_btn);
         voiceView = rootView.findViewById(R.id.voice_selector);
        // The media view fills the container.
        mediaContainer.addView(ad.getMediaView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Applies the shared mute state to the new media view and the icon.
        if(voiceOpen){
            voiceView.setImageResource(R.drawable.vigame_volume_on);
            ad.getMediaView().setVoiceOpen(true);
        }else{
            voiceView.setImageResource(R.drawable.vigame_volume_off);
            ad.getMediaView().setVoiceOpen(false);
        }

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置静音开关
                voiceOpen =!voiceOpen;
                if(voiceOpen){
                    voiceView.setImageResource(R.drawable.vigame_volume_on);
                    ad.getMediaView().setVoiceOpen(true);
                }else{
                    voiceView.setImageResource(R.drawable.vigame_volume_off);
                    ad.getMediaView().setVoiceOpen(false);
                }
            }
        });

        // Assumes the media view's first child is an IJKVideoView.
        videoView = (IJKVideoView) ad.getMediaView().getChildAt(0);

        // videoView is assigned on the line above first, because registerScreenReceiver returns
        // early while it is null. The receiver is created and registered unless one is still
        // registered.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            registerScreenReceiver();
        }

        // The close view gets its click handler and becomes visible only when this countdown
        // finishes.
        countDownView.setTimeLength(5000);
        countDownView.start(0);
        countDownView.setCountDownTimerListener(new VigameCountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                countDownView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes the activity, notifies the caller, then releases, which
                        // destroys the ad and clears the views.
                        SdkUtils.finishApiActivity(context);
                        listener.onAdClose();
                        release();
                    }
                });
            }
        });
        // Starts the video from the beginning.
        videoView.seekTo(0);

        ad.registerView(rootView, new NativeAdLoader.AdInteractionListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }
        });

        // The root view is handed to SdkUtils before the activity starts. FLAG_ACTIVITY_NEW_TASK
        // is needed when starting an activity from a context that is not an Activity.
        SdkUtils.setApiView(rootView);
        Intent intent = new Intent(context, VigameApiActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The ad logo stands in for the icon when the URL is null or the load fails.
        if (ad.getIconUrl() != null) {
            new ImageLoader(context).loadImage(ad.getIconUrl(), new ImageLoader.ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    iconView.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {
                    iconView.setImageBitmap(ad.getAdLogo());
                }
            });
        } else {
            iconView.setImageBitmap(ad.getAdLogo());
        }
        logoView.setImageBitmap(ad.getAdLogo());
        // These are null checks only, so an empty title or description keeps its view visible with
        // empty text.
        if (ad.getTitle() != null) {
            titleView.setText(ad.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (ad.getDesc() != null) {
            descView.setText(ad.getDesc());
        } else {
            descView.setVisibility(View.GONE);
        }
        // Keeps only the last two characters of the button text, or all of a shorter one. "下载" is
        // used when there is none.
        actionView.setText(ad.getButtonText() != null ? ad.getButtonText().substring(Math.max(0, ad.getButtonText().length() - 2)) : "下载");
        // Sets the text size in raw pixels converted from 20dp, so the size follows screen density
        // but not the user's font scale.
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.dip2px(context, 20));
        // Changes the button text as the download proceeds. Progress 42 shows "42%"; finishing
        // shows "安装", failing shows "下载", and an installed app shows "打开".
        ad.setDownloadCallback(new NativeAdLoader.DownloadCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloading(int progress) {
                actionView.setText(progress + "%");
            }

            @Override
            public void onDownloadFinish() {
                actionView.setText("安装");
            }

            @Override
            public void onDownloadFailed(String msg) {
                actionView.setText("下载");
            }

            @Override
            public void onInstalled(String pkgName) {
                actionView.setText("打开");
            }
        });
    }
}
