package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;

/**
 * Both callbacks are empty, so any result passed in is dropped.
 */
public class ConsultActivityListener implements d.j.a.g_2 {
    private final OnlineConsultActivity activity;

    public ConsultActivityListener(OnlineConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.j.a.f_2 result) {
    }

    @Override
    public void b(d.j.a.f_2 result) {
    }
}
