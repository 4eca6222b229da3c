/*
 * Handles the reply to the reset-password code check. It cancels the progress dialog, then either
 * shows the error or opens the password edit screen with the token from the reply, started for a
 * result under request code 3.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ResetPwdEditActivity;
import com.norbeza.zhoumo.ui.activity.ResetPwdValidateActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ResetPwdValidateResponseHandler implements ResponseHandler {

    public final ResetPwdValidateActivity activity;

    public ResetPwdValidateResponseHandler(ResetPwdValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Cancelled before the outcome is checked, so the dialog closes on both error and success.
        ResetPwdValidateActivity.getProgressDialog(activity).cancel();
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage,
                    Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject json = response.jsonObject;
                // getString throws when "passwd_token" is missing; that skips the launch and only
                // prints the stack trace, so the user stays on this screen.
                String passwdToken = json.getString("passwd_token");
                activity.startActivityForResult(new Intent(activity, ResetPwdEditActivity.class)
                        .putExtra("passwd_token", passwdToken), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
