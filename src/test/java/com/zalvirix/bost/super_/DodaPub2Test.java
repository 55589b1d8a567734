/*
 * Checks, through BoostActivity, the exit dialog and the cookie notice that DodaPub2 adds over the
 * root layout. Each launch builds a new activity. The exit test moves the main looper's clock by
 * hand to pin down the dialog's delay. The cookie test counts the root layout's children before
 * and after accepting.
 */
package com.zalvirix.bost.super_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DodaPub2Test {

    private static BoostActivity launch() {
        return Robolectric.buildActivity(BoostActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses back on the title screen; the exit dialog shows only once its delay has passed. */
    private static AlertDialog backOnTitle(BoostActivity activity) {
        // Comparing against the dialog from before the press stops an earlier dialog from passing
        // as the exit one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        // After 449 ms no new dialog may exist, and one more millisecond, 450 in all, must bring
        // it, so the delay is exactly 450 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(449));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        return exit;
    }

    @Test
    public void exitDialog_showsAfterDelay_cancelKeepsTitle_leaveFinishes() {
        BoostActivity activity = launch();

        AlertDialog exit = backOnTitle(activity);
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel closes the dialog without finishing the activity and leaves the title screen and
        // progress 1 as they were.
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, activity.app_progress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());

        backOnTitle(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cookieNotice_showsUntilAcceptedThenNeverAgain() {
        ViewGroup root = launch().findViewById(R.id.rl_root);
        // Five children: four without the notice, plus the notice added last at index 4. The
        // notice's child 1 is the accept button, which follows the text.
        assertEquals(5, root.getChildCount());
        ((ViewGroup) root.getChildAt(4)).getChildAt(1).performClick();
        assertEquals(4, root.getChildCount());

        // Shared preferences outlive the first activity within one test, so a second launch finds
        // the flag set and adds no notice.
        ViewGroup again = launch().findViewById(R.id.rl_root);
        assertEquals(4, again.getChildCount());
    }
}
