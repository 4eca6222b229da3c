/*
 * Applies page header settings from React. It stores the right button's event key and text, stores
 * the menu items as JSON, and then has Android rebuild the options menu so the new values show.
 */
package app.react.bridge;

import com.facebook.react.bridge.ReadableArray;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.util.ReactUtils;

import org.json.JSONException;

public class ReactPageUpdateRunnable implements Runnable {
    public final ZMReactActivity activity;
    public final String key;
    public final String value;
    public final ReadableArray params;

    public ReactPageUpdateRunnable(ZMReactActivity activity, String key, String value, ReadableArray params) {
        this.activity = activity;
        this.key = key;
        this.value = value;
        this.params = params;
    }

    @Override
    public void run() {
        ZMReactActivity.setRightButtonEvent(activity, key);
        ZMReactActivity.setRightButtonText(activity, value);

        try {
            // If the array can't be converted, the stack trace is printed and the stored menu
            // items keep their old value, but the menu is still rebuilt below.
            ZMReactActivity.setMenuItemsJson(activity, ReactUtils.toJsonArray(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.invalidateOptionsMenu();
    }
}
