/*
 * Stand-in for Facebook's AppEventsLogger: its service is not reachable here, so each call only logs itself.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp (stand-in, nothing is sent)");
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp (stand-in, nothing is sent)");
    }
}
