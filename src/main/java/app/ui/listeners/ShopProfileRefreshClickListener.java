/*
 * Click handler that only calls ShopProfileActivity.showNickDialogStatic for its activity; the
 * clicked view is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileRefreshClickListener implements View.OnClickListener {
    public final ShopProfileActivity activity;

    public ShopProfileRefreshClickListener(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShopProfileActivity.showNickDialogStatic(activity);
    }
}
