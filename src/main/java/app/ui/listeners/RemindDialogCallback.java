/*
 * Result callback for the remind dialog's request. Success toasts the returned text and closes the
 * dialog activity, and any error toasts its message.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.RemindDialogActivity;

import app.order.api.ActRepository;
import app.util.ToastUtils;

public class RemindDialogCallback implements ActRepository.StringCallback {
    public final RemindDialogActivity activity;
    public final Context context;

    public RemindDialogCallback(RemindDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // For error code E_SERVER_416, performClick also runs whatever click listener the
        // verification image has, and the verification code row is made visible.
        if ("E_SERVER_416".equals(errorCode)) {
            activity.verifyCodeImage.performClick();
            activity.verifyCodeLayout.setVisibility(View.VISIBLE);
        }
        ToastUtils.showToast(context, errorMessage);
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull String result) {
        ToastUtils.showToast(context, result);
        activity.finish();
    }
}
