/*
 * Receives the act detail loaded for the consult list: on success it stores the Act on the
 * activity and then adds the fragment, and errors are ignored.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;

import app.order.api.ActRepository;

public class ConsultListDataListener implements ActRepository.ActDetailCallback {

    private final ConsultListActivity activity;

    public ConsultListDataListener(ConsultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull Act act) {
        activity.act = act;
        ConsultListActivity.addFragmentFromActivity(activity);
    }

    /**
     * A failed load leaves act unchanged and adds no fragment.
     */
    @Override
    public void onError(String errorCode, String errorMessage) {
    }
}
