// Stand-in for Umeng game analytics: logs every call it gets under "Umeng".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Nothing is recorded or sent: each call only writes a debug log line, whereas Umeng stores the
 * events and uploads them to its servers.
 */
public class UMGameAgent {

    public static void setDebugMode(boolean debug) {
        Log.d("Umeng", "setDebugMode " + debug);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("Umeng", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d("Umeng", "onEvent " + eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.d("Umeng", "onEventValue " + eventId + " " + attributes + " " + value);
    }

    public static void startLevel(String level) {
        Log.d("Umeng", "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.d("Umeng", "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.d("Umeng", "failLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        Log.d("Umeng", "setPlayerLevel " + level);
    }

    public static void bonus(double coin, int trigger) {
        Log.d("Umeng", "bonus " + coin + " " + trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        Log.d("Umeng", "bonus " + item + " " + number + " " + price + " " + trigger);
    }

    public static void buy(String item, int number, double price) {
        Log.d("Umeng", "buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        Log.d("Umeng", "use " + item + " " + number + " " + price);
    }
}
