package app.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the unread counts (keys such as "unread_msg_count", "unread_act_count") in private shared
 * preferences; the main screen's message badge reads them.
 */
public class UnreadPrefs {
    public static final String PREFS_NAME = "unread-counts";

    public static int getUnread(Context context, String key) {
        if (context == null || key == null)
            return 0;
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void addUnread(Context context, String key) {
        if (context == null || key == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void clearUnread(Context context, String key) {
        if (context == null || key == null)
            return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
