package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

/**
 * Opens the given intent with request code 1, the same way ShopProfileResultLaunchListener does.
 */
public class ShopProfileResultLaunchListenerCopy implements View.OnClickListener {

    public final ShopProfileActivity activity;
    public final Intent intent;

    public ShopProfileResultLaunchListenerCopy(ShopProfileActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(intent, 1);
    }

}
