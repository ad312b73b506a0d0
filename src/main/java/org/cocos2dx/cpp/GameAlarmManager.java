package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAlarmManager
{
	/**
	 * Sets the alarm whose broadcast makes GameBroadcastReceiver post the notification. The time
	 * fields of the JSON from NotificationManager.addNoticfy read as: triggerOffset, seconds from
	 * now to the first firing; is_elapsed, ELAPSED_REALTIME (time since boot) instead of RTC (wall
	 * clock); is_wakeup, the _WAKEUP kind of that clock; time_type 0 fires once, any other
	 * time_type repeats every time_data seconds.
	 */
	public static void alarmNotify(Context context, String json)
	{
		try {
			JSONObject data = new JSONObject(json);
			int id = data.getInt("id");
			Intent intent = new Intent(context, GameBroadcastReceiver.class);
			intent.putExtra("id", id);
			intent.putExtra("packageName", data.getString("packageName"));
			intent.putExtra("ticker", data.getString("ticker"));
			intent.putExtra("title", data.getString("title"));
			intent.putExtra("text", data.getString("text"));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			boolean isElapsed = data.getBoolean("is_elapsed");
			boolean isWakeup = data.getBoolean("is_wakeup");
			int type;
			if (isElapsed) {
				type = isWakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
			} else {
				type = isWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
			}
			long now = isElapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
			long triggerAt = now + data.getInt("triggerOffset") * 1000L;

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (data.getInt("time_type") == 0) {
				alarmManager.set(type, triggerAt, pendingIntent);
			} else {
				alarmManager.setRepeating(type, triggerAt, data.getInt("time_data") * 1000L, pendingIntent);
			}
			Log.d("Fast Restaurant","-----java-----GameAlarmManager-----alarmNotify-----"+id);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotify(Context context, int id)
	{
		Intent intent = new Intent(context, GameBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
		Log.d("Fast Restaurant","-----java-----GameAlarmManager-----cancelNotify-----"+id);
	}
}
