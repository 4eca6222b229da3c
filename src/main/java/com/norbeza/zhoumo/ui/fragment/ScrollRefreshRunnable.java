/*
 * Replays onScroll with zero arguments so that the header and icon follow the offset of the newly
 * selected list.
 */
package com.norbeza.zhoumo.ui.fragment;

class ScrollRefreshRunnable implements Runnable {
    final UserFragmentV3 fragment;

    ScrollRefreshRunnable(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onScroll(fragment.currentListView, 0, 0, 0);
    }
}
