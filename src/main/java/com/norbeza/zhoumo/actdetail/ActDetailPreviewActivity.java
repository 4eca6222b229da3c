/*
 * Shows the act detail as a draft preview by making initFragment create an
 * ActDetailPreviewFragment, while reusing a fragment restored into the same container.
 */
package com.norbeza.zhoumo.actdetail;

import com.norbeza.zhoumo.R;

public class ActDetailPreviewActivity extends ActDetailActivity {

    @Override
    public void initFragment() {
        fragment = (ActDetailFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            fragment = ActDetailPreviewFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }
}
