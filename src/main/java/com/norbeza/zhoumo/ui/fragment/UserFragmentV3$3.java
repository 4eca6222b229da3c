package com.norbeza.zhoumo.ui.fragment;

/**
 * Re-runs the scroll math with zero item counts; only the list's stored offset matters.
 */
class UserFragmentV3$3 implements Runnable {
    final UserFragmentV3 fragment;

    UserFragmentV3$3(UserFragmentV3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onScroll(fragment.currentListView, 0, 0, 0);
    }
}
