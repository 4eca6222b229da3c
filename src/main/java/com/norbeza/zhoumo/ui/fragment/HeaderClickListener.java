/*
 * Debounced forwarder for layout_header. The ButterKnife base drops further debounced clicks until
 * its re-enable post runs, then doClick hands the clicked view to the fragment.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on layout_header, set by OtherUserFragment$$ViewBinder: goes to OtherUserFragment.onClick.
 */
public class HeaderClickListener extends DebouncingOnClickListener {
    public final OtherUserFragment$$ViewBinder<?> binder;
    public final OtherUserFragment target;

    public HeaderClickListener(OtherUserFragment$$ViewBinder<?> binder, OtherUserFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick(v);
    }
}
