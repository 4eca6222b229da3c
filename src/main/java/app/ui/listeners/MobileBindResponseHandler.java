/*
 * Handles the reply to a mobile binding request on the bind screen. It first dismisses and clears
 * the screen's progress dialog. On error it shows the message and, for action type 1, cancels the
 * countdown. On success it copies the bound mobile and parent id from the reply into the activity.
 * Type 1 then marks the mobile as bound and moves focus to the code field, while any other type
 * either binds the given mobile or shows the merge dialog, depending on whether the reply carried
 * a bound mobile.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.MobileBindActivity;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MobileBindResponseHandler implements ResponseHandler {

    public final MobileBindActivity activity;
    public final int actionType;
    public final String mobile;
    public final String token;

    public MobileBindResponseHandler(MobileBindActivity activity, int actionType, String mobile, String token) {
        this.activity = activity;
        this.actionType = actionType;
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (MobileBindActivity.getProgressDialog(activity) != null && MobileBindActivity.getProgressDialog(activity).isShowing()) {
            MobileBindActivity.getProgressDialog(activity).dismiss();
        }
        // Cleared in every case, so later code sees no dialog left over from this request.
        MobileBindActivity.setProgressDialog(activity, null);
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage,
                    Toast.LENGTH_LONG).show();
            if (actionType == 1) {
                // Only action type 1 cancels the countdown task; other types leave it running.
                MobileBindActivity.getCountdownTask(activity).cancel();
            }
        } else {
            JSONObject ret = response.jsonObject;
            // A null body skips the copy, so boundMobile and parentId keep their earlier values.
            if (ret != null) {
                // optString gives "" for a missing key, so a reply without "mobile" leaves
                // activity.boundMobile empty and sends the flow to requestVerifyCode below.
                activity.boundMobile = ret.optString("mobile");
                activity.parentId = ret.optString("parentId");
            }
            if (actionType == 1) {
                activity.hasBoundMobile = true;
                Toast.makeText(activity, R.string.verify_code_send_success,
                        Toast.LENGTH_LONG).show();
                activity.verifyEdit.requestFocus();
            } else {
                // A null or empty boundMobile binds the given mobile with the token; a non-empty
                // one opens the merge dialog instead.
                if (TextUtils.isEmpty(activity.boundMobile)) {
                    MobileBindActivity.bindMobileOf(activity, mobile, token);
                } else {
                    MobileBindActivity.showMergeDialogOf(activity, token);
                }
            }
        }
    }

}
