package com.zalvirix.bost.super_;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The cookie notice and the exit dialog over the activity's root layout, and the ad network's part.
 * Ad services are not rebuilt here: ads_interstitial() and remove_splashicons() are a plain
 * stand-in that shows no ad, adds no icons and only logs the call.
 */
public class DodaPub2 {

    private static final String TAG = "DodaPub2";
    private static final String PREFS = "doda";
    private static final String COOKIES_ACCEPTED = "cookies_accepted";

    Activity activity;
    RelativeLayout root;

    public DodaPub2(Activity activity, int root) {
        this.activity = activity;
        // Resolves to null when the id is absent, making later calls throw, and fails with
        // ClassCastException when the view is not a RelativeLayout.
        this.root = activity.findViewById(root);
    }

    /** A notice at the bottom of the root layout until the user accepts it, once for good. */
    public void showCookies() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, root gets no extra child, so it keeps only its own children.
        if (prefs.getBoolean(COOKIES_ACCEPTED, false)) {
            return;
        }

        final LinearLayout notice = new LinearLayout(activity);
        notice.setBackgroundColor(Color.DKGRAY);

        TextView text = new TextView(activity);
        text.setText(R.string.cookies_text);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        // Width 0 with weight 1 gives the text whatever the button leaves free, on one line.
        notice.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button accept = new Button(activity);
        accept.setText(R.string.cookies_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk later, but the flag is in memory at once, so a later
                // showCookies in the same process skips the notice.
                prefs.edit().putBoolean(COOKIES_ACCEPTED, true).apply();
                root.removeView(notice);
            }
        });
        notice.addView(accept);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added last, the notice draws above root's other children and becomes its last child.
        root.addView(notice, params);
    }

    /** After delay milliseconds, asks whether to leave: leaving finishes the activity. */
    public void showExitDialog(int delay) {
        // Every call posts its own dialog, so two calls show two dialogs.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.exit_message)
                        .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .setNegativeButton(R.string.exit_no, null)
                        .show();
            }
        }, delay);
    }

    public void ads_interstitial() {
        Log.d(TAG, "ads_interstitial (stand-in, no ad is shown)");
    }

    public void remove_splashicons() {
        Log.d(TAG, "remove_splashicons (stand-in, no icons were added)");
    }
}
