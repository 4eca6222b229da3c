package com.norbeza.zhoumo.ui.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures OtherUserFragment's header once it is laid out: both lists' first header rows take the
 * header's height (so rows start below the overlaid header), the icon's base size and padding are
 * kept for scaling, and headerOffset (how far the header scrolls away) is the tab row's top minus
 * half the icon frame. Removes itself afterwards.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OtherUserFragment fragment;
    public final View anchor;

    public HeaderLayoutListener(OtherUserFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public void onGlobalLayout() {
        int headerHeight = fragment.headerView.getHeight();
        fragment.actHeadView.getLayoutParams().height = headerHeight;
        fragment.poiHeadView.getLayoutParams().height = headerHeight;

        fragment.iconPaddingBase = fragment.layoutIcon.getPaddingTop();
        fragment.iconSizeBase = fragment.icon.getHeight();

        OtherUserFragment.headerOffset = anchor.getTop() - fragment.layoutIcon.getHeight() / 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
