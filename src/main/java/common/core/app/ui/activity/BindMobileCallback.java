/*
 * ResponseHandler for the code check of BindMobileActivity. An error only shows its message.
 * Success updates the session user in memory, reports the number through the activity, posts a
 * bare notification, sets RESULT_OK, clears the stored request time and shows a one-button dialog.
 * successTitle is the hook that subclasses change.
 */
package common.core.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

import app.user.UserSession;

/**
 * Answer of the code check of BindMobileActivity (bind flow). On success the logged-in user gets
 * the number as its verified mobile, the saved login info is updated, listeners of
 * NOTIFICATION_NAME_BIND_MOBILE are told, the screen returns RESULT_OK and a dialog closes it.
 */
public class BindMobileCallback implements ResponseHandler {
    public final BindMobileActivity activity;
    public final String mobile;

    public BindMobileCallback(BindMobileActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // On error nothing is changed: no result is set and the screen stays open for another try.
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
            return;
        }
        // With no logged-in user the in-memory update is skipped, but the report, notification and
        // result below still happen.
        User user = UserSession.getInstance().currentUser;
        if (user != null) {
            user.setMobile(mobile);
            // mobile_auth is set to 1 next to the number, marking the mobile as verified on the
            // session user.
            user.setMobile_auth(1);
        }
        BindMobileActivity.reportMobileChangeOf(activity, mobile);

        NSNotification notification = new NSNotification();
        // The notification carries only its name, so listeners have to read the new state from
        // elsewhere, such as the session user.
        notification.name = BindMobileActivity.NOTIFICATION_NAME;
        NSNotificationCenter.getInstance().postNotification(notification);

        // The result is set before the dialog, so RESULT_OK holds even if the user leaves without
        // pressing the dialog's button.
        activity.setResult(Activity.RESULT_OK);
        // The stored time of the last code request goes back to 0, which the countdown helpers
        // read on the next visit.
        BindMobileActivity.saveLastVerifyTimeOf(activity, 0L);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(successTitle());
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Change and verify flows override only this text; every other step is shared.
     */
    protected String successTitle() {
        return "绑定成功！";
    }
}
