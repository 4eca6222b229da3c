/*
 * Chooses a Glide RequestManager for a fragment, activity or context, and falls back to the ZWApp
 * application instance when the host cannot be used: a fragment with no activity, an activity
 * reported destroyed, or a null context. Other contexts go straight to Glide.with, and with() is a
 * short alias for the Context overload.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.norbeza.lib.ZWApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideManager {

    public static final String TAG = "Glide";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RequestManager getRequestManager(Fragment fragment) {
        return fragment.getActivity() == null ? Glide.with(ZWApp.getInstance()) : Glide.with(fragment);
    }

    public static RequestManager getRequestManager(FragmentActivity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices the activity
        // itself is always passed to Glide.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) ? Glide.with(ZWApp.getInstance()) : Glide.with(activity);
    }

    public static RequestManager getRequestManager(Activity activity) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) ? Glide.with(ZWApp.getInstance()) : Glide.with(activity);
    }

    public static RequestManager getRequestManager(Context context) {
        // An Activity passed as a plain Context is routed to the Activity overload so the
        // destroyed check still applies.
        if (context instanceof Activity) {
            return getRequestManager((Activity) context);
        } else {
            if (context == null) {
                context = ZWApp.getInstance();
            }
            return Glide.with(context);
        }
    }

    public static RequestManager getRequestManager(android.support.v4.app.Fragment fragment) {
        return fragment.getActivity() == null ? Glide.with(ZWApp.getInstance()) : Glide.with(fragment);
    }

    public static RequestManager with(Context context) {
        return getRequestManager(context);
    }

}
