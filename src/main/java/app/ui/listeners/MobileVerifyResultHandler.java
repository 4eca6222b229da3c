/*
 * Handles the verify reply for a mobile number on MobileChangeActivity, using the same steps as
 * ChangeMobileResultHandler. An error becomes a long toast. On success, a present session user
 * gets the number and an auth flag of 1, the bind is reported and the bind event is posted. Then
 * RESULT_OK is set, the stored last verify time is reset to 0, and a dialog is shown whose button
 * closes the activity via MobileVerifySuccessDialogListener.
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

public class MobileVerifyResultHandler implements ResponseHandler {
    public final MobileChangeActivity activity;
    public final String mobile;

    public MobileVerifyResultHandler(MobileChangeActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
       if(response.hasError()) {
           Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
       } else {
           // The number is set on the session's current user object. With no user this step is
           // skipped, but the rest of the success path still runs.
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
           builder.setPositiveButton("\u8fd4\u56de", new MobileVerifySuccessDialogListener(this));
           builder.show();
       }
    }
}
