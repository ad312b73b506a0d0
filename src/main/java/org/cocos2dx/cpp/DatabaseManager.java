/*
 * Connects native game code to Firebase Realtime Database and Remote Config through static
 * methods. Each request method starts an asynchronous read or write and reports the outcome later
 * by calling a matching native method from the listener, so callers wait for that callback rather
 * than a return value. User data lives either under users/<uid> in the default database or under
 * Groups/<group>/<uid> in a second group database. The group database also holds GroupsInfo, which
 * is used to find the group a uid belongs to or a group that still has room. State is shared
 * through static fields: the cached database references, the user map last loaded by LoadUserData
 * and read by the Get, Handle and Check helpers, and a batch map filled between PushUserDataStart
 * and PushUserDataEnd. Remote Config must be set up by InitRemoteConfig before fetches or reads,
 * which otherwise do nothing or return defaults.
 */
package org.cocos2dx.cpp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {

    /**
     * Root of the default database, created lazily by GetUserDatabaseRef on its first call with an
     * empty group.
     */
    private static DatabaseReference fir_datebase_ref_ = null;
    /**
     * Root of the group database, set by init or by GetUserDatabaseRef. CheckUserGroup,
     * CheckUserGroupList, FindValidGroup, CheckValidGroupNum and SetUserGroup return without doing
     * anything while it is null.
     */
    private static DatabaseReference fir_datebase_group_ref_ = null;
    /**
     * Makes setPersistenceEnabled run at most once per process, since the library only accepts
     * that setting before the database instance is first used.
     */
    private static boolean is_database_handle_persistence_ = false;

    /**
     * Creates the group reference with disk persistence on. It only has that effect if it runs
     * before GetUserDatabaseRef is called with a non-empty group, because that call creates the
     * reference without persistence and init then skips it.
     */
    public static void init()
    {
        if(fir_datebase_group_ref_ == null)
        {
            FirebaseDatabase database_group = FirebaseDatabase.getInstance("https://usergroup-db.example/");
            if(!is_database_handle_persistence_)
            {
                database_group.setPersistenceEnabled(true);
                is_database_handle_persistence_ = true;
            }
            fir_datebase_group_ref_ = database_group.getReference();
        }
    }
    /**
     * An empty group selects users in the default database, and any other group selects
     * Groups/<group> in the group database. For example, callers with group "Group3" and uid "u1"
     * end up at Groups/Group3/u1. group must not be null, since equals is called on it.
     */
    public static DatabaseReference GetUserDatabaseRef(String group)
    {
        if(group.equals(""))
        {
            if(fir_datebase_ref_ == null)
            {
                fir_datebase_ref_ = FirebaseDatabase.getInstance().getReference();
            }
            return fir_datebase_ref_.child("users");
        }
        else
        {
            if(fir_datebase_group_ref_ == null)
            {
                FirebaseDatabase database_group = FirebaseDatabase.getInstance("https://usergroup-db.example/");
                fir_datebase_group_ref_ = database_group.getReference();
            }
            return fir_datebase_group_ref_.child("Groups").child(group);
        }
    }
    public static native void RankListGetState(int get_state);
    public static native String RankListGetPhotoPath(String uid);
    public static native boolean RankListGetPerInfo(String id, String name, long score, long type_rank_info, long is_start);
    /**
     * Reads the list that UploadUserRankScore writes for rank_name and type, and reports its
     * entries, highest score first, through RankListGetPerInfo: is_start is 1 for the first entry
     * of this read and 0 for the others, and type_rank_info hands back version, the caller's number
     * for this request. Then RankListGetState gives 1 for a list read (an empty one too), 0 for a
     * failed read.
     */
    public static void CheckRankList(String type, String rank_name, long version)
    {
        Log.d("Fast Restaurant", "-----java-----CheckRankList-----rank_name: " + rank_name + ", type: " + type);
        GetRankListRef(type, rank_name).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Children are copied into a list because the snapshot only iterates them in its
                // own order, and they have to be sorted by score.
                List<DataSnapshot> entries = new ArrayList<DataSnapshot>();
                for(DataSnapshot entry : dataSnapshot.getChildren())
                {
                    entries.add(entry);
                }
                // The comparator passes b before a, so scores come out in descending order, and a
                // missing or non-Long score counts as 0. For example, scores 5, 12 and a missing
                // one come out as 12, 5, 0. Collections.sort is stable, so tied scores keep
                // snapshot order.
                Collections.sort(entries, (a, b) -> Long.compare(GetDataSnapshotLong(b, "score", 0), GetDataSnapshotLong(a, "score", 0)));
                long is_start = 1;
                for(DataSnapshot entry : entries)
                {
                    RankListGetPerInfo(entry.getKey(), GetDataSnapshotString(entry, "name", ""), GetDataSnapshotLong(entry, "score", 0), version, is_start);
                    is_start = 0;
                    String photo = GetDataSnapshotString(entry, "photo", "");
                    if(!"".equals(photo))
                    {
                        // RankListGetPhotoPath names the folder the game keeps that user's photo
                        // in; the photo lies there at its address's path, as Common.loadImg saves it.
                        String photo_folder = RankListGetPhotoPath(entry.getKey());
                        // Only the path part of the photo address is joined to the folder. An
                        // address whose path is /a/b.png is looked for as <folder>/a/b.png, and it
                        // is downloaded only when that file is missing.
                        if(!"".equals(photo_folder) && !new File(photo_folder, Uri.parse(photo).getPath()).exists())
                        {
                            Common.loadImg(photo_folder, photo);
                        }
                    }
                }
                // Sent once, after every entry has been reported, so the native side can treat it
                // as the end of the list.
                RankListGetState(1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Fast Restaurant", "-----java-----CheckRankList-----onCancelled");
                RankListGetState(0);
            }
        });
    }
    /**
     * A rank list lives in the default database under RankList/<rank_name>/<type>, one entry per
     * uid.
     */
    static DatabaseReference GetRankListRef(String type, String rank_name)
    {
        return FirebaseDatabase.getInstance().getReference("RankList").child(rank_name).child(type);
    }
    /**
     * Returns the child's value only when it is stored as a String. A missing child has a null
     * value, and numbers or other types also give Default.
     */
    public static String GetDataSnapshotString(DataSnapshot data, String key, String Default)
    {
        String result = Default;
        DataSnapshot child_data = data.child(key);
        if(child_data != null)
        {
            Object obj = child_data.getValue();
            if(obj instanceof String)
            {
                result = (String)obj;
            }
        }
        return result;
    }
    /**
     * Firebase returns whole numbers as Long, so an integer score passes this check, while a
     * fractional number comes back as a Double and yields Default.
     */
    public static long GetDataSnapshotLong(DataSnapshot data, String key, long Default)
    {
        long result = Default;
        DataSnapshot child_data = data.child(key);
        if(child_data != null)
        {
            Object obj = child_data.getValue();
            if(obj instanceof Long)
            {
                result = (Long)obj;
            }
        }
        return result;
    }
    /**
     * Uses the same rule for Boolean values. The result is boxed, but it is never null because it
     * always falls back to Default.
     */
    static Boolean GetDataSnapshotBool(DataSnapshot data, String key, boolean Default)
    {
        boolean result = Default;
        DataSnapshot child_data = data.child(key);
        if(child_data != null)
        {
            Object obj = child_data.getValue();
            if(obj instanceof Boolean)
            {
                result = (Boolean)obj;
            }
        }
        return result;
    }
    /**
     * Replaces the user's entry in the list named by rank_name and type.
     */
    public static void UploadUserRankScore(String uid, String user_name, String rank_name, String photo_path, String type, long value)
    {
        Log.d("Fast Restaurant", "-----java-----UploadUserRankScore-----uid: " + uid + ", score: " + value);
        Map<String, Object> entry = new HashMap<String, Object>();
        entry.put("name", user_name);
        entry.put("photo", photo_path);
        entry.put("score", value);
        // setValue overwrites the whole entry, including any other fields under the uid. The
        // outcome of the write is not reported to native code.
        GetRankListRef(type, rank_name).child(uid).setValue(entry);
    }
    public static native void CheckUserGroupComplete(String name);
    /**
     * Reports through CheckUserGroupComplete the name of the GroupsInfo/Groups/GroupN node that
     * has uid as a child, or "" if none does. It first reads all groups to get their count, then
     * hands a probe of one group at a time to CheckUserGroupList, starting at Group1.
     */
    public static void CheckUserGroup(String uid) {
        if(fir_datebase_group_ref_ == null)
        {
            return;
        }
        Log.d("Fast Restaurant", "-----java--------CheckUserGroup-----uid: " + uid);

        DatabaseReference groups_ref = fir_datebase_group_ref_.child("GroupsInfo").child("Groups");
        ValueEventListener data_listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The scan assumes the groups are named Group1..GroupN with no gaps. The read
                // fetches every group together with its members just to get this count.
                long group_count = dataSnapshot.getChildrenCount();
                // With no groups there is nothing to scan, so the lookup ends at once with no
                // membership.
                if(group_count <= 0)
                {
                    Log.d("Fast Restaurant", "-----java--------CheckUserGroup---onDataChange--null");
                    CheckUserGroupComplete("");
                }
                else
                {
                    Log.d("Fast Restaurant", "-----java--------CheckUserGroup---onDataChange--uid: " + uid);
                    CheckUserGroupList(1, (int)group_count, uid);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Fast Restaurant", "-----java--------CheckUserGroup---onCancelled--null");
                CheckUserGroupComplete("");
            }

        };

        groups_ref.addListenerForSingleValueEvent(data_listener);
    }
    /**
     * Probes Group<group_num>/<uid>, and on a miss its listener calls this method again with the
     * next number until group_num reaches max. Each step is a separate read, so a scan of N groups
     * can take N round trips. For example, with max 3 and the uid in Group2, it probes Group1
     * (absent), then Group2 (exists), and reports "Group2".
     */
    public static void CheckUserGroupList(int group_num, int max, String uid)
    {
        if(fir_datebase_group_ref_ == null)
        {
            return;
        }
        final String name = "Group" + group_num;

        DatabaseReference member_ref = fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child(name).child(uid);
        ValueEventListener data_listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // exists() is true for any value stored under the uid, such as the true that
                // SetUserGroup writes.
                if(dataSnapshot.exists())
                {
                    Log.d("Fast Restaurant", "-----java--------CheckUserGroup-----name: " + name);
                    CheckUserGroupComplete(name);
                }
                else
                {
                    if(group_num >= max)
                    {
                        Log.d("Fast Restaurant", "-----java--------CheckUserGroup-------null" + name);
                        CheckUserGroupComplete("");
                    }
                    else
                    {
                        CheckUserGroupList(group_num + 1, max, uid);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read ends the scan with "", without probing the groups after this one.
                CheckUserGroupComplete("");
                Log.d("Fast Restaurant", "-----java--------CheckUserGroup---onCancelled--null" + name);
            }

        };

        member_ref.addListenerForSingleValueEvent(data_listener);
    }
    public static native void FindValidGroupComplete(String name);
    /**
     * Picks a group for a new member from GroupsInfo/Info. It reads LastGroup, a FullGroup<n> flag
     * for that group and GroupMemberMax, and returns the last group directly unless it is flagged
     * full. Otherwise CheckValidGroupNum counts members from the last group upward, and the answer
     * arrives through FindValidGroupComplete.
     */
    public static void FindValidGroup() {
        if(fir_datebase_group_ref_ == null)
        {
            return;
        }
        Log.d("Fast Restaurant", "-----java--------FindValidGroup-----");
        DatabaseReference info_ref = fir_datebase_group_ref_.child("GroupsInfo").child("Info");

        ValueEventListener data_listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                // Without an Info node there is nothing to pick from, so the search ends with "".
                if(!dataSnapshot.exists())
                {
                    FindValidGroupComplete("");
                    Log.d("Fast Restaurant", "-----java--------FindValidGroup---onDataChange--null");
                    return;
                }

                long data_last_num = GetDataSnapshotLong(dataSnapshot, "LastGroup", 1);

                // A missing or non-Boolean flag counts as full, which sends the search to member
                // counting. For example, with LastGroup 4 and FullGroup4 false, "Group4" is
                // returned without counting.
                if(!GetDataSnapshotBool(dataSnapshot, "FullGroup" + data_last_num, true))
                {
                    String group_string = "Group" + data_last_num;
                    FindValidGroupComplete(group_string);
                    Log.d("Fast Restaurant", "-----java--------FindValidGroup---onDataChange--" + group_string);
                    return;
                }

                long group_member_max = GetDataSnapshotLong(dataSnapshot, "GroupMemberMax", 1000);

                // Both values are narrowed to int. A value outside int range would wrap.
                CheckValidGroupNum((int)data_last_num, (int)group_member_max);
                Log.d("Fast Restaurant", "-----java--------FindValidGroup---onDataChange--data_last_num: " + data_last_num);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FindValidGroupComplete("");
                Log.d("Fast Restaurant", "-----java--------FindValidGroup---onCancelled");
            }

        };

        info_ref.addListenerForSingleValueEvent(data_listener);
    }
    /**
     * Counts the children of Group<n> and reports the first group, from n upward, with fewer than
     * max members. A group node that does not exist has 0 children and so counts as having room.
     * For example, with max 1000, if Group4 has 1000 members and Group5 is absent, the result is
     * "Group5".
     */
    public static void CheckValidGroupNum(final int check_group_num, final int max)
    {
        if(fir_datebase_group_ref_ == null)
        {
            return;
        }
        DatabaseReference group_ref = fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child("Group" + check_group_num);

        ValueEventListener data_listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                long member_count = dataSnapshot.getChildrenCount();
                // The comparison is strict, so a group holding exactly max members counts as full
                // and the search moves to the next number.
                if(member_count < max)
                {
                    FindValidGroupComplete("Group" + check_group_num);
                }
                else
                {
                    CheckValidGroupNum(check_group_num + 1, max);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FindValidGroupComplete("");

            }

        };

        group_ref.addListenerForSingleValueEvent(data_listener);
    }
    /**
     * Writes the true marker that CheckUserGroupList looks for. It reports no completion and does
     * not update the Info fields that FindValidGroup reads.
     */
    public static void SetUserGroup(String uid, String group_name) {
        if(fir_datebase_group_ref_ == null)
        {
            return;
        }
        Log.d("Fast Restaurant", "-----java-----SetUserGroup----------uid: " + uid + ", group:" + group_name);

        fir_datebase_group_ref_.child("GroupsInfo").child("Groups").child(group_name).child(uid).setValue(true);
    }
    /**
     * Writes value to Heart in the group database. Each successful write starts another with the
     * other value: 1 becomes 2, and anything else, such as 2 or 5, becomes 1. A failed write is
     * retried with the same value, so once started, the node keeps being rewritten and toggles
     * between 1 and 2.
     */
    public static void KeepHeart(final int value)
    {
        Log.d("Fast Restaurant", "-----java-------KeepHeart-----value: " + value);
        fir_datebase_group_ref_.child("Heart").setValue(value)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if(value == 1)
                        {
                            KeepHeart(2);
                        }
                        else
                        {
                            KeepHeart(1);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KeepHeart(value);
            }
        });
    }
    /**
     * Records that the persistent connection listener has been added, so later calls of
     * CheckDatabaseConnect only do a one-shot read.
     */
    private static boolean is_add_connect_listener = false;
    public static void CheckDatabaseConnect()
    {
        // Listens on the default database, not the group database. The first call's listener is
        // persistent, so CheckDatabaseConnectComplete fires on every connection change; a later
        // call is answered once.
        DatabaseReference database_connect = FirebaseDatabase.getInstance().getReference(".info/connected");
        if(database_connect != null)
        {
            ValueEventListener connectedListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean connected = dataSnapshot.getValue(Boolean.class);
                    if (connected) {
                        Log.d("Fast Restaurant", "-----java-------CheckDatabaseConnect-----connected");
                        CheckDatabaseConnectComplete(true);
                    } else {
                        Log.d("Fast Restaurant", "-----java-------CheckDatabaseConnect-----not connected");
                        CheckDatabaseConnectComplete(false);
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {
                    Log.d("Fast Restaurant", "-----java--------CheckDatabaseConnect-----Listener was cancelled");
                }
            };
            if(is_add_connect_listener) database_connect.addListenerForSingleValueEvent(connectedListener);
            else database_connect.addValueEventListener(connectedListener);
            is_add_connect_listener = true;
        }
        else
        {
            CheckDatabaseConnectComplete(false);
        }

    }
    public static native void CheckDatabaseConnectComplete(final boolean data);
    public static native void CheckUserComplete(final int state);
    /**
     * Reports 0 when the user node exists, 1 when it is absent (for example, a player never
     * saved), and 2 when the read is cancelled.
     */
    public static void CheckUser(String group_name, String uid)
    {
        GetUserDatabaseRef(group_name).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.d("Fast Restaurant", "-----java--------CheckUser-----exists");
                    CheckUserComplete(0);
                }
                else
                {
                    Log.d("Fast Restaurant", "-----java--------CheckUser-----no exists");
                    CheckUserComplete(1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("Fast Restaurant", "-----java--------CheckUser-----Listener was cancelled");
                CheckUserComplete(2);
            }
        });
        // This log runs before the result arrives, because the read above only starts the request.
        Log.d("Fast Restaurant", "-----java--------CheckUser-----uid" + uid);

    }
    public static native void RemoveUserDataComplete(final boolean data);
    /**
     * Deletes the whole user node. keepSynced(false) stops the client from keeping that path
     * synced before removal. With is_handle_callback, RemoveUserDataComplete receives true exactly
     * when the removal finishes without a database error. Otherwise nothing is reported.
     */
    public static void RemoveUserData(String group_name, String uid, boolean is_handle_callback)
    {
        DatabaseReference child = GetUserDatabaseRef(group_name).child(uid);
        if(is_handle_callback)
        {
            child.keepSynced(false);
            child.removeValue(new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                    if(databaseError == null)
                    {
                        Log.d("Fast Restaurant", "-----java-----RemoveUserData----Listener----true");
                        RemoveUserDataComplete(true);
                    }
                    else
                    {
                        Log.d("Fast Restaurant", "-----java-----RemoveUserData----Listener----false");
                        RemoveUserDataComplete(false);
                    }
                }
            });
        }
        else
        {
            Log.d("Fast Restaurant", "-----java-----RemoveUserData--------true");
            child.keepSynced(false);
            child.removeValue();
        }
    }
    /**
     * The user map last loaded by LoadUserData. It is null before any load, while a load is in
     * flight, after a failed load, or when the node was absent.
     */
    private static Map<String, Object> user_data_ = null;
    public static native void LoadUserDataComplete(boolean data_is_valid);
    public static void LoadUserData(String group_name, final String uid)
    {
        // Emptying and dropping the old map first means the Get, Handle and Check helpers see no
        // data until the new read completes, and none at all if it fails.
        if(user_data_ != null)
        {
            user_data_.clear();
        }
        user_data_ = null;
        Log.d("Fast Restaurant", "-----java-----LoadUserData-----uid-----" + uid);
        ValueEventListener load_users_listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Fast Restaurant", "-----java-----LoadUserData-----onDataChange-----");
                // getValue returns the node as nested maps, or null when the node is absent.
                // LoadUserDataComplete(true) is still sent in that case, so true means the read
                // succeeded, not that data exists; the helpers then give "" or false.
                user_data_ =  (Map<String, Object>)dataSnapshot.getValue();
                LoadUserDataComplete(true);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("Fast Restaurant", "-----java-----LoadUserData-----onCancelled-----" + error.toException());
                LoadUserDataComplete(false);
            }
        };
        GetUserDatabaseRef(group_name).child(uid).addListenerForSingleValueEvent(load_users_listener);
    }
    /**
     * Answers from the user data that LoadUserData last loaded, whichever uid and group it was.
     */
    public static String GetUserData(String uid, String group_name, String key)
    {
        // String.valueOf turns whatever is stored into text: a Long 5 becomes "5", a Boolean
        // becomes "true", and a nested map becomes its toString form.
        if(user_data_ != null && user_data_.get(key) != null)
        {
            return String.valueOf(user_data_.get(key));
        }
        return "";
    }

    public static native void HandleLoadUserStringDataValueSet(String v);
    public static native boolean HandleLoadUserStringDataValueCheck(String v);
    /**
     * Passes the value to native code only when it is stored as a non-empty String. Otherwise no
     * native call is made, so the native side keeps what it had.
     */
    public static void HandleLoadUserStringData(String key)
    {
        if(user_data_ != null && !"".equals(key) && user_data_.containsKey(key))
        {
            Object v = user_data_.get(key);
            if(v instanceof String && !"".equals(v))
            {
                HandleLoadUserStringDataValueSet((String)v);
            }
        }
    }

    public static native void HandleLoadUserIntDataValueSet(int v);
    public static native boolean HandleLoadUserIntDataValueCheck(int v);
    /**
     * Numbers arrive as Long, and intValue keeps only the low 32 bits. For example, 4294967301
     * arrives as 5. Any other stored type leads to no native call.
     */
    public static void HandleLoadUserIntData(String key)
    {
        if(user_data_ != null && !"".equals(key) && user_data_.containsKey(key))
        {
            Object v = user_data_.get(key);
            if(v instanceof Long)
            {
                HandleLoadUserIntDataValueSet(((Long)v).intValue());
            }
        }
    }

    /**
     * Returns the native check's answer for a stored non-empty String, and false when nothing is
     * loaded, the key is empty or missing, or the value is of another type.
     */
    public static boolean CheckLoadUserStringData(String key)
    {
        if(user_data_ != null && !"".equals(key) && user_data_.containsKey(key))
        {
            Object v = user_data_.get(key);
            if(v instanceof String && !"".equals(v))
            {
                return HandleLoadUserStringDataValueCheck((String)v);
            }
        }
        return false;
    }

    /**
     * Applies the same rule to Long values, which are truncated to int before the native check, as
     * in HandleLoadUserIntData.
     */
    public static boolean CheckLoadUserIntData(String key)
    {
        if(user_data_ != null && !"".equals(key) && user_data_.containsKey(key))
        {
            Object v = user_data_.get(key);
            if(v instanceof Long)
            {
                return HandleLoadUserIntDataValueCheck(((Long)v).intValue());
            }
        }
        return false;
    }

    /**
     * Removes one field under the user node and reports no outcome.
     */
    public static void EraseUserData(String group_name, String uid, String key)
    {
        DatabaseReference ref = GetUserDatabaseRef(group_name).child(uid);
        Log.d("Fast Restaurant", "-----java-----EraseUserData--------key:" + key);

        ref.child(key).removeValue();
    }
    public static native void SetUserDataComplete(boolean is_success);
    /**
     * Writes one field at <uid>/<key>. With is_handle_callback, success or failure goes to
     * SetUserDataComplete, which the int and bool variants share, so only one callback-handled
     * write should be outstanding if the native side needs to tell them apart.
     */
    public static void SetUserStringData(String group_name, String uid, String key, String value, boolean is_handle_callback)
    {
        Log.d("Fast Restaurant", "-----java-----SetUserStringData----------uid: " + uid);

        DatabaseReference ref = GetUserDatabaseRef(group_name);
        if(is_handle_callback)
        {
            ref.child(uid).child(key).setValue(value)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        SetUserDataComplete(true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        SetUserDataComplete(false);
                    }
                });
        }
        else
        {
            ref.child(uid).child(key).setValue(value);
        }
    }
    public static void SetUserIntData(String group_name, String uid, String key, int value, boolean is_handle_callback)
    {
        DatabaseReference ref = GetUserDatabaseRef(group_name);
        if(is_handle_callback)
        {
            // The int is stored as a number and comes back as a Long when loaded, which is the
            // form HandleLoadUserIntData and CheckLoadUserIntData expect.
            ref.child(uid).child(key).setValue(value)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        SetUserDataComplete(true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        SetUserDataComplete(false);
                    }
                });
        }
        else
        {
            ref.child(uid).child(key).setValue(value);
        }
    }
    public static void SetUserBoolData(String group_name, String uid, String key, boolean value, boolean is_handle_callback)
    {
        DatabaseReference ref = GetUserDatabaseRef(group_name);
        if(is_handle_callback)
        {
            ref.child(uid).child(key).setValue(value)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        SetUserDataComplete(true);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        SetUserDataComplete(false);
                    }
                });
        }
        else
        {
            ref.child(uid).child(key).setValue(value);
        }
    }

    private static Map<String, Object> push_data_ = null;
    /**
     * Begins a batch by creating or emptying push_data_. PushUserDataChild calls then add entries,
     * and PushUserDataEnd sends them in a single updateChildren.
     */
    public static void PushUserDataStart()
    {
        if(push_data_ == null)
        {
            push_data_ = new HashMap<String, Object>();
        }
        push_data_.clear();
        Log.d("Fast Restaurant", "-----java-----PushUserDataStart---------");

    }
    public static void PushUserDataChild(String key, int value)
    {
        // Calls made before PushUserDataStart, or with an empty key, are ignored. A repeated key
        // overwrites the earlier value in the batch.
        if(push_data_ != null && !"".equals(key))
        {
            push_data_.put(key, value);
        }
    }
    public static void PushUserDataChild(String key, String value)
    {
        if(push_data_ != null && !"".equals(key))
        {
            push_data_.put(key, value);
        }
    }
    public static native void PushUserDataComplete(boolean is_success);
    public static void PushUserDataEnd(String group_name, String uid, boolean is_handle_callback)
    {
        // An empty or unstarted batch sends nothing and triggers no PushUserDataComplete call.
        if(push_data_ != null && push_data_.size() > 0)
        {
            // updateChildren only writes the keys in the batch, and other fields under the uid
            // stay as they are.
            DatabaseReference reference =  GetUserDatabaseRef(group_name).child(uid);
            if(is_handle_callback)
            {
                // The callback clears the batch it sent, not push_data_, which may already hold the next batch.
                final Map<String, Object> batch = new HashMap<String, Object>(push_data_);
                reference.updateChildren(batch, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                        if(databaseError != null)
                        {
                            Log.d("Fast Restaurant", "-----java-----PushUserDataEnd-----onComplete----false");
                            PushUserDataComplete(false);
                            batch.clear();
                        }
                        else
                        {
                            Log.d("Fast Restaurant", "-----java-----PushUserDataEnd----onComplete-----true");
                            PushUserDataComplete(true);
                            batch.clear();
                        }
                    }
                });
            }
            else
            {
                // Here the shared map itself is sent, and it is not cleared afterwards. A later
                // PushUserDataEnd without a new PushUserDataStart would send the same entries
                // again.
                reference.updateChildren(push_data_);
            }
            Log.d("Fast Restaurant", "-----java-----PushUserDataEnd---------");
        }
    }
//--------------Remote Config-------------------
    private static FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    /**
     * Only the first call configures the instance. Later calls, even with a different debug flag,
     * change nothing.
     */
    public static void InitRemoteConfig(boolean is_debug_mode)
        {
            if(mFirebaseRemoteConfig == null)
            {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(is_debug_mode)
                    .build();
                mFirebaseRemoteConfig.setConfigSettings(configSettings);
            }
        }
    public static native void FetchRemoteConfigComplete(boolean is_success);
    /**
     * Does nothing, and reports nothing, until InitRemoteConfig has run. On a successful fetch the
     * values are activated before FetchRemoteConfigComplete(true), so Get calls made from that
     * callback already see them. The listener is tied to AppActivity._activity, and the library
     * drops it when that activity stops.
     */
    public static void FetchRemoteConfig()
        {
            if(mFirebaseRemoteConfig != null)
            {
                long cacheExpiration = 3600; // 1 hour in seconds
                // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
                // server.
                if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                    cacheExpiration = 0;
                }

                mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(AppActivity._activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();
                                FetchRemoteConfigComplete(true);
                            } else {
                                FetchRemoteConfigComplete(false);
                            }
                        }
                    });
            }
        }
    /**
     * Returns true when the key has a remote or default value, and false before initialisation.
     */
    public static boolean ExsitRemoteConfig(String key)
        {
            boolean result = false;
            if(mFirebaseRemoteConfig != null)
            {
                FirebaseRemoteConfigValue config_value = mFirebaseRemoteConfig.getValue(key);
                // A static source means no value exists for the key. Each of the Get methods below
                // uses the same test and falls back to its own default: "", 0, false or 0.0.
                if(config_value != null && config_value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                {
                    result = true;
                }
            }
            return result;
        }
    public static String GetRemoteConfigString(String key)
        {
            String value = "";
            if(mFirebaseRemoteConfig != null)
            {
                FirebaseRemoteConfigValue config_value = mFirebaseRemoteConfig.getValue(key);
                if(config_value != null && config_value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                {
                    value = config_value.asString();
                }
            }
            return value;
        }
    public  static int GetRemoteConfigInt(String key)
        {
            int value = 0;

            if(mFirebaseRemoteConfig != null)
            {
                FirebaseRemoteConfigValue config_value = mFirebaseRemoteConfig.getValue(key);
                if(config_value != null && config_value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                {
                    // asLong throws IllegalArgumentException when the text is not a number. A
                    // value outside int range wraps on the cast.
                    value = (int)config_value.asLong();
                }
            }
            return value;
        }
    public static boolean GetRemoteConfigBool(String key)
        {
            boolean value = false;
            if(mFirebaseRemoteConfig != null)
            {
                FirebaseRemoteConfigValue config_value = mFirebaseRemoteConfig.getValue(key);
                if(config_value != null && config_value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                {
                    value = config_value.asBoolean();
                }
            }

            return value;
        }
    public static float GetRemoteConfigFloat(String key)
        {
            float value = 0;
            if(mFirebaseRemoteConfig != null)
            {
                FirebaseRemoteConfigValue config_value = mFirebaseRemoteConfig.getValue(key);
                if(config_value != null && config_value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC)
                {
                    // The double is narrowed to float, so precision beyond float is lost.
                    value = (float)config_value.asDouble();
                }
            }
            return value;
        }

}
