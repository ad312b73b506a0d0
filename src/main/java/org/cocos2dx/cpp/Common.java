/*
 * Holds static helpers that act through AppActivity._activity: integer codes for purchase results,
 * ad platforms, ad results and pop-up ad types; a mapping from ad-platform key suffixes to those
 * codes; remote parameters and a geo code read through SDKAgent; share, email, store and browser
 * intents; external storage paths; an image download on a background thread; vibration; and checks
 * for screen size and background state. Several intent helpers return early when the activity is
 * not running and swallow exceptions, so a failure there produces no error for the caller.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import com.peldera.stgm.SDKAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Common {
    public static final String TAG = "Fast Restaurant";

    /**
     * Kept so StopVibrator can cancel the last pattern; it stays null until RunVibrator first
     * runs, so an earlier stop does nothing.
     */
    public static Vibrator vibrator;

    public static final int EPurchaseResultCode_Success = 0;
    public static final int EPurchaseResultCode_Failure = 1;
    public static final int EPurchaseResultCode_Cancel = 2;

    /**
     * Platform codes run from 0 to 30, with Unknown at 31 as the fallback returned by
     * GetAdPlatformType.
     */
    public static final int EAdPlatformType_Admob = 0;
    public static final int EAdPlatformType_AdNative = 1;
    public static final int EAdPlatformType_TouTiao = 2;
    public static final int EAdPlatformType_TTNative = 3;
    public static final int EAdPlatformType_Chartboost = 4;
    public static final int EAdPlatformType_Upltv = 5;
    public static final int EAdPlatformType_AdColony = 6;

    public static final int EAdPlatformType_AppLovin = 7;
    public static final int EAdPlatformType_Alnative = 8;
    public static final int EAdPlatformType_Appnext = 9;
    public static final int EAdPlatformType_Annative = 10;
    public static final int EAdPlatformType_Avocarrot = 11;
    public static final int EAdPlatformType_Avonative = 12;
    public static final int EAdPlatformType_Batmobi = 13;
    public static final int EAdPlatformType_Centrixlink = 14;
    public static final int EAdPlatformType_DU = 15;
    public static final int EAdPlatformType_DUnative = 16;
    public static final int EAdPlatformType_Facebook = 17;
    public static final int EAdPlatformType_Fbnative = 18;
    public static final int EAdPlatformType_Fbidding = 19;
    public static final int EAdPlatformType_Fineboost = 20;
    public static final int EAdPlatformType_Heyzap = 21;
    public static final int EAdPlatformType_Hznative = 22;
    public static final int EAdPlatformType_Inmobi = 23;
    public static final int EAdPlatformType_Imnative = 24;
    public static final int EAdPlatformType_Inneractive = 25;
    public static final int EAdPlatformType_Ironsource = 26;
    public static final int EAdPlatformType_Mobvista = 27;
    public static final int EAdPlatformType_Tapjoy = 28;
    public static final int EAdPlatformType_Unity = 29;
    public static final int EAdPlatformType_Vungle = 30;
    public static final int EAdPlatformType_Unknown = 31;

    public static final int EAdResultCode_Show = 0;
    public static final int EAdResultCode_Close = 1;
    public static final int EAdResultCode_Click = 2;
    public static final int EAdResultCode_Reward = 3;
    public static final int EAdResultCode_Error = 4;

    public static final int EPopAdType_Homepage = 0;
    public static final int EPopAdType_Self = 1;
    public static final int EPopAdType_Others = 2;
    public static final int EPopAdType_NodeBefore = 3;
    public static final int EPopAdType_NodeAfter = 4;
    public static final int EPopAdType_SwitchIn = 5;

    /**
     * Suffixes are tested top-down, the first match wins and matching is case-sensitive. Example:
     * "main_fbnative" ends with "fbnative" but not "facebook", so it gives 18, while "main_ADMOB"
     * gives 31. Codes without a suffix here, such as TouTiao or Heyzap, are never returned. A null
     * key throws NullPointerException.
     */
    public static int GetAdPlatformType(String key){
        if (key.endsWith("admob")) {
            return EAdPlatformType_Admob;    //Admob
        }
        else if (key.endsWith("adnative")) {
            return EAdPlatformType_AdNative;    //AdNative
        }
        else if (key.endsWith("facebook")) {
            return EAdPlatformType_Facebook;    //Facebook
        }
        else if (key.endsWith("fbidding")) {
            return EAdPlatformType_Fbidding;    //Fbidding
        }
        else if (key.endsWith("fbnative")) {
            return EAdPlatformType_Fbnative;    //Fbnative
        }

        else if (key.endsWith("appnext")) {
            return EAdPlatformType_Appnext;    //Appnext
        }
        else if (key.endsWith("annative")) {
            return EAdPlatformType_Annative;    //Annative
        }

        else if (key.endsWith("applovin")) {
            return EAdPlatformType_AppLovin;    //AppLovin
        }
        else if (key.endsWith("alnative")) {
            return EAdPlatformType_Alnative;    //Alnative
        }

        else if (key.endsWith("vungle")) {
            return EAdPlatformType_Vungle;    //Vungle
        }

        else if (key.endsWith("unityads")) {
            return EAdPlatformType_Unity;    //Unity
        }

        else if (key.endsWith("adcolony")) {
            return EAdPlatformType_AdColony;    //adcolony
        }
        else if (key.endsWith("ironsrc")) {
            return EAdPlatformType_Ironsource;    //ironsrc
        }
        else if (key.endsWith("mobvista")) {
            return EAdPlatformType_Mobvista;    //mobvista
        }
        else if (key.endsWith("tapjoy")) {
            return EAdPlatformType_Tapjoy;    //tapjoy
        }
        else if (key.endsWith("inneractive")) {
            return EAdPlatformType_Inneractive;    //inneractive
        }
        else if (key.endsWith("chartboost")) {
            return EAdPlatformType_Chartboost;    //chartboost
        }
        else if (key.endsWith("inmobi")) {
            return EAdPlatformType_Inmobi;    //inmobi
        }

        else if (key.endsWith("upltv")) {
            return EAdPlatformType_Upltv;    //upltv
        }
        return EAdPlatformType_Unknown;
    }

    /**
     * Returns SDKAgent's value unchanged, logging both the key and the value.
     */
    public static String getOnlineParam(String key){
        Log.d(TAG, "----java-----getOnlineParam---key: "+key);
        String value = SDKAgent.getOnlineParam(key);
        Log.d(TAG, "----java-----getOnlineParam---value: "+value);
        return value;
    }

    /**
     * Returns without doing anything when the activity is not running. The second setType replaces
     * the first, so the MIME type sent is text/plain.
     */
    public static void sendTxt(final String content) {
        if(!AppActivity._activity.isRunning){
            return;
        }
        try {
            Log.d(TAG, "-----java----sendTxt------"+content);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            AppActivity._activity.startActivity(Intent.createChooser(intent, "Share"));
        }catch(Exception e)
        {
        }
    }

    /**
     * Nothing is sent unless the path names an existing regular file, and errors are swallowed.
     */
    public static void sendFile(final String filePath) {
        if(!AppActivity._activity.isRunning){
            return;
        }
        try {
            Log.d(TAG, "file: = " + filePath);

            Intent intent = new Intent(Intent.ACTION_SEND);
            File f = new File(filePath);
            if (f.isFile()) {
                Log.d(TAG, "-----java----sendFile---have---"+filePath);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                intent.setType("application/json");
                AppActivity._activity.startActivity(Intent.createChooser(intent, "Share"));
            }
        }catch(Exception e)
        {

        }
    }

    /**
     * mkdirs creates the folder if it is missing, and its result is ignored. The directory string
     * already ends in "/", so name is appended directly, e.g. "save.json" becomes the folder path
     * plus "save.json".
     */
    public static String getSDCardPath(String name){
        String directory = Environment.getExternalStorageDirectory().getPath() + "/appdata/Fast Restaurant/";
        File saveDirectory = new File(directory);
        saveDirectory.mkdirs();
        return directory + name;
    }

    /**
     * Unlike the other send helpers it does not check isRunning. The store link is built from the
     * package name, and the activity title heads the chooser.
     */
    public static void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you, " + "https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName());
            intent.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
            AppActivity._activity.startActivity(Intent.createChooser(intent, AppActivity._activity.getTitle()));
        } catch(Exception e)
        {
        }
    }

    /**
     * The later setType makes the type image/jpg. The file is attached without checking that it
     * exists.
     */
    public static void sendEmail(final String filePath) {
        if(!AppActivity._activity.isRunning){
            return;
        }
        try {
            Log.d(TAG, "filePath = " + filePath);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Hello, this is my new photos");
            intent.putExtra(Intent.EXTRA_TEXT, "I like this app, now share with you, " + "https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName());
            intent.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            intent.setType("image/jpg");
            AppActivity._activity.startActivity(Intent.createChooser(intent, "Sending mail"));
        }catch(Exception e)
        {

        }
    }

    /**
     * data appears in parentheses in the subject line, and the message/rfc822 type narrows the
     * chooser to mail apps.
     */
    public static void ContactUs(final String data)
    {
        if(!AppActivity._activity.isRunning){
            return;
        }
        try {

            String[] TO = {"support@contact.example"};
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fast Restaurant (" + data + ")");
            emailIntent.setType("message/rfc822");
            AppActivity._activity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
        }
        catch(Exception e)
        {

        }
    }

    /**
     * The DCIM/Camera folder is created if needed. Names differ only by the second, so two calls
     * within the same second return the same path.
     */
    public static String getCaptureImgPath(){
        String captureImgPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath() + "/Camera/";

        File saveCaptureImgDirectory = new File(captureImgPath);
        saveCaptureImgDirectory.mkdirs();

        // Pattern is year, month, day, 24-hour clock hour, minutes, seconds. For example, 5 March
        // 2026 at 14:03:07 gives "Fast Restaurant20260305140307.jpg".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String fileName = "Fast Restaurant" + sdf.format(new Date()) + ".jpg";

        return captureImgPath + fileName;
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery; no completion
     * callback is registered.
     */
    public static void flushCameraEnviroment(String fullFilePath){
        Log.d(TAG, "flushCameraEnviroment->fullFilePath = " + fullFilePath);

        MediaScannerConnection.scanFile(AppActivity._activity, new String[] { fullFilePath }, null, null);
    }

    // name is the cache folder; the image is saved under it at the URL's path.
    public static void loadImg(String name,String url) {
        // Network access runs on a new thread because Android forbids it on the main thread; the
        // method returns at once, and the log line is the only sign of completion. Example: name
        // "/cache" with a URL whose path is "/img/a.png" saves to "/cache/img/a.png", overwriting
        // any existing file.
        new Thread(() -> {
            try {
                URL address = new URL(url);
                File file = new File(name, address.getPath());
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams even when the copy fails partway, though
                // a partly written file is left in place.
                try (InputStream in = address.openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
                Log.d(TAG, "-----java-----loadImg-----saved: " + file);
            } catch (Exception e) {
                Log.d(TAG, "-----java-----loadImg-----failed: " + e);
            }
        }).start();
    }

    /**
     * Tries the Facebook app's page link first; when no app handles it, the
     * ActivityNotFoundException leads to the web page in a browser instead.
     */
    public static void shareToFacebook() {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));

            AppActivity._activity.startActivity(facebookIntent);
        }
        catch(ActivityNotFoundException e){

            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-1000000000000000"));

            AppActivity._activity.startActivity(facebookIntent);

        }
    }

    /**
     * The market: scheme opens the device's store app at this package, and the error is swallowed
     * when no store is installed.
     */
    public static void comment() {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id="+AppActivity._activity.getPackageName());
            intent.setData(uri);
            AppActivity._activity.startActivity(intent);
        }catch(Exception e)
        {

        }
    }

    /**
     * Only ActivityNotFoundException is caught, which is thrown when no browser can open the URL.
     */
    public static void getPrivacyPolicy() {
        try{
            String url = "https://www.apple.com/legal/privacy/en-ww/";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity._activity.startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
        }
    }

    public static void getInstruction() {
        try{
            String url = "https://www.apple.com/legal/internet-services/terms/site.html";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity._activity.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
        }
    }


    /**
     * The vibrator is fetched again on each call and stored for StopVibrator. The first value is
     * the wait before vibrating, so (0, 200, 100, 200, -1) buzzes 200 ms, pauses 100 ms, buzzes
     * 200 ms and stops, while repeat 0 loops until StopVibrator. repeat must be -1 or an index
     * from 0 to 3.
     */
    public static void RunVibrator(long t1, long t2,long t3,long t4,final int repeat){
        vibrator = (Vibrator)AppActivity._activity.getSystemService(Context.VIBRATOR_SERVICE);

        long[] pattern = {t1,t2,t3,t4};   // alternating off / on durations
        vibrator.vibrate(pattern,repeat);           // repeat is the pattern index to loop from; -1 plays it once
    }

    public static void StopVibrator()
    {
        if(vibrator != null)
        {
            vibrator.cancel();
        }
    }

    public static boolean isFullScreen() {
        return false;
    }

    /**
     * Defined as the exact complement of isPad.
     */
    public static boolean isPhone() {
            return !isPad();
    }

    /**
     * Masks out the screen-size bits of the layout, so sizes LARGE and XLARGE count as pad while
     * SMALL and NORMAL count as phone.
     */
    public static boolean isPad() {
        return (AppActivity._activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Finds the process named after the package. Importance values above VISIBLE mean lower
     * priority, so a foreground or visible app gives false. A null list or no matching process
     * also gives false.
     */
    public static boolean isAppOnBackground() {
        ActivityManager am = (ActivityManager) AppActivity._activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.processName.equals(AppActivity._activity.getPackageName())) {
                return processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    /**
     * Returns SDKAgent's geo code unchanged, after logging it.
     */
    public static String getArearCode() {
        String code=SDKAgent.getGeo();
        Log.d(TAG,"-----java-----getArearCode----- "+code);
        return  code;
    }
}
