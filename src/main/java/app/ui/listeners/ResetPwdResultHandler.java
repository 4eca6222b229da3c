/*
 * Handles the reply to saving a new password. If the progress dialog is showing, it is dismissed.
 * An error goes to the activity's alert dialog under a change-failed title. Success shows a dialog
 * telling the user to log in again, whose confirm button is handled by
 * ResetPwdSuccessDialogListener.
 */
package app.ui.listeners;

import android.app.AlertDialog;

import com.norbeza.zhoumo.ui.activity.ResetPwdEditActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ResetPwdResultHandler implements ResponseHandler {
    public final ResetPwdEditActivity activity;

    public ResetPwdResultHandler(ResetPwdEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        if (ResetPwdEditActivity.getProgressDialog(activity) != null && ResetPwdEditActivity.getProgressDialog(activity).isShowing()) {
            ResetPwdEditActivity.getProgressDialog(activity).dismiss();
        }
        if (apiResponse.hasError()) {
            activity.showAlertDialog("修改出错", apiResponse.errorMessage);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("修改成功！请重新登录！");
            builder.setPositiveButton("确定", new ResetPwdSuccessDialogListener(this));
            builder.show();
        }
    }
}
