/*
 * Button handler for the bind-success dialog. It posts an on_login event carrying the activity's
 * user on the shared EventBus, then closes the bind screen, which it reaches through the result
 * handler that built the dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.event.BusEvent;
import app.event.EventBus;

public class MobileBindSuccessDialogListener implements DialogInterface.OnClickListener {
    public final MobileBindResultHandler handler;

    public MobileBindSuccessDialogListener(MobileBindResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BusEvent event = new BusEvent();
        event.name = "on_login";
        event.payload = handler.activity.user;
        EventBus.getInstance().post(event);
        handler.activity.finish();
    }
}
