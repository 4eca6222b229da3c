/*
 * Button handler for the merge-success dialog. It posts an on_login event with the activity's user
 * as its payload, then finishes the activity. The user is read when the button is clicked, not
 * when the dialog was built.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.event.BusEvent;
import app.event.EventBus;

public class MobileMergeSuccessDialogListener implements DialogInterface.OnClickListener {
    public final MobileMergeResultHandler owner;

    public MobileMergeSuccessDialogListener(MobileMergeResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BusEvent event = new BusEvent();
        event.name = "on_login";
        event.payload = owner.activity.user;
        EventBus.getInstance().post(event);
        owner.activity.finish();
    }
}
