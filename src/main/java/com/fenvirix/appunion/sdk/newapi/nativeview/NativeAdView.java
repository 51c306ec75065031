package com.fenvirix.appunion.sdk.newapi.nativeview;

import android.content.Context;
import android.widget.FrameLayout;

import com.fenvirix.appunion.sdk.newapi.IJKVideoView;

/**
 * Media view of a video ad: a FrameLayout whose first child is the ad's IJKVideoView.
 */
public class NativeAdView extends FrameLayout {

    public interface VideoPauseListener {
        void onVideoPause();
    }

    private final IJKVideoView videoView;

    public NativeAdView(Context context, IJKVideoView videoView) {
        super(context);
        this.videoView = videoView;
        // The video fills the frame.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only changes the volume; playback goes on.
     */
    public void setVoiceOpen(boolean voiceOpen) {
        videoView.setVoiceOpen(voiceOpen);
    }
}
