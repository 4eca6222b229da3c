package com.norbeza.zhoumo.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the push messages that the Getui SDK hands on. The app builds no notification of its
 * own from them, so a message ends here.
 */
public class GetuiIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
