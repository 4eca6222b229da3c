/*
 * Click listener that only dismisses the dialog it was given; the stored activity is not used in
 * onClick.
 */
package app.shop.certification;

import android.view.View;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

public class DismissDialogListener implements View.OnClickListener {
    public final ShopCertificationDetailActivity activity;
    public final CustomDialog dialog;

    public DismissDialogListener(ShopCertificationDetailActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        this.dialog.dismiss();
    }
}
