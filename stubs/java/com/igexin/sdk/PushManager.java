// Stand-in for the Getui push SDK: only the members this app calls. There is no push server here:
// initialize starts the app's own push service, as the SDK does, and the intent service class is
// kept for messages, which never arrive.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<?> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userService) {
        try {
            context.startService(new Intent(context, userService));
        } catch (RuntimeException e) {
            Log.w("PushManager", "push service not started", e);
        }
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
    }
}
