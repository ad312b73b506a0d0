// Stand-in ad source for the ad kinds whose networks are not rebuilt (banner, native, icon, gift, more games,
// offers): it always has fill, its creatives are plain placeholder views, and its callbacks arrive on the main thread.
package com.plainads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Arrays;

public class PlainAds {

    private static final String[] KINDS = {"banner", "native", "icon", "gift", "more", "offer"};
    private static final String[] WORDS = {"Ad", "Ad", "Ad", "Gift", "More games", "Offers"};
    private static final int[] COLOURS = {0xFF1565C0, 0xFF2E7D32, 0xFF6D4C41, 0xFF6A1B9A, 0xFF00695C, 0xFFC62828};

    private static TaskListener taskListener;

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Fills a request for an ad of this kind. */
    public static void load(String kind, Runnable onFilled) {
        post(onFilled);
    }

    /** The kind's creative: a solid block of its colour with its word in white. */
    public static TextView creative(Context context, String kind) {
        int index = Arrays.asList(KINDS).indexOf(kind);
        TextView view = new TextView(context);
        view.setText(WORDS[index]);
        view.setBackgroundColor(COLOURS[index]);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Shows the kind's page over the activity; a tap closes it. A gift's page ends by itself, as a
     * played ad does.
     */
    public static void showPage(Activity activity, String kind, Runnable onClosed) {
        Dialog page = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = creative(activity, kind);
        view.setOnClickListener(v -> page.dismiss());
        page.setContentView(view);
        page.setOnDismissListener(dialog -> onClosed.run());
        page.show();
        if (kind.equals("gift")) {
            post(page::dismiss);
        }
    }

    public interface TaskListener {
        void onTaskCompleted(int points);
    }

    /** Who hears of completed offer tasks. */
    public static void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    /** A run's or a test's own call: the user completed an offer task worth these points outside the game. */
    public static void completeTask(int points) {
        if (taskListener != null) {
            post(() -> taskListener.onTaskCompleted(points));
        }
    }
}
