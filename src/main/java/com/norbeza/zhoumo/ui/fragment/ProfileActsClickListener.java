/*
 * A plain listener with no debouncing, so every click reaches the fragment. The view it passes
 * lets one onClick handle several views.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

/**
 * Routes tv_act clicks to fragment.onClick.
 */
final class ProfileActsClickListener implements View.OnClickListener {
    final UserFragmentV3 fragment;

    ProfileActsClickListener(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onClick(view);
    }
}
