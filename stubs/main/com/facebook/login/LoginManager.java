// Stand-in for the Facebook SDK's login (sign-in itself is not rebuilt): the login activity's
// result decides it. RESULT_OK with "access_token" (and "user_id", "name", "picture", optionally
// "expires_in" seconds) logs the user in; RESULT_CANCELED cancels; anything else is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final long DEFAULT_EXPIRES_IN_SECONDS = 60L * 24 * 3600;
    private static final LoginManager instance = new LoginManager();

    /**
     * Starts as WEB_ONLY, whereas the Facebook SDK defaults to NATIVE_WITH_FALLBACK.
     */
    private LoginBehavior loginBehavior = LoginBehavior.WEB_ONLY;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_OK && token != null) {
                long expiresIn = data.getLongExtra("expires_in", DEFAULT_EXPIRES_IN_SECONDS);
                AccessToken accessToken = new AccessToken(token, new Date(System.currentTimeMillis() + expiresIn * 1000));
                String picture = data.getStringExtra("picture");
                Profile profile = new Profile(data.getStringExtra("user_id"), data.getStringExtra("name"), picture == null ? null : Uri.parse(picture));
                Profile.issue(token, profile);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(profile);
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed, result code " + resultCode));
            }
        });
    }

    /**
     * Sends permissions and behaviour as plain extras; the Facebook SDK wraps them in a login
     * request.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
