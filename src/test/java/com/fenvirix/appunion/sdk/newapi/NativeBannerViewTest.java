/*
 * Checks the native banner against the local ad server. Each test loads a placement through a
 * helper that returns once the listener has recorded its first event, then reads the banner's
 * views and the listener's event list. The first test follows one banner from load through show,
 * click and close. The second covers a failed icon, a wrong and an empty placement, and a stopped
 * server.
 */
package com.fenvirix.appunion.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.ServerTest;
import com.fenvirix.appunion.sdk.newapi.banner.NativeBannerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class NativeBannerViewTest extends ServerTest {

    /**
     * This waits only for the first event. Later events are added to the same listener list while
     * the test works with the view.
     */
    private AdEvents load(String placementId) throws InterruptedException {
        AdEvents listener = new AdEvents();
        new NativeBannerView(activity, placementId).loadBanner(listener);
        await(() -> !listener.events.isEmpty());
        return listener;
    }

    @Test
    public void bannerLoadsShowsClicksAndCloses() throws Exception {
        AdEvents listener = load("banner");
        View banner = listener.banner;
        assertEquals("Star Farm", ((TextView) banner.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals("Grow a farm among the stars", ((TextView) banner.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.tv_btn).getVisibility());
        ImageView icon = banner.findViewById(R.id.img_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        assertNotNull(((ImageView) banner.findViewById(R.id.img_logo)).getDrawable());

        // Attaching the banner first gives the close button a parent to remove it from, which the
        // null-parent check after the close click relies on.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner);
        banner.performClick();
        // Robolectric records the click's activity start instead of launching it. The data string
        // is the ad's link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/star-farm", opened.getDataString());

        banner.findViewById(R.id.img_close).performClick();
        assertNull(banner.getParent());
        // Exactly one each of loaded, show, clicked and close, in this order, with nothing in
        // between.
        assertEquals(Arrays.asList("loaded", "show", "clicked", "close"), listener.events);
    }

    @Test
    public void failedIconStillLoadsAndOtherPlacementsFail() throws Exception {
        // A broken icon does not fail the load. The only event is loaded, and the icon view is
        // hidden.
        AdEvents badIcon = load("banner_badicon");
        assertEquals(Arrays.asList("loaded"), badIcon.events);
        assertEquals(View.GONE, badIcon.banner.findViewById(R.id.img_icon).getVisibility());

        // Each failing placement gives one event: "fail: " followed by the message.
        assertEquals(Arrays.asList("fail: PlacementId is not banner type"), load("wrong").events);
        assertEquals(Arrays.asList("fail: Banner return empty"), load("empty").events);

        // Stopping the server with no delay makes the request itself fail. Only the "fail: "
        // prefix is checked, because the test does not fix the rest of the message. That message
        // is passed to assertTrue so it is printed on failure.
        server.stop(0);
        List<String> unreachable = load("banner").events;
        assertEquals(1, unreachable.size());
        assertTrue(unreachable.get(0), unreachable.get(0).startsWith("fail: "));
    }
}
