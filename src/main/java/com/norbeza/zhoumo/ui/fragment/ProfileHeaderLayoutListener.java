/*
 * Runs once, after the profile header's first layout, to take the measurements that
 * UserFragmentV3's scroll handling needs: the spacer heights, the icon's base padding and size,
 * and the scroll limit.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class ProfileHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View anchor;
    final UserFragmentV3 fragment;

    ProfileHeaderLayoutListener(UserFragmentV3 fragmentV3, View view) {
        this.fragment = fragmentV3;
        anchor = view;
    }

    @Override
    public void onGlobalLayout() {
        fragment.headerHeight = fragment.headerView.getHeight();
        fragment.headSpacer.getLayoutParams().height = fragment.headerHeight;
        if (fragment.otherHeadSpacer != null) {
            fragment.otherHeadSpacer.getLayoutParams().height = fragment.headerHeight;
        }

        fragment.iconBasePadding = fragment.layoutIcon.getPaddingTop();
        fragment.iconBaseSize = fragment.icon.getHeight();

        // This is the scroll distance at which the header stops moving: the anchor's top minus
        // half the icon frame. For example, a top of 300 and a frame of 120 give 240.
        fragment.scrollLimit = anchor.getTop() - fragment.layoutIcon.getHeight() / 2;

        // Removing itself keeps the first measurements. The removal method was renamed in API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
