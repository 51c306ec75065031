/*
 * Runs GDTRewardVideoAgent and GDTInterstitialAgent against the SDK stubs, which report on the
 * main looper. Each call is followed by an idle so the posted callbacks run. Assertions then read
 * the ADParam's told list of the calls it received, in order. Before each test a fresh activity is
 * made the SDKManager's current one and is wrapped in the container that open calls use.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norneVio.adapter.AdaperApi;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADManager;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The agents as the host framework calls them, with the current activity set. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest {
    private ADContainer container;

    @Before
    public void setCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SDKManager is a singleton, so this must be set again before each test.
        SDKManager.getInstance().setCurrentActivity(activity);
        container = new ADContainer(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoLoadsOpensRewardsAndCloses() {
        AdaperApi agent = new GDTRewardVideoAgent();
        assertTrue(agent.init());
        ADParam param = new ADParam(1, "reward-code", "reward_position");
        agent.load(param);
        idle();
        // Idling runs the stub's posted load, and the agent answers with these two calls.
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess"), param.told);

        // The stub's show runs show, reward, complete and close in one posted task. One idle
        // therefore yields everything up to setStatusClosed.
        agent.open(param, container);
        idle();
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onADReward", "openSuccess",
                "setStatusClosed"), param.told);
        // ADManager is a singleton whose list grows across tests, so only containment is checked.
        assertTrue(ADManager.getInstance().closedPositions.contains("reward_position"));

        // The entry was dropped on close, so the next load builds a new ad.
        agent.load(param);
        idle();
        assertEquals(2, Collections.frequency(param.told, "onDataLoaded"));
    }

    @Test
    public void rewardVideoBranches() {
        AdaperApi agent = new GDTRewardVideoAgent();
        ADParam param = new ADParam(1, "reward-code", "reward_position");
        agent.load(param);
        idle();
        // A second load while the first entry is still loaded builds no new ad, so onDataLoaded
        // stays at 1.
        agent.load(param);
        idle();
        assertEquals(1, Collections.frequency(param.told, "onDataLoaded"));
        agent.close(param);
        // Closing an ad that was never shown reports openFail with an empty code. The check reads
        // the entry before last, because close adds one more call after it.
        assertEquals("openFail(, Video is not complete or reward)", param.told.get(param.told.size() - 2));

        ADParam nothingLoaded = new ADParam(2, "other-code", "reward_position");
        // This code was never loaded, so open fails at once, without an idle.
        agent.open(nothingLoaded, container);
        assertEquals(Arrays.asList("openFail(, openVideo fail)"), nothingLoaded.told);

        ADParam blank = new ADParam(3, " ", "reward_position");
        // A single space is blank after trim, so the stub reports error 4001.
        agent.load(blank);
        idle();
        assertEquals(Arrays.asList("setStatusLoadFail(4001, error:ad code is blank)"), blank.told);
        // The failed entry was dropped: loading again asks the network again.
        agent.load(blank);
        idle();
        // Two entries mean the second load also failed, as the first did.
        assertEquals(2, blank.told.size());
    }

    @Test
    public void interstitialLoadsOpensAndCloses() {
        GDTInterstitialAgent agent = new GDTInterstitialAgent();
        ADParam param = new ADParam(7, "plaque-code", "plaque_position");
        agent.loadIntersitial(param);
        idle();
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess"), param.told);

        // The interstitial stub posts show and close as two tasks, and the idle runs both.
        agent.openInterstitial(param, container);
        idle();
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed"),
                param.told);
        // After close the ad is gone, so a reopen fails at once.
        agent.openInterstitial(param, container);
        assertEquals("openFail(, ExpressInterstitialAD is null or container|container's activity is null)",
                param.told.get(param.told.size() - 1));
    }

    @Test
    public void interstitialFailures() {
        GDTInterstitialAgent agent = new GDTInterstitialAgent();
        ADParam param = new ADParam(8, "plaque-code", "plaque_position");
        agent.loadIntersitial(param);
        idle();
        // A container without an activity is refused before anything is shown.
        agent.openInterstitial(param, new ADContainer(null));
        idle();
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess",
                "openFail(, ExpressInterstitialAD is null or container|container's activity is null)"), param.told);
        // Shown and not yet closed: a second open fails instead of staying unanswered.
        agent.openInterstitial(param, container);
        // runOneTask runs only the show task. The posted close stays queued, leaving the ad shown
        // but not closed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        agent.openInterstitial(param, container);
        assertEquals("openFail(, video already shown)", param.told.get(param.told.size() - 1));

        // An empty code fails the same way, but the message here has no "error:" prefix, unlike
        // the reward agent's.
        ADParam blank = new ADParam(9, "", "plaque_position");
        agent.loadIntersitial(blank);
        idle();
        assertEquals(Arrays.asList("setStatusLoadFail(4001, ad code is blank)"), blank.told);
    }
}
