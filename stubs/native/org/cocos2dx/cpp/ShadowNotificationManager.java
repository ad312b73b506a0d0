// Native game stand-in: NotificationManager's native method (see NativeGame).
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.cpp.NotificationManager")
public class ShadowNotificationManager {

    @Implementation
    protected static void notificationEnterGame(int id) {
        NativeGame.record("NotificationManager", "notificationEnterGame", id);
    }
}
