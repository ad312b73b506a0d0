/*
 * Holds the activity last given to SDKAgent's onCreate or onResume.
 */
package com.peldera.stgm.plugin;

import android.app.Activity;

public class BaseAgent {

    public static Activity currentActivity;
}
