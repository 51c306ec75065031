/*
 * Drives the native video plaque with Robolectric. The ad loads from the local server, showPlaque
 * asks for an activity start, and the test builds that activity itself from the recorded intent.
 * ShadowMediaPlayer is given a 15-second clip and every created player's shadow is recorded, so
 * tests can read player state. Advancing the main-looper clock with idleFor drives the countdown,
 * the screen-state pauses and the end of the video. Further tests cover the sound toggle, the
 * download, install and open flow on click, and load failures.
 */
package com.fenvirix.appunion.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.ServerTest;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueVideoView;
import com.fenvirix.appunion.sdk.stub.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativePlaqueVideoViewTest extends ServerTest {
    /**
     * ShadowMediaPlayer keys media info and exceptions by this exact data source, so the ad's
     * video must be set to this URL for them to apply.
     */
    static final String VIDEO = "http://127.0.0.1:18090/ocean.mp4";

    /**
     * JUnit makes a new instance for each test. Within one test this one listener collects the
     * events of every load, in order.
     */
    private final AdEvents listener = new AdEvents();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Shadows are added in creation order, and tests take index 0 as the ad's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private NativePlaqueVideoView load(String placementId) throws InterruptedException {
        NativePlaqueVideoView video = new NativePlaqueVideoView(activity, placementId);
        video.loadAd(listener);
        // The listener keeps events from earlier loads in the same test, so the helper waits for
        // one more event than were already there.
        int before = listener.events.size();
        await(() -> listener.events.size() > before);
        return video;
    }

    /** Loads the video ad, shows it and starts the activity that showPlaque asks for. */
    private VigameApiActivity show(String placementId) throws InterruptedException {
        // The info must be registered before the player sets its data source: a 15000 ms duration
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(15000, 0));
        load(placementId).showPlaque(listener);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each show
        // consumes its own start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup drives the activity through create, start, resume and visible before the looper is
        // idled.
        VigameApiActivity api = Robolectric.buildActivity(VigameApiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return api;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void videoPlaysCountsDownAndCloses() throws Exception {
        VigameApiActivity api = show("video");
        assertEquals(Arrays.asList("loaded", "show"), listener.events);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("Ocean Quest", ((TextView) api.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals("下载", ((TextView) api.findViewById(R.id.tv_btn)).getText().toString());
        View countDown = api.findViewById(R.id.countDownView);
        View close = api.findViewById(R.id.img_close);
        // The countdown starts at 5, and the close button stays hidden until the countdown ends.
        assertEquals("5", ((TextView) countDown).getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        // Five seconds of looper time use up the countdown.
        idleFor(5);
        assertEquals(View.GONE, countDown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(api.isFinishing());
        // Closed while the video still plays: the screen receiver goes with the view.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        // END means the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(Arrays.asList("loaded", "show", "close"), listener.events);
    }

    @Test
    public void screenOffPausesAndTheLastFrameStaysAtTheEnd() throws Exception {
        VigameApiActivity api = show("video");
        TextView countDown = api.findViewById(R.id.countDownView);
        idleFor(2);
        api.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Two seconds took the countdown from 5 to 3. Screen off pauses both the player and the
        // countdown, so four more seconds leave it at 3.
        idleFor(4);
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals("3", countDown.getText().toString());

        api.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Unlocking resumes playback, and three more seconds use up the remaining 3.
        idleFor(3);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.VISIBLE, api.findViewById(R.id.img_close).getVisibility());

        // MediaMetadataRetriever times are in microseconds, so 15000 × 1000 is the clip's last
        // moment. Playback so far is 2 + 3 = 5 seconds, so ten more seconds reach the 15-second
        // end.
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 15000 * 1000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        idleFor(10);
        ViewGroup media = api.findViewById(R.id.media_container);
        // The still frame is laid over the media view, which stays below it.
        assertEquals(2, media.getChildCount());
        assertTrue(media.getChildAt(1) instanceof ImageView);
        // The finished video already unregistered the screen receiver; closing now still works.
        api.findViewById(R.id.img_close).performClick();
        assertTrue(api.isFinishing());
    }

    @Test
    public void oneCharacterButtonTextIsShownWhole() throws Exception {
        // This placement's button text has one character, which must not be shortened.
        VigameApiActivity api = show("video_shortbutton");
        assertEquals("装", ((TextView) api.findViewById(R.id.tv_btn)).getText().toString());
    }

    @Test
    public void voiceSelectorTogglesSound() throws Exception {
        VigameApiActivity api = show("video");
        ImageView voice = api.findViewById(R.id.voice_selector);
        // The volume is expected to be 0 or 1. Each click sets it to 1 − volume, and the icon
        // shows off exactly when sound was on before the click.
        float volume = players.get(0).getLeftVolume();
        int image = shadowOf(voice.getDrawable()).getCreatedFromResId();
        voice.performClick();
        assertEquals(1f - volume, players.get(0).getLeftVolume(), 0f);
        int toggled = shadowOf(voice.getDrawable()).getCreatedFromResId();
        assertNotEquals(image, toggled);
        assertEquals(volume == 1f ? R.drawable.vigame_volume_off : R.drawable.vigame_volume_on, toggled);
        voice.performClick();
        assertEquals(volume, players.get(0).getLeftVolume(), 0f);
    }

    @Test
    public void clickDownloadsInstallsAndOpens() throws Exception {
        VigameApiActivity api = show("video");
        TextView action = api.findViewById(R.id.tv_btn);
        // The watcher records every text the button takes, because progress texts are replaced
        // before the test could read them afterwards.
        List<String> texts = new ArrayList<>();
        action.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        View plaque = ((ViewGroup) api.findViewById(android.R.id.content)).getChildAt(0);

        // With the server stopped, the first click's download fails and the button is set back to
        // its download text.
        server.stop(0);
        plaque.performClick();
        await(() -> texts.contains("下载"));

        // Restarting on the address from the app's resource string lets the second click download
        // the file.
        server = AdServer.start(activity.getString(R.string.vigame_ad_server));
        plaque.performClick();
        await(() -> texts.contains("安装"));
        // "100%" must appear, and before the install text. The whole list is the failure message.
        assertTrue(texts.toString(), texts.contains("100%") && texts.indexOf("100%") < texts.indexOf("安装"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A package-added broadcast for the ad's package switches the button to its open text.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.oceanquest")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", action.getText().toString());
        // Both clicks report clicked, including the one whose download failed.
        assertEquals(Arrays.asList("loaded", "show", "clicked", "clicked"), listener.events);
    }

    @Test
    public void loadFailures() throws Exception {
        // The registered exception makes setting this data source throw. Its message becomes the
        // fail event.
        ShadowMediaPlayer.addException(toDataSource(VIDEO), new IOException("cannot open ocean.mp4"));
        load("video");
        load("wrong");
        // Events from both loads build up in the one listener, the video failure first.
        assertEquals(Arrays.asList("fail: cannot open ocean.mp4", "fail: PlacementId is not plaque type"), listener.events);
    }
}
