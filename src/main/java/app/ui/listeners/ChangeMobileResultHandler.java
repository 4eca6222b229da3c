/*
 * Handles the reply to binding a new mobile number on MobileChangeActivity. An error shows the
 * server message as a long toast. On success, the current session user, if present, gets the new
 * number and an auth flag of 1. The bind is then reported, a bind event is posted on the EventBus,
 * RESULT_OK is set and the stored last verify time is reset to 0. Last, a dialog is shown whose
 * button finishes the activity through BindSuccessDialogListener.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

public class ChangeMobileResultHandler implements ResponseHandler {
    public final MobileChangeActivity activity;
    public final String mobile;

    public ChangeMobileResultHandler(MobileChangeActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
           Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            User user = UserSession.getInstance().currentUser;
            if(user != null) {
                user.setMobile(mobile);
                user.setMobile_auth(1);
            }

            MobileChangeActivity.reportBindEventOf(activity, mobile);
            BusEvent event = new BusEvent();
            event.name = "NOTIFICATION_NAME_BIND_MOBILE";
            EventBus.getInstance().post(event);
            activity.setResult(Activity.RESULT_OK);

            MobileChangeActivity.saveLastVerifyTimeOf(activity, 0L);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("\u7ed1\u5b9a\u6210\u529f\uff01");
            builder.setPositiveButton("\u8fd4\u56de", new BindSuccessDialogListener(this));
            builder.show();

        }
    }
}
