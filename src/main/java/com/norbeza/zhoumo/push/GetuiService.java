package com.norbeza.zhoumo.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that the Getui SDK starts at initialize.
 */
public class GetuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
