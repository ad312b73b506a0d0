// Stand-in for Firebase Auth (no server): users live in memory, one account per Facebook user,
// whose profile the Facebook stand-in names for a token. Sign-in state changes at once; the
// tasks complete on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.facebook.Profile;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    final Map<String, FirebaseUser> accountOfFacebookUser = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
        return complete(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Profile facebookUser = Profile.ofToken(credential.facebookToken);
        if (facebookUser == null) {
            return complete(new Exception("The Facebook token is invalid"));
        }
        FirebaseUser user = accountOfFacebookUser.get(facebookUser.getId());
        if (user == null) {
            user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
            user.becomeFacebookUser(facebookUser);
        }
        currentUser = user;
        return complete(null);
    }

    public void signOut() {
        currentUser = null;
    }

    /** A task that completes on the main thread, successfully when failure is null. */
    static Task<AuthResult> complete(Exception failure) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) {
                source.setResult(new AuthResult() {});
            } else {
                source.setException(failure);
            }
        });
        return source.getTask();
    }
}
