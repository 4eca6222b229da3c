/*
 * Action bar callback for the consult list screen: a result reloads the screen's data through
 * initDataFromActivity, and a cancel finishes the activity.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;

public class ConsultListCallback implements BaseActionBarActivity.ActionBarCallback {
    private final ConsultListActivity activity;

    public ConsultListCallback(ConsultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(@android.support.annotation.Nullable Intent result) {
        // The result intent may be null and is not read, so any result triggers the same reload.
        ConsultListActivity.initDataFromActivity(activity);
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
