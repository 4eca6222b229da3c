/*
 * Passes the clicked view to RegisterShopProfileActivity.onClick through ButterKnife's
 * DebouncingOnClickListener, which calls doClick in place of onClick.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A click that RegisterShopProfileActivity$$ViewBinder attaches (to btn_confirm); it goes to the
 * activity's onClick.
 */
public class ViewBinderConfirmClickListener extends DebouncingOnClickListener {

    final RegisterShopProfileActivity$$ViewBinder<?> binder;
    final RegisterShopProfileActivity target;

    public ViewBinderConfirmClickListener(RegisterShopProfileActivity$$ViewBinder<?> binder, RegisterShopProfileActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        // The view is forwarded unchanged, so the activity's onClick tells the buttons apart by
        // view.
        target.onClick(v);
    }
}
