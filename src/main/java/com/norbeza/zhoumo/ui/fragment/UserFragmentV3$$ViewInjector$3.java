package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

/**
 * Routes tv_act clicks to fragment.onClick.
 */
final class UserFragmentV3$$ViewInjector$3 implements View.OnClickListener {
    final UserFragmentV3 fragment;

    UserFragmentV3$$ViewInjector$3(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onClick(view);
    }
}
