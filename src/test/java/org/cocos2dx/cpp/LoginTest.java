/*
 * Checks LoginManager's Facebook and Firebase sign-in flows on a resumed AppActivity, reading the
 * native callbacks recorded in NativeGame.calls. setUp logs both SDKs out and clears the calls, so
 * every test starts signed out. facebookLogin plays one full round: it starts the login, takes the
 * activity started for a result and feeds the given code and data back to the activity. user
 * builds the data of a signed-in user. calls runs the main looper before taking the recorded list
 * and clearing it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        AppStart.install();
        Adjust.setOfflineMode(true);
        activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        // The Facebook SDK's LoginManager is named in full because the app's own LoginManager,
        // used below, has the same simple name.
        com.facebook.login.LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        NativeGame.calls.clear();
    }

    /** FacebookLogin, then the login activity's result as the AppActivity receives it. */
    private Intent facebookLogin(int resultCode, Intent data) {
        LoginManager.FacebookLogin();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Returns the login intent so that a caller can check how the login was requested.
        return started.intent;
    }

    private static Intent user(String id, String token, String picture) {
        // The name is always Cook plus the id, which the Firebase callback is expected to echo
        // back; picture may be null.
        return new Intent().putExtra("access_token", token).putExtra("user_id", id).putExtra("name", "Cook" + id).putExtra("picture", picture);
    }

    /** The native calls since the last look, after the main looper has run. */
    private static List<String> calls() {
        ShadowLooper.idleMainLooper();
        // The list is copied before clearing, so the returned list does not change when the shared
        // one is cleared.
        List<String> calls = List.copyOf(NativeGame.calls);
        NativeGame.calls.clear();
        return calls;
    }

    private static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void facebookLoginResultsAndLogout() {
        // The login is started with WEB_ONLY behaviour. A success reports 0, a cancel reports 1
        // and an OK result without user data reports 2.
        assertEquals("WEB_ONLY", facebookLogin(Activity.RESULT_OK, user("1", "token1", null)).getStringExtra("login_behavior"));
        assertTrue(LoginManager.isFacebookLoggedin());
        facebookLogin(Activity.RESULT_CANCELED, null);
        facebookLogin(Activity.RESULT_OK, new Intent());
        assertEquals(List.of("LoginManager.facebookLoginCallback(0)", "LoginManager.facebookLoginCallback(1)",
                "LoginManager.facebookLoginCallback(2)"), calls());

        assertTrue(LoginManager.FacebookLogout());
        assertFalse(LoginManager.isFacebookLoggedin());
        // A second logout, with no one signed in, returns false.
        assertFalse(LoginManager.FacebookLogout());
        // an expired token counts as logged out
        facebookLogin(Activity.RESULT_OK, user("1", "token1", null).putExtra("expires_in", -1L));
        assertFalse(LoginManager.isFacebookLoggedin());
    }

    @Test
    public void firebaseLoginWithFacebookAndTheAvatarDownload() throws Exception {
        assertFalse(LoginManager.CheckFirebaseLogin());
        File picture = new File(activity.getFilesDir(), "facebook/cook7.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        facebookLogin(Activity.RESULT_OK, user("7", "token7", picture.toURI().toString()));
        // Drops the Facebook callback, so that only the Firebase calls that follow are checked.
        calls();

        assertTrue(LoginManager.CheckFirebaseLogin());
        // The Firebase callback passes the uid, the Facebook name and the picture as a local path,
        // followed by the photo path callback with no argument.
        assertEquals(List.of("LoginManager.firebaseLoginCallback(" + uid() + ", Cook7, " + picture.getPath() + ")",
                "LoginManager.getUsrPhotoPathCallback()"), calls());
        // The avatar is copied asynchronously into the cache under photo plus its original path,
        // so the test polls up to ten seconds for all three bytes.
        File saved = new File(activity.getCacheDir(), "photo" + picture.getPath());
        long deadline = System.currentTimeMillis() + 10_000;
        while (saved.length() != 3) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }

        String uid = uid();
        assertTrue(LoginManager.IsFirbaseLoggedin());
        assertTrue(LoginManager.FirebaseLogout());
        assertFalse(LoginManager.IsFirbaseLoggedin());
        // the same Facebook user, with another token, gets the same account
        facebookLogin(Activity.RESULT_OK, user("7", "token7b", null));
        assertTrue(LoginManager.CheckFirebaseLogin());
        calls();
        // The uid matches the first sign-in's even though the token changed.
        assertEquals(uid, uid());
    }

    @Test
    public void visitorLoginAndLinkingToFacebook() {
        LoginManager.VisitorLogin();
        String visitor = uid();
        // Visitor login reports the anonymous uid and true.
        assertEquals(List.of("LoginManager.firebaseVisitorLoginCallback(" + visitor + ", true)"), calls());
        facebookLogin(Activity.RESULT_OK, user("8", "token8", null));
        calls();
        LoginManager.FirebaseLogin(true);
        // Linking keeps the visitor's uid and makes the user non-anonymous. The picture field is
        // empty because user 8 was given none.
        List<String> linked = List.of("LoginManager.firebaseLoginCallback(" + visitor + ", Cook8, )", "LoginManager.getUsrPhotoPathCallback()");
        assertEquals(linked, calls());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());

        // another visitor can't take Facebook user 8: the link fails and 8's own account signs in
        LoginManager.FirebaseLogout();
        LoginManager.VisitorLogin();
        calls();
        LoginManager.FirebaseLogin(true);
        // The callbacks match the first link, including the first visitor's uid, since that uid
        // now belongs to user 8.
        assertEquals(linked, calls());
    }

    @Test
    public void failedOrVanishedSignInsReportEmptyResults() {
        AccessToken.setCurrentAccessToken(new AccessToken("never-issued", new Date(Long.MAX_VALUE)));
        // This token was never issued by the sign-in side, so FirebaseLogin reports three empty
        // fields.
        LoginManager.FirebaseLogin(false);
        assertEquals(List.of("LoginManager.firebaseLoginCallback(, , )"), calls());

        // signed out before the result arrives: no current user
        facebookLogin(Activity.RESULT_OK, user("9", "token9", null));
        calls();
        LoginManager.FirebaseLogin(false);
        // Logging out before the looper runs leaves no current user when the results arrive. Both
        // callbacks then report empty values, and the visitor callback reports false.
        LoginManager.FirebaseLogout();
        LoginManager.VisitorLogin();
        LoginManager.FirebaseLogout();
        assertEquals(List.of("LoginManager.firebaseLoginCallback(, , )", "LoginManager.firebaseVisitorLoginCallback(, false)"), calls());
    }
}
