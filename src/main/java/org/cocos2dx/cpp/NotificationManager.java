/*
 * Bridges native calls to GameAlarmManager for scheduling and cancelling notifications, and
 * reports a launch from a notification back to native code. addNoticfy packs its arguments and the
 * package name into a JSON string, and the ticker reuses the text. checkNotificationEnterGame
 * reads the ForNotification and NotificationId extras that GameNotification puts on its tap
 * intent.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager
{
	public static void addNoticfy(int id, String title, String text, int triggerOffset, int time_type, int timeData, boolean is_elapsed, boolean is_wakeup)
	{
		Log.d("Fast Restaurant","-----java-----addNoticfy id-----"+id);
		try {
			JSONObject json = new JSONObject();
			json.put("id",id);
			String packageName = AppActivity._activity.getPackageName();
			json.put("packageName", packageName);
			json.put("ticker",text);
			json.put("title",title);
			json.put("text",text);
			json.put("time_type",time_type);
			json.put("time_data",timeData);
			json.put("triggerOffset",triggerOffset);
			json.put("is_elapsed",is_elapsed);
			json.put("is_wakeup",is_wakeup);
			// GameAlarmManager receives the data as a JSON string, so it must read exactly these
			// keys, for example time_data for timeData.
			GameAlarmManager.alarmNotify(AppActivity._activity,json.toString());
		} 		
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void cancelNoticfy(int id)
	{
		Log.d("Fast Restaurant","-----java-----cancelNoticfy id-----"+id);
		GameAlarmManager.cancelNotify(AppActivity._activity,id);
	}

	public static native void notificationEnterGame(int id);

	public static void checkNotificationEnterGame()
	{
		// Reads the activity's current intent, so it reflects whichever launch set that intent.
		boolean forNotification = AppActivity._activity.getIntent().getBooleanExtra("ForNotification", false);
        if (forNotification) 
        {
        	// Falls back to 0 if the id extra is missing.
        	int id = AppActivity._activity.getIntent().getIntExtra("NotificationId", 0);
        	Log.d("Fast Restaurant","-----java----------FOR NOTIFICATION ENTER GAME------true-----id: "+id);
            NotificationManager.notificationEnterGame(id);
        } else {
        	Log.d("Fast Restaurant","-----java----------FOR NOTIFICATION ENTER GAME------false-----");
        }
	}
}
