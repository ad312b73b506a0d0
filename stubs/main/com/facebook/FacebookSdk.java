// Stand-in for the Facebook SDK's FacebookSdk settings: logs what it receives under "Facebook".
package com.facebook;

import android.util.Log;

public final class FacebookSdk {

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d("Facebook", "addLoggingBehavior " + behavior);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.d("Facebook", "setIsDebugEnabled " + enabled);
    }
}
