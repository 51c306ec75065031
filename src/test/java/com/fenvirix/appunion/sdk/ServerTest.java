package com.fenvirix.appunion.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvirix.appunion.sdk.stub.AdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** An activity on screen and the ad server stand-in at the address that the SDK's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Activity activity;
    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        // setup takes the activity through create, start and resume, so it is on screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Listens at the base URL the loader reads, so the SDK fetches from it unchanged.
        server = AdServer.start(activity.getString(R.string.vigame_ad_server));
    }

    @After
    public void stopServer() {
        // 0 stops without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while background threads fetch. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of about 10 ms, roughly 5 s. Idling runs what background threads
        // posted, and sleeping gives them time to fetch.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition that turns true in the last round still passes.
        assertTrue(condition.getAsBoolean());
    }
}
