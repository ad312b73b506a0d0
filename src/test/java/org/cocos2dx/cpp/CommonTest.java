/*
 * Exercises the static helpers in Common against a resumed AppActivity: ad platform codes, online
 * parameters, share and mail choosers, storage paths, media scanning, external pages, vibration,
 * background detection and image download. setUp clears NativeGame.calls, builds the activity and
 * drops the activity starts made during start-up. That way each test pops from the ShadowActivity
 * only the intents its own calls started. The sharing test also requires these helpers to start
 * nothing once the activity is paused.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    private ActivityController<AppActivity> controller;
    /**
     * The shadow of the running activity; the tests pop and inspect its queue of started intents.
     */
    private ShadowActivity started;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        started = shadowOf(controller.get());
        started.clearNextStartedActivities(); // the storage permission request
    }

    /**
     * Each share helper is expected to wrap its real intent in a chooser. This pops the next
     * started intent, asserts that it is a chooser and returns the wrapped EXTRA_INTENT.
     */
    private Intent chosen() {
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void adPlatformOnlineParamAndArea() {
        assertEquals(26, Common.GetAdPlatformType("ironsrc"));
        assertEquals(0, Common.GetAdPlatformType("slot2_admob"));
        // An unrecognised platform name falls back to 31 instead of failing.
        assertEquals(31, Common.GetAdPlatformType("other"));
        assertEquals("60", Common.getOnlineParam("pop_interval"));
        // A missing online parameter reads as an empty string, not null.
        assertEquals("", Common.getOnlineParam("absent"));
        assertEquals("US", Common.getArearCode());
    }

    @Test
    public void sharingStartsChoosersOnlyWhileRunning() throws Exception {
        File file = File.createTempFile("save", ".json");
        Common.sendTxt("hello");
        assertEquals("hello", chosen().getStringExtra(Intent.EXTRA_TEXT));
        Common.sendFile(file.getPath());
        assertEquals(Uri.fromFile(file), chosen().getParcelableExtra(Intent.EXTRA_STREAM));
        // A path with no file behind it must start nothing, so the next started intent is null.
        Common.sendFile(file.getPath() + ".missing");
        assertNull(started.getNextStartedActivity());
        Common.share();
        assertEquals("text/plain", chosen().getType());
        Common.sendEmail(file.getPath());
        assertEquals("image/jpg", chosen().getType());
        Common.ContactUs("v1");
        assertEquals("Fast Restaurant (v1)", chosen().getStringExtra(Intent.EXTRA_SUBJECT));
        // After pause, the same four helpers must start nothing at all.
        controller.pause();
        Common.sendTxt("hello");
        Common.sendFile(file.getPath());
        Common.sendEmail(file.getPath());
        Common.ContactUs("v1");
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void pathsAndMediaScan() {
        String save = Common.getSDCardPath("save.json");
        // The save file sits in an appdata folder named after the app, and the call is expected to
        // have created that folder.
        assertTrue(save.endsWith("/appdata/Fast Restaurant/save.json") && new File(save).getParentFile().isDirectory());
        String capture = Common.getCaptureImgPath();
        // A capture name is the app name plus fourteen digits and .jpg under DCIM/Camera. The
        // digits vary from call to call, so only the shape is checked.
        assertTrue(capture.matches(".*/DCIM/Camera/Fast Restaurant\\d{14}\\.jpg") && new File(capture).getParentFile().isDirectory());
        Common.flushCameraEnviroment(capture);
        // The scanner's saved paths must hold just this capture path.
        assertEquals(Collections.singleton(capture), ShadowMediaScannerConnection.getSavedPaths());

        // the start asks for external storage unless it is held
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, started.getLastRequestedPermission().requestedPermissions);
        // After the grant, a freshly created activity makes no permission request, which shows the
        // request is skipped while the permission is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(Robolectric.buildActivity(AppActivity.class).create().get()).getLastRequestedPermission());
    }

    @Test
    public void pagesOpen() {
        Common.shareToFacebook();
        // Every activity resolves by default here, so the Facebook page opens through the fb
        // scheme.
        assertEquals("fb", started.getNextStartedActivity().getData().getScheme());
        Common.comment();
        assertEquals("market://details?id=fast.restaurant.cooking.crazy", started.getNextStartedActivity().getDataString());
        Common.getPrivacyPolicy();
        assertTrue(started.getNextStartedActivity().getDataString().contains("privacy"));
        Common.getInstruction();
        assertTrue(started.getNextStartedActivity().getDataString().contains("terms"));

        // without the Facebook app the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-1000000000000000"));
        // The browser is registered for exactly this web intent, so it is the only link that
        // resolves.
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(web, browser);
        Common.shareToFacebook();
        assertEquals(web.getData(), started.getNextStartedActivity().getData());
    }

    @Test
    public void deviceHelpers() throws Exception {
        // The first four values are the vibration pattern in milliseconds. The last, -1, is the
        // repeat index, meaning no repeat, as the asserts below confirm.
        Common.RunVibrator(0, 100, 50, 100, -1);
        var vibrator = shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE));
        assertArrayEquals(new long[] {0, 100, 50, 100}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        Common.StopVibrator();
        assertTrue(vibrator.isCancelled());

        assertTrue(Common.isPhone() && !Common.isPad());
        // With no process list set, the app counts as being in the foreground.
        assertFalse(Common.isAppOnBackground());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "fast.restaurant.cooking.crazy", 1, null);
        // A cached-importance process carrying the app's package name makes the same check report
        // background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue(Common.isAppOnBackground());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        File cache = Files.createTempDirectory("cache").toFile();
        // The query after the file URI must not end up in the saved name: the file lands at the
        // cache folder joined with the photo's full path.
        Common.loadImg(cache.getPath(), photo.toURI() + "?type=large");
        File saved = new File(cache, photo.getPath());
        // The download runs off the test thread, so the test polls up to 100 times, 50 ms apart,
        // until all three bytes are written.
        for (int i = 0; i < 100 && saved.length() < 3; i++) Thread.sleep(50);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }
}
