// Native game stand-in: DatabaseManager's native methods (see NativeGame).
package org.cocos2dx.cpp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.cocos2dx.cpp.DatabaseManager")
public class ShadowDatabaseManager {

    private static String loadedString;
    private static int loadedInt;

    @Implementation
    protected static void RankListGetState(int get_state) {
        NativeGame.record("DatabaseManager", "RankListGetState", get_state);
    }

    /** The game keeps each rank list photo in a folder of its own in the app's cache. */
    @Implementation
    protected static String RankListGetPhotoPath(String uid) {
        NativeGame.record("DatabaseManager", "RankListGetPhotoPath", uid);
        return RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/rank/" + uid;
    }

    @Implementation
    protected static boolean RankListGetPerInfo(String id, String name, long score, long type_rank_info, long is_start) {
        NativeGame.record("DatabaseManager", "RankListGetPerInfo", id, name, score, type_rank_info, is_start);
        return true;
    }

    @Implementation
    protected static void CheckUserGroupComplete(String name) {
        NativeGame.record("DatabaseManager", "CheckUserGroupComplete", name);
    }

    @Implementation
    protected static void FindValidGroupComplete(String name) {
        NativeGame.record("DatabaseManager", "FindValidGroupComplete", name);
    }

    @Implementation
    protected static void CheckDatabaseConnectComplete(boolean data) {
        NativeGame.record("DatabaseManager", "CheckDatabaseConnectComplete", data);
    }

    @Implementation
    protected static void CheckUserComplete(int state) {
        NativeGame.record("DatabaseManager", "CheckUserComplete", state);
    }

    @Implementation
    protected static void RemoveUserDataComplete(boolean data) {
        NativeGame.record("DatabaseManager", "RemoveUserDataComplete", data);
    }

    @Implementation
    protected static void LoadUserDataComplete(boolean data_is_valid) {
        NativeGame.record("DatabaseManager", "LoadUserDataComplete", data_is_valid);
    }

    @Implementation
    protected static void HandleLoadUserStringDataValueSet(String v) {
        NativeGame.record("DatabaseManager", "HandleLoadUserStringDataValueSet", v);
        loadedString = v;
    }

    @Implementation
    protected static boolean HandleLoadUserStringDataValueCheck(String v) {
        NativeGame.record("DatabaseManager", "HandleLoadUserStringDataValueCheck", v);
        return java.util.Objects.equals(v, loadedString);
    }

    @Implementation
    protected static void HandleLoadUserIntDataValueSet(int v) {
        NativeGame.record("DatabaseManager", "HandleLoadUserIntDataValueSet", v);
        loadedInt = v;
    }

    @Implementation
    protected static boolean HandleLoadUserIntDataValueCheck(int v) {
        NativeGame.record("DatabaseManager", "HandleLoadUserIntDataValueCheck", v);
        return v == loadedInt;
    }

    @Implementation
    protected static void SetUserDataComplete(boolean is_success) {
        NativeGame.record("DatabaseManager", "SetUserDataComplete", is_success);
    }

    @Implementation
    protected static void PushUserDataComplete(boolean is_success) {
        NativeGame.record("DatabaseManager", "PushUserDataComplete", is_success);
    }

    @Implementation
    protected static void FetchRemoteConfigComplete(boolean is_success) {
        NativeGame.record("DatabaseManager", "FetchRemoteConfigComplete", is_success);
    }
}
