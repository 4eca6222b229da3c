/*
 * Click listener that passes a tap to the activity's onOptionsItemSelected with the stored menu
 * item, so the view acts like that menu entry.
 */
package app.ui.listeners;

import android.view.MenuItem;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class UserAgreementMenuClickListener implements View.OnClickListener {

    public final UserAgreementActivity activity;
    public final MenuItem menuItem;

    public UserAgreementMenuClickListener(UserAgreementActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View view) {
        activity.onOptionsItemSelected(menuItem);
    }
}
