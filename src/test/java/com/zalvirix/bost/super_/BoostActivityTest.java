/*
 * Drives BoostActivity under Robolectric through launch, moving between screens and a full boost,
 * checking what it shows, logs and changes. Each test gets its activity from a controller built
 * with the test instance. assertScreen checks the four screen layouts against app_progress. The
 * boost test steps the main looper by hand so the worker's progress messages can be watched one at
 * a time.
 */
package com.zalvirix.bost.super_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts from an activity that
     * was just created, started and resumed.
     */
    private final ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
    private final BoostActivity activity = controller.get();

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The given screen alone shows, and app_progress names it. */
    private void assertScreen(int shown, int progress) {
        // Exactly one screen may be visible. For example, assertScreen(R.id.rl_ins, 2) wants
        // rl_ins visible, the other three not visible, and app_progress equal to 2.
        for (int screen : new int[]{R.id.rl_title, R.id.rl_ins, R.id.rl_conf, R.id.rl_app}) {
            assertEquals(screen == shown, activity.findViewById(screen).getVisibility() == View.VISIBLE);
        }
        assertEquals(progress, activity.app_progress);
    }

    @Test
    public void launch_startsServicesAndShowsTitleAlone() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("OneSignal").isEmpty());
        assertScreen(R.id.rl_title, 1);
        // The PopupMenu only serves as a way to get a Menu to pass in.
        assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, activity.findViewById(R.id.rl_root)).getMenu()));

        controller.pause();
        String lastEvent = null;
        // Keeps only the last message logged under the tag, so the check below needs pausing to
        // have logged deactivateApp last.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            lastEvent = item.msg;
        }
        assertTrue(lastEvent.startsWith("deactivateApp"));
    }

    @Test
    public void forwardAndBack_walkEveryScreen() {
        click(R.id.title_bt);
        assertScreen(R.id.rl_ins, 2);
        click(R.id.ins_bt);
        assertScreen(R.id.rl_conf, 3);
        click(R.id.conf_bt);
        assertScreen(R.id.rl_app, 4);

        activity.onBackPressed();
        assertScreen(R.id.rl_conf, 3);
        activity.onBackPressed();
        assertScreen(R.id.rl_ins, 2);
        activity.onBackPressed();
        assertScreen(R.id.rl_title, 1);
    }

    @Test
    public void boost_walksMessagesMaxesEveryStreamThenAsksForRating() throws Exception {
        // Gives every media source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare the sound the boost plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.title_bt);
        click(R.id.ins_bt);
        click(R.id.conf_bt);
        View boost = activity.findViewById(R.id.app_bt);
        boost.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(boost.isEnabled());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        // While the boost is working, back must not leave screen 4.
        activity.onBackPressed();
        assertScreen(R.id.rl_app, 4);

        // The worker posts every step to the main looper, which runs nothing until the test lets it.
        for (int i = 0; activity.working && i < 300; i++) {
            Thread.sleep(100);
        }
        // Covers ten steps, i = 0 to 9. Each single task must set the progress text to the public
        // static field MESSAGE_i, read by reflection, so the messages must also come in that
        // order.
        for (int i = 0; i <= 9; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(BoostActivity.class.getField("MESSAGE_" + i).get(null), shadowOf(progress).getMessage().toString());
        }
        // The rest of the queue must close the progress dialog and open the rating dialog checked
        // below.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Each stream listed in Start.STREAMS must end at its own maximum.
        for (int stream : Start.STREAMS) {
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        }
        assertTrue(activity.sound_played);

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.button_no).performClick();
        assertFalse(rating.isShowing());
        // Shown again so the yes path can be checked on the same dialog.
        rating.show();
        rating.findViewById(R.id.button_yes).performClick();
        assertFalse(rating.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zalvirix.bost.super_", market.getDataString());

        // After a boost, back still goes to the config screen with progress 3.
        activity.onBackPressed();
        assertScreen(R.id.rl_conf, 3);
    }
}
