package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.peldera.stgm.SDKAgent;

/**
 * The launcher activity: the bridge classes reach the app through _activity.
 */
public class AppActivity extends Activity {

    public static AppActivity _activity;

    // true while the activity is resumed
    public boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        Log.d("Fast Restaurant", "-----java-----AppActivity-----onCreate");

        DatabaseManager.init();
        SDKAgent.onCreate(this);
        AdsManager.init();

        NotificationManager.checkNotificationEnterGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        isRunning = false;
        SDKAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a tapped notification reaches the running activity here
        setIntent(intent);
        NotificationManager.checkNotificationEnterGame();
    }
}
