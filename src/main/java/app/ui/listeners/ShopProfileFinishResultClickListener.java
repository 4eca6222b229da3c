/*
 * Click handler that launches the captured Intent for a result under
 * ShopProfileActivity.REQUEST_SIGN_AGREEMENT, so the activity handles the agreement outcome in
 * onActivityResult.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileFinishResultClickListener implements View.OnClickListener {
    public final Intent intent;
    public final ShopProfileActivity activity;

    public ShopProfileFinishResultClickListener(ShopProfileActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(intent, ShopProfileActivity.REQUEST_SIGN_AGREEMENT);
    }
}
