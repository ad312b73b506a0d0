// Stand-in for the Facebook SDK's Profile; it also answers, as Facebook's servers would, whose a
// token is (the Firebase Auth stand-in asks it).
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile {

    private static Profile current;
    private static final Map<String, Profile> profileOfToken = new HashMap<>();
    static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String name;
    private final Uri picture;

    public Profile(String id, String name, Uri picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    /** The user a login handed the token to (recorded by issue), or null for a token never issued. */
    public static Profile ofToken(String token) {
        return profileOfToken.get(token);
    }

    public static void issue(String token, Profile profile) {
        profileOfToken.put(token, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPicture() {
        return picture;
    }
}
