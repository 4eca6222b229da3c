/*
 * Debounced forwarder for the place tab. The ButterKnife base drops further debounced clicks until
 * its re-enable post runs, then doClick passes the clicked view to the fragment.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click on tv_poi, set by OtherUserFragment$$ViewBinder: goes to OtherUserFragment.onClick.
 */
public class PoiTabClickListener extends DebouncingOnClickListener {
    public final OtherUserFragment$$ViewBinder<?> binder;
    public final OtherUserFragment target;

    public PoiTabClickListener(OtherUserFragment$$ViewBinder<?> binder, OtherUserFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick(v);
    }
}
