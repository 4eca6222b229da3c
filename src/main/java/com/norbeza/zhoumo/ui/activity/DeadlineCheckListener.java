package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * A fixed date shows the date setting (first page of the flipper), days and hours in advance the
 * second page; "before the act ends" needs no setting.
 */
public class DeadlineCheckListener implements RadioLinearLayout.OnCheckedChangeListener {
    private final SetDeadlineActivity activity;

    public DeadlineCheckListener(SetDeadlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int checkedId) {
        if (checkedId == R.id.check_date || checkedId == R.id.check_advance_time) {
            activity.mSetting.setVisibility(View.VISIBLE);
            activity.mFlipperSetting.setVisibility(View.VISIBLE);
            activity.mFlipperSetting.setDisplayedChild(checkedId == R.id.check_date ? 0 : 1);
        } else {
            activity.mSetting.setVisibility(View.GONE);
            activity.mFlipperSetting.setVisibility(View.GONE);
        }
    }
}
