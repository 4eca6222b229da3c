package com.norbeza.zhoumo.ui.fragment;

/**
 * Posted on a tab switch of OtherUserFragment: recomputes the header offset and icon scale from
 * the list now shown.
 */
public class TabsPostRunnable implements Runnable {
    public final OtherUserFragment fragment;

    public TabsPostRunnable(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onScroll(fragment.currentListView, 0, 0, 0);
    }
}
