/*
 * On click, starts the given intent for a result under ShopProfileActivity.REQUEST_SIGN_AGREEMENT,
 * so the activity can match the returned result to this launch.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileResultLaunchListener implements View.OnClickListener {

    public final ShopProfileActivity activity;
    public final Intent intent;

    public ShopProfileResultLaunchListener(ShopProfileActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(intent, ShopProfileActivity.REQUEST_SIGN_AGREEMENT);
    }

}
