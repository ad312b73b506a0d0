/*
 * Receives a broadcast whose extras describe a notification. Only when the running app's package
 * name matches the one checked here does it pass the id, package name, ticker, title and text to
 * GameNotification.doNotify, which shows the notification.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive");

		if (context.getPackageName().equals("fast.restaurant.cooking.crazy")) {
			Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive game_receiver");

			Bundle bundle = intent.getExtras();
			// A missing id reads as 0, and missing strings read as null.
			int id = bundle.getInt("id");
			String appId = bundle.getString("packageName");
			String tickerText = bundle.getString("ticker");
			String title = bundle.getString("title");
			String content = bundle.getString("text");
			Log.v("GameNotify", "---------------GameBroadcastReceiver onReceive  " + appId);

			GameNotification.doNotify(context, appId, tickerText, title,
					content, id);
		}
	}

}
