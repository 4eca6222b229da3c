package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopAuthenticateClickListener implements View.OnClickListener {
    private final ShopAuthenticateActivity activity;

    public ShopAuthenticateClickListener(ShopAuthenticateActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs sendAuthentication and then showLoading on the activity; the view is unused.
     */
    @Override
    public void onClick(View v) {
        activity.sendAuthentication();
        activity.showLoading();
    }
}
