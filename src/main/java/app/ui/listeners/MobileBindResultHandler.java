/*
 * Handles the server reply to binding a phone number on MobileBindActivity. An error only shows
 * its message as a long toast. Success marks the activity's user with the new mobile and mobile
 * auth 1, reports the bind event and saves the user into the session. It then shows a dialog whose
 * button is handled by MobileBindSuccessDialogListener.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.MobileBindActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class MobileBindResultHandler implements ResponseHandler {
    public final MobileBindActivity activity;
    public final String phone;

    public MobileBindResultHandler(MobileBindActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        if (apiResponse.hasError()) {
            Toast.makeText(activity, apiResponse.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            if (activity.user != null) {
                activity.user.setMobile(phone);
                activity.user.setMobile_auth(1);
            }
            MobileBindActivity.reportBindEventOf(activity, phone);
            // This runs even when activity.user is null, because only the two field updates above
            // are guarded.
            UserSession.getInstance().saveLoginInfo(activity.user);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.bind_success));
            builder.setPositiveButton(activity.getString(R.string.back), new MobileBindSuccessDialogListener(this));
            builder.show();
        }
    }
}
