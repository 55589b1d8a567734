/*
 * Initializes the Flurry analytics agent and the OneSignal push client when the application
 * process is created, before any activity runs.
 */
package com.zalvirix.bost.super_;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;

public class App extends Application {
     @Override
    public void onCreate() {
        super.onCreate();

         // Flurry Analytics
         FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

         // One Signal Push
         OneSignal.startInit(this).init();

    }
}
