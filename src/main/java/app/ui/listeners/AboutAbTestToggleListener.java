/*
 * Handles taps in the A/B test list on the about screen. Rows 0 and 1 each flip one static
 * AppConfig flag between "A" and "B" and show the new value in a toast.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.AboutActivity;

import app.startup.AppConfig;
import app.util.ToastUtils;

public class AboutAbTestToggleListener implements AdapterView.OnItemClickListener {
    public final AboutActivity activity;

    public AboutAbTestToggleListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Any value other than "A", including null, becomes "A", and "A" becomes "B", so
                // the first tap from an unset value gives "A".
                AppConfig.orderStatus = "A".equals(AppConfig.orderStatus) ? "B" : "A";
                ToastUtils.showToast(activity, activity.getString(R.string.ab_test_changed, AppConfig
                        .orderStatus));
                break;
            case 1:
                AppConfig.consultStatus = "A".equals(AppConfig.consultStatus) ? "B" : "A";
                ToastUtils.showToast(activity, activity.getString(R.string.ab_test_changed, AppConfig
                        .consultStatus));
                break;
            case 2:
                // This row only sets "B" and shows no toast, then falls into default, which does
                // nothing more.
                AppConfig.rnOrderStatus = "B";
            default:
                break;
        }
    }
}
