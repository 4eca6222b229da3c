/*
 * Handles the server reply to setting an Act offline from ActDownActivity. On error it shows the
 * reason and re-enables both the cancel and confirm buttons so the user can act again. On success
 * it marks the held Act offline, posts a status-change event on the shared EventBus with that Act
 * as payload, sets RESULT_OK and finishes the screen.
 */
package app.ui.listeners;

import android.app.Activity;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.activity.ActDownActivity;

public class ActDownResultHandler implements ResponseHandler {
    public final ActDownActivity activity;

    public ActDownResultHandler(ActDownActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
            ActDownActivity.showReasonError(activity, response.errorMessage);
            activity.cancelButton.setEnabled(true);
            activity.confirmButton.setEnabled(true);
        } else {
            Toast.makeText(activity, "\u6210\u529f\u4e0b\u7ebf\u6d3b\u52a8\uff01", Toast.LENGTH_SHORT).show();
            // The status is changed before the event is posted, so listeners that receive the Act
            // as payload already see it offline.
            activity.mAct.setStatus(Act.ACT_STATUS_OFFLINE);
            activity.setResult(Activity.RESULT_OK);
            BusEvent event = new BusEvent();
            event.name = "activty_status_changed";
            event.payload = activity.mAct;
            EventBus.getInstance().post(event);
            activity.finish();
        }
    }
}
