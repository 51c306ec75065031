/*
 * Checks the plaque dialog ad against the local ad server. The helper creates the dialog, starts
 * loadAd and waits for the first listener event. It returns the dialog so that show can be called
 * with the same listener. The first test checks the dialog's computed size under a fixed screen,
 * its content, the click that opens the link and the close button. The second test runs a table of
 * placements that must each fail with one message.
 */
package com.fenvirix.appunion.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.R;
import com.fenvirix.appunion.sdk.ServerTest;
import com.fenvirix.appunion.sdk.newapi.nativead.NativePlaqueDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Fixed qualifiers make the pixel assertions exact: 360dp at xxhdpi (3x) is 1080px.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NativePlaqueDialogTest extends ServerTest {

    private NativePlaqueDialog load(String placementId, AdEvents listener) throws InterruptedException {
        NativePlaqueDialog plaque = new NativePlaqueDialog(activity, placementId);
        plaque.loadAd(listener);
        await(() -> !listener.events.isEmpty());
        return plaque;
    }

    @Test
    public void plaqueLoadsShowsAndCloses() throws Exception {
        AdEvents listener = new AdEvents();
        NativePlaqueDialog plaque = load("plaque", listener);
        // Idling the main looper runs whatever show queued there before the latest dialog is
        // fetched.
        plaque.show(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so the Back key does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The close button's parent is taken as the plaque's root, whose layout params hold the
        // computed size.
        View root = (View) dialog.findViewById(R.id.img_close).getParent();
        // 1080px short side at xxhdpi: 972 wide; a 1280x720 image gives 546 plus a 54dp (162px) head.
        assertEquals(972, root.getLayoutParams().width);
        // The image part is 972 × 720 / 1280 = 546.75, kept as 546. Adding the 162px head gives
        // 708.
        assertEquals(708, root.getLayoutParams().height);
        assertEquals("Moon Racer", ((TextView) dialog.findViewById(R.id.tv_tittle)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_big)).getDrawable());
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_logo)).getDrawable());

        // Clicking the root itself, not a button, opens the link.
        root.performClick();
        assertEquals("https://www.example.com/moon-racer", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("loaded", "show", "clicked", "close"), listener.events);
    }

    @Test
    public void plaqueLoadFailures() throws Exception {
        // Each row holds a placement id and the one event it must produce.
        String[][] cases = {
                {"plaque_noimage", "fail: Picture url is null"},
                {"plaque_badimage", "fail: Get picture failed"},
                {"wrong", "fail: PlacementId is not plaque type"},
                {"empty", "fail: Interstitial return empty"},
        };
        for (String[] c : cases) {
            AdEvents listener = new AdEvents();
            // The returned dialog is not used, because a failed load is never shown. The id is the
            // assertion message, so a failing row names itself.
            load(c[0], listener);
            assertEquals(c[0], Arrays.asList(c[1]), listener.events);
        }
    }
}
