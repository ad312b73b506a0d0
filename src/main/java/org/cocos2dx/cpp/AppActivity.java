/*
 * Launches the game and passes its lifecycle on to the ad SDK, Adjust, analytics and login.
 * onCreate publishes itself in _activity before any manager starts, and starts SDKAgent before
 * AdsManager, so the configuration is read and ad loads have begun when the bridge initializes.
 * isRunning follows the resumed state.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.peldera.stgm.SDKAgent;

import fast.restaurant.cooking.crazy.R;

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
        // Adjust is configured for its sandbox environment with the token from the app's string
        // resources.
        Adjust.onCreate(new AdjustConfig(this, getString(R.string.adjust_app_token), AdjustConfig.ENVIRONMENT_SANDBOX));
        AnalyticsManager.init();
        LoginManager.init();

        NotificationManager.checkNotificationEnterGame();

        // granted at run time from API 23: getSDCardPath writes to external storage
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        SDKAgent.onResume(this);
        Adjust.onResume();
        AnalyticsManager.onResume();
    }

    @Override
    protected void onPause() {
        // The flag clears before the SDK and trackers hear the pause, and super.onPause runs last.
        isRunning = false;
        SDKAgent.onPause(this);
        Adjust.onPause();
        AnalyticsManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // SDKAgent remembers the stop, so the next resume shows the home interstitial when that is
        // enabled.
        SDKAgent.onStop(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results reach LoginManager after super has handled them.
        LoginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a tapped notification reaches the running activity here
        setIntent(intent);
        // Runs after setIntent, so the activity's intent is now the one that just arrived.
        NotificationManager.checkNotificationEnterGame();
    }
}
