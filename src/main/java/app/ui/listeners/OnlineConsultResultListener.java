/*
 * Action-bar result callback for OnlineConsultActivity. A result, whatever the returned Intent
 * holds, runs the consult set-up through initConsult. A cancel finishes the activity.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

public class OnlineConsultResultListener implements BaseActionBarActivity.ActionBarCallback {
    public final OnlineConsultActivity activity;
    public OnlineConsultResultListener(OnlineConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(@android.support.annotation.Nullable Intent data) {
        OnlineConsultActivity.initConsult(activity);
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
