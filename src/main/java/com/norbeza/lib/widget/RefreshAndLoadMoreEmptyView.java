/*
 * A FrameLayout whose only added state is a public reference to a list view, set through
 * setListView or by direct assignment; the shown code lays out and draws nothing of its own.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The empty, loading and error page shown behind a RefreshAndLoadMoreListView.
 */
public class RefreshAndLoadMoreEmptyView extends FrameLayout {
    public RefreshAndLoadMoreListView listView;

    public RefreshAndLoadMoreEmptyView(Context context) {
        super(context);
    }

    public RefreshAndLoadMoreEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(RefreshAndLoadMoreListView listView) {
        this.listView = listView;
    }
}
