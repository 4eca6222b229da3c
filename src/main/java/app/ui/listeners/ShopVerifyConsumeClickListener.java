/*
 * On click, opens the consume verify screen and finishes the current verify screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopConsumeVerifyActivity;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;

public class ShopVerifyConsumeClickListener implements View.OnClickListener {

    public final ShopVerifyActivity activity;

    public ShopVerifyConsumeClickListener(ShopVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ShopConsumeVerifyActivity.class));
        // Finishing after the start takes this screen off the back stack, so going back from the
        // new screen does not return here.
        activity.finish();
    }

}
