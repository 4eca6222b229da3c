/*
 * Handles a notification tap: it may log a NotificationClick analytics event carrying the uri, id
 * and image type, then hands the uri to InAppRouter and finishes at once without setting a layout.
 * imageType defaults to 0 when the extra is missing.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

import java.util.HashMap;

public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        Uri uri = intent.getParcelableExtra("uri");
        int imageType = intent.getIntExtra("imageType",0);
        boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
        // The event is logged only when fromNotification is true, and in that case uri must be
        // non-null because uri.toString() is called.
        if (fromNotification) {
            HashMap<String, String> boostParams = new HashMap<>(3);
            boostParams.put("url", uri.toString());
            boostParams.put("id", id);
            boostParams.put("image_type",String.valueOf(imageType));
            AnalyticsTracker.trackEvent("NotificationClick", boostParams);
        }

        InAppRouter.handleUri(this, uri, null);
        finish();
    }
}
