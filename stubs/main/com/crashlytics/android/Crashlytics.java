// Stand-in for Crashlytics: logs the keys and user it gets under "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void setInt(String key, int value) {
        Log.d("Crashlytics", "setInt " + key + " " + value);
    }

    public static void setString(String key, String value) {
        Log.d("Crashlytics", "setString " + key + " " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d("Crashlytics", "setUserIdentifier " + identifier);
    }
}
