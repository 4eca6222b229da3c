package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * Shows the team size and time fields only while the "has limit" option is checked.
 */
public class TeamLimitCheckListener implements RadioLinearLayout.OnCheckedChangeListener {
    private final SetTeamLimitActivity activity;

    public TeamLimitCheckListener(SetTeamLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int checkedId) {
        activity.mLayoutTeamLimit.setVisibility(checkedId == R.id.has_limit ? View.VISIBLE : View.GONE);
    }
}
