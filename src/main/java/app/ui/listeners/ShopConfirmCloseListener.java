/*
 * Closes the confirm-consume screen on click by finishing ShopConfirmConsumeActivity, with no
 * confirmation step.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopConfirmConsumeActivity;

public class ShopConfirmCloseListener implements View.OnClickListener {
    private final ShopConfirmConsumeActivity activity;

    public ShopConfirmCloseListener(ShopConfirmConsumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
