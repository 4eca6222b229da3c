/*
 * Dispatches taps in the about screen's menu by row position: feedback, log toggling, a
 * fake-location screen, the user agreement, the custom host dialog and the A/B test dialog.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.AboutActivity;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;

import app.util.AppLog;
import app.util.ToastUtils;

public class AboutMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final AboutActivity activity;

    public AboutMenuItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions must match the order of rows in the menu's adapter, and any other position is
        // ignored.
        switch (position) {
            case 0:
                activity.openFeedback();
                break;
            case 1:
                // Toggles logging
                AppLog.INSTANCE.setEnabled(!AppLog.INSTANCE.getEnabled());
                // The flag is read again after it is set, so the toast reports the state now in
                // force.
                ToastUtils.showToast(activity, AppLog.INSTANCE.getEnabled() ? R.string.open_log : R.string.close_log);
                break;
            case 2:
                // Starts the fake location screen on top of the about screen, which stays on the
                // back stack.
                activity.startActivity(new Intent(activity, FakeLocationActivity.class));
                break;
            case 3:
                AboutActivity.requestUserAgreement(activity);
                break;
            case 4:
                AboutActivity.showCustomHostDialog(activity);
                break;
            case 5:
                AboutActivity.showAbTestDialog(activity);
                break;
            default:
                break;
        }

    }

}
