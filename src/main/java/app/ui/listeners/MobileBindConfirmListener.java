/*
 * Dialog button handler that asks MobileBindActivity to merge the account for the phone number
 * captured at construction; the which value is ignored.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.MobileBindActivity;

public class MobileBindConfirmListener implements DialogInterface.OnClickListener {
    public final MobileBindActivity activity;
    public final String phone;

    public MobileBindConfirmListener(MobileBindActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobileBindActivity.mergeAccountOf(activity, phone);
    }
}
