// Stand-in for the Facebook SDK's app events: logs every event it gets under "Facebook".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    /**
     * Only writes to logcat; the Facebook SDK records these events and sends them to Facebook.
     */
    public static void activateApp(Context context) {
        Log.d("Facebook", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d("Facebook", "deactivateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("Facebook", "logEvent " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.d("Facebook", "logEvent " + eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("Facebook", "logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("Facebook", "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
