/*
 * Static helpers over the private "data" preferences file: the open count is read through
 * MyApplication and stored one higher under "counts", and "rated" reads false until forceRated
 * sets it true.
 */
package com.draletro.flashlight.flashalert.reciver;

import android.content.Context;

import com.draletro.flashlight.flashalert.MyApplication;

/**
 * The open count and the rated flag, in the "data" file that MyApplication reads too.
 */
public class SharePrefUtils {
    public static String email = "feedback@example.com";
    public static String subjectFeedback = "Flash Alert feedback";
    public static String privacy = "https://example.com/privacy";

    public static int getCountOpenApp(Context context) {
        return MyApplication.getCountOpenApp(context);
    }

    public static void increaseCountOpenApp(Context context) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // read right after sees the new count.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putInt("counts", getCountOpenApp(context) + 1).apply();
    }

    public static boolean isRated(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    public static void forceRated(Context context) {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
    }
}
