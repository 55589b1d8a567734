/*
 * Stand-in for Flurry Analytics' FlurryAgent: its service is not reachable here, so init only logs the call.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void init(Context context, String apiKey) {
        Log.d("FlurryAgent", "init (stand-in, nothing is sent)");
    }
}
