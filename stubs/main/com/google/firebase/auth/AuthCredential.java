// Stand-in for Firebase Auth's AuthCredential: a Facebook access token to sign in with.
package com.google.firebase.auth;

public class AuthCredential {

    final String facebookToken;

    AuthCredential(String facebookToken) {
        this.facebookToken = facebookToken;
    }
}
