/*
 * Stand-in for OneSignal's push messaging: its service is not reachable here, so the builder's init only logs the call.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
            Log.d("OneSignal", "init (stand-in, no push is registered)");
        }
    }
}
