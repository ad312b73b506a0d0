/*
 * Drives DatabaseManager against FirebaseDatabase and FirebaseRemoteConfig, and checks the native
 * callbacks it records in NativeGame.calls. Requests complete asynchronously. The helper round
 * advances the main looper one second so that completions, and the requests they chain, run. The
 * helper expect compares the recorded calls, prefixed with DatabaseManager., and clears them.
 * FirebaseDatabase.refusedPaths makes reads and writes under the listed paths fail, and setUp
 * empties it along with the calls. Stored values are read back through GetUserData or through
 * read, a single-value listener on a reference.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * A second database, separate from the default instance; the tests read its group info and
     * heartbeat directly.
     */
    private static final FirebaseDatabase GROUPS = FirebaseDatabase.getInstance("https://usergroup-db.example/");

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        FirebaseDatabase.refusedPaths.clear();
        NativeGame.calls.clear();
    }

    /** One second passes: the round trips asked so far, and those they chain, come back. */
    private static void round() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void expect(String... calls) {
        // The comparison is ordered, so callbacks arriving in another order also fail.
        assertEquals(Arrays.stream(calls).map(call -> "DatabaseManager." + call).collect(Collectors.toList()), NativeGame.calls);
        NativeGame.calls.clear();
    }

    private static String data(String uid, String group, String... keys) {
        // Values are joined with |, so a missing key shows as an empty field; for example "none"
        // leaves a trailing |.
        return Arrays.stream(keys).map(key -> DatabaseManager.GetUserData(uid, group, key)).collect(Collectors.joining("|"));
    }

    private static DataSnapshot read(DatabaseReference reference) {
        // The one-element array lets the anonymous listener hand the snapshot out. It stays null
        // if the read is cancelled or has not returned within 100 ms.
        DataSnapshot[] read = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { read[0] = snapshot; }
            public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return read[0];
    }

    @Test
    public void userDataInDefaultAndGroupDatabase() {
        // The same steps run against the default database (empty group) and a named group.
        for (String group : new String[] {"", "Group1"}) {
            String uid = "cook" + group;
            // A fresh uid is reported as 1. After the writes the same check reports 0, and after
            // removal it reports 1 again.
            DatabaseManager.CheckUser(group, uid);
            round();
            // The last flag decides whether a completion is reported. Only the three writes
            // passing true add SetUserDataComplete, yet all six values are read back later.
            DatabaseManager.SetUserStringData(group, uid, "name", "Ann", true);
            DatabaseManager.SetUserIntData(group, uid, "coins", 5, true);
            DatabaseManager.SetUserBoolData(group, uid, "vip", true, true);
            DatabaseManager.SetUserStringData(group, uid, "dish", "soup", false);
            DatabaseManager.SetUserIntData(group, uid, "stars", 2, false);
            DatabaseManager.SetUserBoolData(group, uid, "ads", false, false);
            round();
            DatabaseManager.CheckUser(group, uid);
            round();
            expect("CheckUserComplete(1)", "SetUserDataComplete(true)", "SetUserDataComplete(true)", "SetUserDataComplete(true)", "CheckUserComplete(0)");

            // The batch is opened with Start, filled with Child calls and written by End; End
            // passing true reports PushUserDataComplete.
            DatabaseManager.PushUserDataStart();
            DatabaseManager.PushUserDataChild("level", 3);
            DatabaseManager.PushUserDataEnd(group, uid, true);
            // the next batch is filled before the first one's completion comes back
            DatabaseManager.PushUserDataStart();
            DatabaseManager.PushUserDataChild("title", "Chef");
            round();
            // This batch was filled before round, and both level and title are read back later, so
            // the first batch's completion neither loses this child nor writes it early.
            DatabaseManager.PushUserDataEnd(group, uid, true);
            round();
            // An empty batch reports nothing, even with the flag on: only two PushUserDataComplete
            // calls are expected for three End calls.
            DatabaseManager.PushUserDataStart();
            DatabaseManager.PushUserDataEnd(group, uid, true);
            round();
            DatabaseManager.LoadUserData(group, uid);
            round();
            // The Handle calls report the loaded value through ValueSet and the Check calls
            // through ValueCheck. Check returns true for name and false for level, yet both report
            // their values.
            DatabaseManager.HandleLoadUserStringData("name");
            DatabaseManager.HandleLoadUserIntData("coins");
            assertTrue(DatabaseManager.CheckLoadUserStringData("name"));
            assertFalse(DatabaseManager.CheckLoadUserIntData("level"));
            expect("PushUserDataComplete(true)", "PushUserDataComplete(true)", "LoadUserDataComplete(true)", "HandleLoadUserStringDataValueSet(Ann)", "HandleLoadUserIntDataValueSet(5)",
                    "HandleLoadUserStringDataValueCheck(Ann)", "HandleLoadUserIntDataValueCheck(3)");
            assertEquals("Ann|5|true|soup|2|false|3|Chef|", data(uid, group, "name", "coins", "vip", "dish", "stars", "ads", "level", "title", "none"));

            // Erasing reports nothing to native code. The next load shows title empty while name
            // stays.
            DatabaseManager.EraseUserData(group, uid, "title");
            DatabaseManager.LoadUserData(group, uid);
            round();
            assertEquals("Ann|", data(uid, group, "name", "title"));
            // Removal drops the whole user, so the following CheckUser reports 1, just as it does
            // for a fresh uid.
            DatabaseManager.RemoveUserData(group, uid, true);
            round();
            DatabaseManager.CheckUser(group, uid);
            round();
            expect("LoadUserDataComplete(true)", "RemoveUserDataComplete(true)", "CheckUserComplete(1)");
        }
    }

    @Test
    public void groups() {
        // With no group info stored, FindValidGroup reports an empty name, and a user with no
        // stored group reports an empty group.
        DatabaseManager.FindValidGroup();
        round();
        DatabaseManager.CheckUserGroup("ann");
        round();
        DatabaseManager.SetUserGroup("bob", "Group1");
        DatabaseManager.SetUserGroup("ann", "Group2");
        round();
        DatabaseManager.CheckUserGroup("ann");
        round();
        DatabaseManager.CheckUserGroup("carl");
        round();
        expect("FindValidGroupComplete()", "CheckUserGroupComplete()", "CheckUserGroupComplete(Group2)", "CheckUserGroupComplete()");

        DatabaseReference info = GROUPS.getReference("GroupsInfo/Info");
        // LastGroup 1, with FullGroup1 false and a member maximum of 1, gives Group1. Once
        // FullGroup1 is true, the next call reports Group3.
        info.setValue(Map.of("LastGroup", 1, "FullGroup1", false, "GroupMemberMax", 1));
        DatabaseManager.FindValidGroup();
        round();
        info.child("FullGroup1").setValue(true);
        DatabaseManager.FindValidGroup();
        round();
        expect("FindValidGroupComplete(Group1)", "FindValidGroupComplete(Group3)");
    }

    @Test
    public void connectionAndHeartbeat() {
        DatabaseManager.CheckDatabaseConnect();
        round();
        expect("CheckDatabaseConnectComplete(true)");
        // The test expects the Heart value in the group database to read 1, 2, 1 across three
        // reads taken 100 ms apart.
        DatabaseManager.KeepHeart(1);
        DatabaseReference heart = GROUPS.getReference("Heart");
        assertEquals(Arrays.asList(1L, 2L, 1L), Arrays.asList(read(heart).getValue(), read(heart).getValue(), read(heart).getValue()));
    }

    @Test
    public void rankList() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cy.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2});
        DatabaseManager.UploadUserRankScore("r1", "Ann", "week", "", "0", 30);
        DatabaseManager.UploadUserRankScore("r2", "Bob", "week", "", "0", 50);
        DatabaseManager.UploadUserRankScore("r3", "Cy", "week", photo.toURI().toString(), "0", 40);
        // r1's later score of 90 is filed under 1 rather than 0, so the check on list 0 still sees
        // r1's 30.
        DatabaseManager.UploadUserRankScore("r1", "Ann", "week", "", "1", 90);
        DatabaseManager.CheckRankList("0", "week", 7);
        round();
        // Entries come back in descending score order (50, 40, 30). The photo path callback
        // follows only Cy, the one entry with a photo, and RankListGetState(1) closes the list.
        expect("RankListGetPerInfo(r2, Bob, 50, 7, 1)", "RankListGetPerInfo(r3, Cy, 40, 7, 0)", "RankListGetPhotoPath(r3)", "RankListGetPerInfo(r1, Ann, 30, 7, 0)",
                "RankListGetState(1)");
        // The photo is copied, off the test thread, to the cache under rank/ plus the uid and the
        // photo's path, so the test polls for up to five seconds.
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rank/r3" + photo.getPath());
        for (int i = 0; i < 50 && !saved.exists(); i++) Thread.sleep(100);
        assertTrue(saved.exists());
    }

    @Test
    public void remoteConfig() {
        // All server values are strings; the typed getters below must parse them into int, bool
        // and float.
        FirebaseRemoteConfig.serverValues.putAll(Map.of("title", "Chef", "coins", "25", "night", "true", "rate", "1.5"));
        DatabaseManager.InitRemoteConfig(true);
        DatabaseManager.FetchRemoteConfig();
        round();
        expect("FetchRemoteConfigComplete(true)");
        assertTrue(DatabaseManager.ExsitRemoteConfig("title") && DatabaseManager.GetRemoteConfigBool("night"));
        assertEquals("Chef 25 1.5", DatabaseManager.GetRemoteConfigString("title") + " " + DatabaseManager.GetRemoteConfigInt("coins") + " " + DatabaseManager.GetRemoteConfigFloat("rate"));
        assertFalse(DatabaseManager.ExsitRemoteConfig("none") || DatabaseManager.GetRemoteConfigBool("none"));
        // Missing keys give an empty string, 0 and 0.0, and false both for the bool and for
        // existence.
        assertEquals(" 0 0.0", DatabaseManager.GetRemoteConfigString("none") + " " + DatabaseManager.GetRemoteConfigInt("none") + " " + DatabaseManager.GetRemoteConfigFloat("none"));

        // With no server values at all, the fetch reports false.
        FirebaseRemoteConfig.serverValues.clear();
        DatabaseManager.FetchRemoteConfig();
        round();
        expect("FetchRemoteConfigComplete(false)");
    }

    @Test
    public void snapshotTypeRules() {
        DatabaseReference types = FirebaseDatabase.getInstance().getReference("types");
        types.setValue(Map.of("text", "5", "whole", 5, "wholeDouble", 6.0, "fraction", 5.5, "flag", true));
        DataSnapshot data = read(types);
        // Only a stored string reads as a string: the number 5 and the missing key both give the
        // default "-".
        assertEquals("5 - -", DatabaseManager.GetDataSnapshotString(data, "text", "-") + " " + DatabaseManager.GetDataSnapshotString(data, "whole", "-")
                + " " + DatabaseManager.GetDataSnapshotString(data, "none", "-"));
        // Long reads accept whole numbers, including 6.0 stored as a double. They give the default
        // for 5.5, for the string "5" and for a missing key.
        assertEquals(Arrays.asList(5L, 6L, -1L, -1L, -1L), Arrays.asList(DatabaseManager.GetDataSnapshotLong(data, "whole", -1), DatabaseManager.GetDataSnapshotLong(data, "wholeDouble", -1),
                DatabaseManager.GetDataSnapshotLong(data, "fraction", -1), DatabaseManager.GetDataSnapshotLong(data, "text", -1), DatabaseManager.GetDataSnapshotLong(data, "none", -1)));
        // A stored true reads as true, and the string "5" gives back its default of true. The
        // number 5 and the missing key give their default of false.
        assertTrue(DatabaseManager.GetDataSnapshotBool(data, "flag", false) && DatabaseManager.GetDataSnapshotBool(data, "text", true));
        assertFalse(DatabaseManager.GetDataSnapshotBool(data, "whole", false) || DatabaseManager.GetDataSnapshotBool(data, "none", false));
    }

    @Test
    public void refusedReadsAndWrites() {
        // Each listed prefix makes every read or write under it fail: the bad user, all group info
        // and all rank lists.
        FirebaseDatabase.refusedPaths.addAll(Arrays.asList("users/bad", "GroupsInfo", "RankList"));
        DatabaseManager.CheckUser("", "bad");
        DatabaseManager.LoadUserData("", "bad");
        DatabaseManager.CheckUserGroup("bad");
        DatabaseManager.FindValidGroup();
        DatabaseManager.CheckRankList("0", "week", 1);
        DatabaseManager.SetUserStringData("", "bad", "name", "Ann", true);
        round();
        // Each failure is still reported: CheckUser with 2, the load and the write with false,
        // both group lookups with empty names and the rank list with state 0.
        expect("CheckUserComplete(2)", "LoadUserDataComplete(false)", "CheckUserGroupComplete()", "FindValidGroupComplete()", "RankListGetState(0)", "SetUserDataComplete(false)");
    }
}
