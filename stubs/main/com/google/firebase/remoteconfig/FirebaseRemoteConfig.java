// Stand-in for Firebase Remote Config: its server side is serverValues, which a run or a test fills; no server is contacted.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** The server side: the values a fetch takes, given by a run or a test. */
    public static final Map<String, String> serverValues = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> activated = new HashMap<>();
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Takes the server's values after a round trip, unless the last fetch is younger than cacheExpirationSeconds. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            long now = SystemClock.elapsedRealtime();
            if (lastFetchMillis >= 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
                source.setResult(null);
            } else if (serverValues.isEmpty()) {
                source.setException(new Exception("Remote Config fetch failed: the server has no values"));
            } else {
                fetched = new HashMap<>(serverValues);
                lastFetchMillis = now;
                source.setResult(null);
            }
        }, 100);
        return source.getTask();
    }

    /** Makes the fetched values visible; false when nothing was fetched since the last activation. */
    public boolean activateFetched() {
        if (fetched == null) return false;
        activated = fetched;
        fetched = null;
        return true;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(activated.get(key));
    }
}
