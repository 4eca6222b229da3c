package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A click that RegisterShopProfileActivity$$ViewBinder attaches (to layout_icon); it goes to the
 * activity's onClick.
 */
public class ViewBinderIconClickListener extends DebouncingOnClickListener {

    final RegisterShopProfileActivity$$ViewBinder<?> binder;
    final RegisterShopProfileActivity target;

    public ViewBinderIconClickListener(RegisterShopProfileActivity$$ViewBinder<?> binder, RegisterShopProfileActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick(v);
    }
}
