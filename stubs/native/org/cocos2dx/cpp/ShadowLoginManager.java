// Native game stand-in: LoginManager's native methods (see NativeGame).
package org.cocos2dx.cpp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.cpp.LoginManager")
public class ShadowLoginManager {

    @Implementation
    protected static void firebaseLoginCallback(String uid, String name, String photo_path) {
        NativeGame.record("LoginManager", "firebaseLoginCallback", uid, name, photo_path);
    }

    @Implementation
    protected static void firebaseVisitorLoginCallback(String uid, boolean isVisitor) {
        NativeGame.record("LoginManager", "firebaseVisitorLoginCallback", uid, isVisitor);
    }

    @Implementation
    protected static void facebookLoginCallback(int state) {
        NativeGame.record("LoginManager", "facebookLoginCallback", state);
    }

    /** The game keeps avatars in a folder of the app's cache. */
    @Implementation
    protected static String getUsrPhotoPathCallback() {
        NativeGame.record("LoginManager", "getUsrPhotoPathCallback");
        return RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/photo";
    }
}
