package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import fast.restaurant.cooking.crazy.R;

public class GameNotification
{
    /**
     * Builds and posts a notification under id; tapping it opens AppActivity with that id as an
     * extra. Any exception from the activity lookup through posting is caught below and only
     * logged, so no notification appears.
     */
    public static void doNotify(Context paramContext, String packageName, String ticker, String title, String text, int id)
    {
        Log.v("GameNotify", "-----------GameNotification----doNotify---paramContext " + paramContext.toString());
        Log.v("GameNotify", "-----------GameNotification----doNotify---packageName " + packageName);
        Log.v("GameNotify", "-----------GameNotification----doNotify--ticker- " + ticker);
        Log.v("GameNotify", "-----------GameNotification----doNotify--title- " + title);
        Log.v("GameNotify", "-----------GameNotification----doNotify--text- " + text);
        Log.v("GameNotify", "-----------GameNotification----doNotify--id- " + id);
        
        android.app.NotificationManager localNotificationManager = (android.app.NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext);

        localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.icon));

        localBuilder.setSmallIcon(R.drawable.notify);

        // LED color as ARGB (green), on/off durations in ms
        localBuilder.setLights(0xFF00FF00, 1000, 2000);

        localBuilder.setTicker(ticker);

        // show the two texts
        localBuilder.setContentTitle(title);
        localBuilder.setContentText(text);
        localBuilder.setAutoCancel(true);

        // set the action for the click event
        try
        {
            Intent localIntent = new Intent(paramContext, Class.forName("org.cocos2dx.cpp.AppActivity"));
            // With CLEAR_TOP plus SINGLE_TOP, an existing AppActivity instance in the task is
            // reused and receives the intent instead of a new instance being started.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // These extra keys must match the ones read in
            // NotificationManager.checkNotificationEnterGame.
            localIntent.putExtra("ForNotification", true);
            localIntent.putExtra("NotificationId", id);
            // FLAG_ONE_SHOT lets this pending intent fire only once; the id as request code keeps
            // each notification's intent its own, since extras do not tell pending intents apart.
            PendingIntent localPendingIntent = PendingIntent.getActivity(paramContext, id, localIntent, PendingIntent.FLAG_ONE_SHOT);
            localBuilder.setContentIntent(localPendingIntent);
            
            Notification localNotification = localBuilder.build();

            // Set on the built notification, so this first plain assignment replaces any defaults
            // the builder set; sound, vibrate and lights are then OR'd in.
            localNotification.defaults = Notification.DEFAULT_SOUND;
            localNotification.defaults = localNotification.defaults| Notification.DEFAULT_VIBRATE;
            localNotification.defaults = localNotification.defaults | Notification.DEFAULT_LIGHTS;

            // Posting again with the same id replaces the earlier notification with that id.
            localNotificationManager.notify(id, localNotification);
            
            Log.v("GameNotify", "-----------GameNotification----done---");
        }
        catch (Exception localClassNotFoundException)
        {
            Log.v("GameNotify", "-----------GameNotification----localClassNotFoundException---");
            localClassNotFoundException.printStackTrace();
        }
    }
}
