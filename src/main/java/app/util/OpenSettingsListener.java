/*
 * Click handler that starts the system Wi-Fi settings screen from the stored context.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * "Open network settings" in the no-network dialog: opens the Wi-Fi settings.
 */
public class OpenSettingsListener implements View.OnClickListener {
    public final Context context;

    public OpenSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets startActivity work when the context is not an activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
