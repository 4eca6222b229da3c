/*
 * Result callback tied to the online consult activity; both onSuccess and onError are empty, so
 * every result is ignored and the stored activity is never read.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

public class ConsultActivityListener implements app.griffin.ResultCallback {
    private final OnlineConsultActivity activity;

    public ConsultActivityListener(OnlineConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(app.griffin.GriffinResult result) {
    }

    @Override
    public void onError(app.griffin.GriffinResult result) {
    }
}
