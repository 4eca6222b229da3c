/*
 * Click listener that dismisses the CustomDialog given at construction, whichever view was
 * clicked.
 */
package app.shop.certification;

import android.view.View;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final ShopCertificationDetailActivity activity;
    public final CustomDialog dialog;

    /**
     * Both references are held for as long as this listener is, so the dialog and the activity
     * stay reachable while it is registered.
     */
    public DialogDismissListener(ShopCertificationDetailActivity activity, CustomDialog customDialog) {
        this.activity = activity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
