// Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth).
package com.google.firebase.auth;

import android.net.Uri;

import com.facebook.Profile;
import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private boolean anonymous = true;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** Makes this account the Facebook user's, keeping its uid; fails if that user has another. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        Profile facebookUser = Profile.ofToken(credential.facebookToken);
        if (facebookUser == null) {
            return FirebaseAuth.complete(new Exception("The Facebook token is invalid"));
        }
        FirebaseUser account = auth.accountOfFacebookUser.get(facebookUser.getId());
        // Lets an account already linked to another Facebook user relink; Firebase refuses that as
        // provider already linked.
        if (account != null && account != this) {
            // A plain Exception here; Firebase fails with FirebaseAuthUserCollisionException.
            return FirebaseAuth.complete(new Exception("This credential is already associated with a different user account"));
        }
        becomeFacebookUser(facebookUser);
        return FirebaseAuth.complete(null);
    }

    void becomeFacebookUser(Profile facebookUser) {
        anonymous = false;
        displayName = facebookUser.getName();
        photoUrl = facebookUser.getPicture();
        auth.accountOfFacebookUser.put(facebookUser.getId(), this);
    }
}
