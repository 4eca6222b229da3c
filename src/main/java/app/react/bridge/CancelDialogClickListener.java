/*
 * Click handler for a cancel button on a CustomDialog: it closes that dialog first and then asks
 * the activity to cancel the current order.
 */
package app.react.bridge;

import android.view.View;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.react.ZMReactActivity;

public class CancelDialogClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final ZMReactActivity activity;

    public CancelDialogClickListener(ZMReactActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ZMReactActivity.relayCancelOrder(activity);
    }
}
