/*
 * Token callback for OnlineConsultActivity. Unless the activity is finishing, it stores the token
 * and then queues ConsultUiUpdateRunnable through runOnUiThread. The token is stored before that
 * runnable is queued.
 */
package app.ui.listeners;

import app.common.util.TokenManager;
import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

public class ConsultSuccessCallback implements TokenManager.TokenCallback {
    public final OnlineConsultActivity activity;
    public ConsultSuccessCallback(final OnlineConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String token) {
        if (activity.isFinishing()) {
            return;
        }

        OnlineConsultActivity.setToken(activity, token);
        activity.runOnUiThread(new ConsultUiUpdateRunnable(this));
    }
}
