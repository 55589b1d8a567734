/*
 * Starts the app the way a launcher would and replays taps read from the taps system property,
 * printing what the screen shows after each one. A tap is either back or the id name of a view.
 * After each tap, settle drains the main looper and waits out a running boost. printScreen then
 * writes the shown texts, the ids that can be tapped, any open dialog, each stream's volume, and
 * whether the activity is finishing.
 */
package com.zalvirix.bost.super_;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app in Robolectric as a user taps through it (see the README). */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The streams that the boost sets, as it lists them. */
    static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL};
    /**
     * Named by index in the same order as STREAMS. printScreen walks both together, so the two
     * arrays must stay the same length.
     */
    private static final String[] STREAM_NAMES = {"music", "ring", "alarm", "notification", "dtmf", "system", "voice_call"};

    /**
     * Set once in run, and read by find, settle and printScreen.
     */
    private BoostActivity activity;

    @Test
    public void run() throws Exception {
        // Same media setup as the boost test, so a boost can play its sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the package's launch intent rather than being named here,
        // and it must be a BoostActivity for the cast below.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (BoostActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        printScreen();

        // Taps are split on whitespace, so -Dtaps="title_bt ins_bt back" gives three taps. With no
        // property set, the split yields one empty token, which is skipped.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("== tap " + tap);
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else {
                View view = find(tap);
                if (view == null) {
                    System.out.println("no view " + tap + " on screen");
                } else {
                    view.performClick();
                }
            }
            settle();
            printScreen();
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The view with that id name, in the app's ids or android's, that shows in the dialog or else the activity. */
    private View find(String name) {
        // getIdentifier returns 0 for an unknown name, so the framework's ids are tried next.
        // These reach dialog parts such as AlertDialog's button1.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(name, "id", "android");
        }
        Dialog dialog = showingDialog();
        // An open dialog takes every tap, and views of the activity behind it are not searched.
        View view = dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
        // A view that is not shown counts as absent, so only what a user could see gets tapped.
        return view != null && view.isShown() ? view : null;
    }

    /** Runs what the main looper has due, delays included, and lets a boost's worker finish. */
    private void settle() throws InterruptedException {
        // Also runs delayed tasks by moving the clock forward, so a delayed dialog appears. The
        // second run handles what the worker posted before it cleared working.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        while (activity.working) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    private void printScreen() {
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        AudioManager audio = activity.getSystemService(AudioManager.class);
        StringBuilder volumes = new StringBuilder("volume:");
        // Each stream appends its name and current/max; for example, music at 3 of 15 gives "
        // music 3/15".
        for (int i = 0; i < STREAMS.length; i++) {
            volumes.append(' ').append(STREAM_NAMES[i]).append(' ')
                    .append(audio.getStreamVolume(STREAMS[i])).append('/').append(audio.getStreamMaxVolume(STREAMS[i]));
        }
        System.out.println(volumes);
        System.out.println("finishing: " + activity.isFinishing());
    }

    /** Prints each shown text, and the id name of each shown view that can be tapped. */
    private void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so the whole subtree of a
        // hidden screen is skipped.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Views that can be tapped and have an id print as "[id name] text", giving the names the
        // taps property accepts.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "] " + text);
        } else if (!text.isEmpty()) {
            System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
