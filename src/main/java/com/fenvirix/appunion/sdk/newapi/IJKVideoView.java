/*
 * Plays one video URL with MediaPlayer on a TextureView and reports its events to a
 * NativeAdLoader.VideoCallback. Preparing starts in the constructor; onPrepared reports the load
 * and starts playback if the view is attached, otherwise onAttachedToWindow starts it. The
 * prepared flag gates start, seek, position and stop. stop clears it and release drops the player
 * and callback, so later calls do nothing. Surface callbacks hand the texture's surface to the
 * player and take it back.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays one video URL with android.media.MediaPlayer on a TextureView. Preparing starts at once;
 * playback starts when the video is prepared and the view is on screen. Player events go to the
 * ad's VideoCallback.
 */
public class IJKVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final String videoUrl;
    private MediaPlayer player;
    /**
     * True from onPrepared until stop or release; MediaPlayer rejects start, seek and position
     * calls before it is prepared.
     */
    private boolean prepared;
    /**
     * Set by NativeAd after construction, so it can be null during the constructor; every report
     * checks it.
     */
    private NativeAdLoader.VideoCallback videoCallback;

    public IJKVideoView(Context context, String videoUrl) {
        super(context);
        this.videoUrl = videoUrl;
        setSurfaceTextureListener(this);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(videoUrl);
            // Asynchronous: the answer comes back through onPrepared or onError.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // Answered after the ad is handed on, once its VideoCallback can be set.
            final String msg = String.valueOf(e.getMessage());
            // If setVideoCallback has still not been called when this post runs, the failure is
            // dropped.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (videoCallback != null) {
                        videoCallback.onVideoLoadFailed(msg);
                    }
                }
            });
        }
    }

    void setVideoCallback(NativeAdLoader.VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the callback so a start from inside onVideoLoaded already passes the prepared
        // check.
        prepared = true;
        if (videoCallback != null) {
            videoCallback.onVideoLoaded();
        }
        // A view not yet on screen waits; onAttachedToWindow starts it then.
        if (isAttachedToWindow()) {
            start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (prepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (videoCallback != null) {
            videoCallback.onVideoPlayFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String msg = "MediaPlayer error " + what + ", " + extra;
        if (videoCallback != null) {
            // Before preparing finishes an error is a load failure; after that it is a playback
            // error.
            if (prepared) {
                videoCallback.onVideoPlayError(msg);
            } else {
                videoCallback.onVideoLoadFailed(msg);
            }
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    public void start() {
        // The isPlaying check keeps a second start, such as on re-attach while playing, from
        // reporting onVideoPlayStart again.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            if (videoCallback != null) {
                videoCallback.onVideoPlayStart();
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (videoCallback != null) {
                videoCallback.onVideoPause();
            }
        }
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    /**
     * Stops playback for good; harmless once the player is released.
     */
    public void stop() {
        if (player != null && prepared) {
            // Cleared first: a stopped MediaPlayer must be prepared again, and prepareAsync runs
            // only in the constructor, so start, seek and position stay no-ops from here on.
            prepared = false;
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            // With player null every other method is a no-op; the callback is dropped too, so no
            // late event reaches the ad.
            player.release();
            player = null;
        }
        prepared = false;
        videoCallback = null;
    }

    /** Playback position in ms. */
    public int getCurrentProgress() {
        // Returns 0 while not prepared or after release.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** The frame at the current position, or null when none can be decoded. */
    public Bitmap decodeFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A separate retriever opens the URL again, apart from the playing MediaPlayer.
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            // getFrameAtTime takes microseconds: at 2500 ms the call asks for 2,500,000 µs;
            // OPTION_CLOSEST asks for the nearest frame, not only a key frame.
            return retriever.getFrameAtTime(getCurrentProgress() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Newer platform levels declare IOException on release; it is ignored so the frame
                // or null still returns.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public void setVoiceOpen(boolean voiceOpen) {
        if (player != null) {
            // Mutes or restores both channels together: 0 for off, 1 for full volume.
            float volume = voiceOpen ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            // The player draws only once the texture is ready; this can come before or after
            // preparing ends.
            player.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            player.setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
