/*
 * Builds and posts one status-bar notification whose tap reopens the game's main activity, with
 * extras that let the activity tell it was launched from that notification. doNotify logs its
 * inputs, sets up a compat builder with icons, lights, ticker and texts, then, inside a try block,
 * resolves the activity class by name, attaches the pending intent, adds default sound, vibration
 * and lights, and posts under the given id. An exception before the post is logged and swallowed,
 * so nothing is shown. packageName is only logged.
 */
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
     * The id is used both as the notification id and as the pending intent request code, so
     * posting again with the same id replaces the earlier notification.
     */
    public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id)
    {
        Log.v("GameNotify", "-----------GameNotification----doNotify---paramContext " + context.toString());
        Log.v("GameNotify", "-----------GameNotification----doNotify---packageName " + packageName);
        Log.v("GameNotify", "-----------GameNotification----doNotify--ticker- " + ticker);
        Log.v("GameNotify", "-----------GameNotification----doNotify--title- " + title);
        Log.v("GameNotify", "-----------GameNotification----doNotify--text- " + text);
        Log.v("GameNotify", "-----------GameNotification----doNotify--id- " + id);
        
        android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        builder.setSmallIcon(R.drawable.notify);

        // LED color as ARGB (green), on/off durations in ms
        builder.setLights(0xFF00FF00, 1000, 2000);

        builder.setTicker(ticker);

        // show the two texts
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Tapping the notification removes it from the status bar.
        builder.setAutoCancel(true);

        // set the action for the click event
        try
        {
            // Class.forName throws ClassNotFoundException if the class is absent, and the catch
            // below handles it.
            Intent intent = new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity"));
            // CLEAR_TOP together with SINGLE_TOP brings an already running activity to the front
            // and hands it this intent, instead of stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ForNotification", true);
            intent.putExtra("NotificationId", id);
            // FLAG_ONE_SHOT lets this pending intent fire only once; the id as request code keeps
            // each notification's intent its own, since extras do not tell pending intents apart.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
            
            Notification notification = builder.build();

            // The first assignment overwrites any defaults set by the builder, and the next two OR
            // in vibration and lights.
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults| Notification.DEFAULT_VIBRATE;
            notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;

            notificationManager.notify(id, notification);
            
            Log.v("GameNotify", "-----------GameNotification----done---");
        }
        catch (Exception e)
        {
            Log.v("GameNotify", "-----------GameNotification----localClassNotFoundException---");
            e.printStackTrace();
        }
    }
}
