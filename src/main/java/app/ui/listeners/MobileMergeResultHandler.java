/*
 * Handles the server reply to merging accounts on MobileBindActivity. An error shows its message
 * as a long toast. On success, the activity's user is replaced by one built from the response
 * JSON, the bind event is reported, and the user is saved into the session. A merge-success dialog
 * then opens, with MobileMergeSuccessDialogListener on its button.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.MobileBindActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class MobileMergeResultHandler implements ResponseHandler {
    public final MobileBindActivity activity;

    public MobileMergeResultHandler(MobileBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        if (apiResponse.hasError()) {
            Toast.makeText(activity, apiResponse.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            // The user is replaced before the report and the save below, so both use the merged
            // account.
            activity.user = new User(apiResponse.jsonObject);
            // The number comes from activity.boundMobile, since this handler takes no phone argument.
            MobileBindActivity.reportBindEventOf(activity, activity.boundMobile);
            UserSession.getInstance().saveLoginInfo(activity.user);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.merge_success));
            builder.setPositiveButton(activity.getString(R.string.back), new MobileMergeSuccessDialogListener(this));
            builder.show();
        }
    }
}
