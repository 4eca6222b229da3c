/*
 * Toggles the age range layout of SetAgeLimitActivity from the checked id: only the custom option
 * shows it, and any other id hides it with GONE so it takes no space.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * Shows the age range fields only while the custom option is checked.
 */
public class AgeCheckedListener implements RadioLinearLayout.OnCheckedChangeListener {
    private final SetAgeLimitActivity activity;

    public AgeCheckedListener(SetAgeLimitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int checkedId) {
        activity.mLayoutAgeRange.setVisibility(checkedId == R.id.custom ? View.VISIBLE : View.GONE);
    }
}
