package app.dailytip;

import android.view.View;

import com.norbeza.zhoumo.dailytip.DailyTipFragment;

/**
 * "我知道了" of the lost-tip dialog: closes the daily tip.
 */
public class DailyTipCloseClickListener implements View.OnClickListener {
    public final DailyTipFragment fragment;

    public DailyTipCloseClickListener(DailyTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.close();
    }
}
