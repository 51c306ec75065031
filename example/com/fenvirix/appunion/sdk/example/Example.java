/*
 * Drives the SDK's ad views and the two agents once under Robolectric and prints each listener
 * call. Every listener is a proxy from printing, which records method names in heard. awaitAnswer
 * runs the main looper until a new name lands, since loads answer from background threads through
 * main-thread posts. The run goes banner, native plaque dialog, video plaque with its
 * VigameApiActivity, then the reward and interstitial agents, idling the main looper after each
 * step.
 */
package com.fenvirix.appunion.sdk.example;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.ServerTest;
import com.fenvirix.appunion.sdk.newapi.VigameApiActivity;
import com.fenvirix.appunion.sdk.newapi.banner.NativeBannerView;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueDialog;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueVideoView;
import com.norneVio.ADAgents.GDTInterstitialAgent;
import com.norneVio.ADAgents.GDTRewardVideoAgent;
import com.norneVio.adapter.AdaperApi;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, run under Robolectric: the ad server stand-in, an activity, the three ad views
 * and the two agents as the host framework calls them. It prints what came back.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Example extends ServerTest {
    /**
     * Method names of every listener call in arrival order; awaitAnswer only compares its size.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The last View passed to any listener; the banner step attaches and clicks it.
     */
    private View loadedBanner;

    /** A listener of the given types that prints every call and keeps its method name. */
    private Object printing(String who, Class<?>... types) {
        // One proxy implements all the given interfaces at once, so one object can serve as both
        // the load listener and the interaction listener of the same ad.
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            // Only the first argument is printed; a call with no arguments prints empty
            // parentheses.
            Object arg = args == null ? "" : args[0];
            // A View argument is kept for later clicks and printed by class name instead of its
            // toString.
            if (arg instanceof View) {
                loadedBanner = (View) arg;
                arg = arg.getClass().getSimpleName();
            }
            System.out.println(who + "." + method.getName() + "(" + arg + ")");
            heard.add(method.getName());
            // Null fits the void listener methods; a method returning a primitive would make the
            // proxy throw.
            return null;
        });
    }

    private void awaitAnswer() throws InterruptedException {
        // Taken right after the request, so only a later answer counts; await fails its assertion
        // after about 500 rounds of 10 ms.
        int before = heard.size();
        await(() -> heard.size() > before);
    }

    @Test
    public void run() throws Exception {
        // Each placement is loaded and answered before the next, so loadedBanner holds whichever
        // View arrived last.
        for (String placement : new String[]{"banner", "wrong"}) {
            new NativeBannerView(activity, placement).loadBanner(
                    (NativeBannerView.BannerListener) printing("banner[" + placement + "]", NativeBannerView.BannerListener.class));
            awaitAnswer();
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loadedBanner);
        loadedBanner.performClick();
        // The close button is looked up inside the banner itself.
        loadedBanner.findViewById(R.id.img_close).performClick();

        NativePlaqueDialog plaque = new NativePlaqueDialog(activity, "plaque");
        // The same proxy is passed as load listener and, later, as interaction listener.
        Object plaqueListener = printing("plaque", NativePlaqueDialog.PlaqueLoadListener.class,
                NativePlaqueDialog.PlaqueInteractionListener.class);
        plaque.loadAd((NativePlaqueDialog.PlaqueLoadListener) plaqueListener);
        awaitAnswer();
        plaque.show(activity, (NativePlaqueDialog.PlaqueInteractionListener) plaqueListener);
        // Runs the work posted by show so the dialog exists before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's root is taken as the close button's parent, whose layout size is printed.
        View plaqueRoot = (View) dialog.findViewById(R.id.img_close).getParent();
        System.out.println("plaque dialog " + plaqueRoot.getLayoutParams().width + "x" + plaqueRoot.getLayoutParams().height);
        dialog.findViewById(R.id.img_close).performClick();

        // Registers a 15000 ms duration for the video URL with ShadowMediaPlayer, which needs
        // media info for a source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(toDataSource("http://127.0.0.1:18090/ocean.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        NativePlaqueVideoView video = new NativePlaqueVideoView(activity, "video");
        Object videoListener = printing("video", NativePlaqueVideoView.VideoLoadListener.class,
                NativePlaqueVideoView.VideoInteractionListener.class);
        video.loadAd((NativePlaqueVideoView.VideoLoadListener) videoListener);
        awaitAnswer();
        video.showPlaque((NativePlaqueVideoView.VideoInteractionListener) videoListener);
        // showPlaque only records the intent it starts; Robolectric does not launch it, so the
        // activity is built from that intent here and its onCreate takes the handed-over view.
        Activity api = Robolectric.buildActivity(VigameApiActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Advances the main looper clock by five seconds so delayed work of the shown video can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        api.findViewById(R.id.img_close).performClick();
        // Shows whether the close click finished the hosting activity.
        System.out.println("video activity finishing: " + api.isFinishing());

        // Registers the activity with the host framework's SDKManager before any agent is called.
        SDKManager.getInstance().setCurrentActivity(activity);
        // The reward agent is driven through AdaperApi, in the order init, load, open.
        AdaperApi reward = new GDTRewardVideoAgent();
        reward.init();
        ADParam rewardParam = new ADParam(1, "reward-code", "reward_position");
        reward.load(rewardParam);
        // Each agent call is followed by an idle so work it posts to the main looper runs before
        // the next call.
        shadowOf(Looper.getMainLooper()).idle();
        reward.open(rewardParam, new ADContainer(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Prints the ADParam after open to show what the agent left in it.
        System.out.println("reward video: " + rewardParam);

        GDTInterstitialAgent interstitial = new GDTInterstitialAgent();
        ADParam plaqueParam = new ADParam(2, "plaque-code", "plaque_position");
        // The interstitial agent is called through its own load and open methods, not through
        // AdaperApi.
        interstitial.loadIntersitial(plaqueParam);
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.openInterstitial(plaqueParam, new ADContainer(activity));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("interstitial: " + plaqueParam);
    }
}
