// The host's part of a start (stands in for the device launching the app): run with
// mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final List<String> DANGEROUS = Arrays.asList(
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");

    /** Grants the manifest's normal permissions, as an install would, on a device with Play services. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // a device with Google Play services
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(pm).installPackage(playServices);
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions == null) return;
        for (String permission : info.requestedPermissions) {
            // the host holds no framework permission table: the dangerous ones are named here
            if (!DANGEROUS.contains(permission)) {
                shadowOf(app).grantPermissions(permission);
            }
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        install();
        // Adjust keeps its packages queued instead of sending them: no network here
        com.adjust.sdk.Adjust.setOfflineMode(true);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("native calls: " + NativeGame.calls);
        controller.pause();
        controller.get().finish();
    }
}
