/*
 * Completes a mobile number change when the bind request returns. On success it updates the cached
 * user, reports the bind, posts a bus event, sets RESULT_OK and resets the saved verify time to
 * zero. It then shows a dialog whose button closes the screen through
 * MobileChangeDialogDismissListener. On error it only shows the message.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class MobileChangeBindResultHandler implements ResponseHandler {

    public final MobileChangeActivity activity;
    public final String mobile;

    public MobileChangeBindResultHandler(MobileChangeActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            User currentUser = UserSession.getInstance().currentUser;
            // With no logged-in user the local update is skipped, but the report, event, result
            // and dialog still follow.
            if (currentUser != null) {
                currentUser.setMobile(mobile);
                currentUser.setMobile_auth(1);
            }
            MobileChangeActivity.reportBindEventOf(activity, mobile);

            BusEvent event = new BusEvent();
            // Subscribers match on this exact name string.
            event.name = "NOTIFICATION_NAME_BIND_MOBILE";
            EventBus.getInstance().post(event);

            // Set before the dialog, so the caller gets RESULT_OK whenever the screen closes after
            // this point.
            activity.setResult(Activity.RESULT_OK);
            MobileChangeActivity.saveLastVerifyTimeOf(activity, 0L);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("绑定成功！");
            // The listener receives this handler and reaches the activity through its activity
            // field.
            builder.setPositiveButton("返回", new MobileChangeDialogDismissListener(this));
            builder.show();
        }
    }
}
