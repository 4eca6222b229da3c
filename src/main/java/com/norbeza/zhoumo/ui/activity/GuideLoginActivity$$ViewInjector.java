/*
 * Binds the six buttons of GuideLoginActivity's layout to its fields and routes every click to the
 * activity's single onClick method. inject looks up each view by id in the given source, stores it
 * in the matching field and attaches a debouncing click listener. reset nulls the same six fields.
 * ButterKnife calls inject from ButterKnife.inject and reset from ButterKnife.reset, so the ids
 * and field names here must match the activity's InjectView declarations.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class GuideLoginActivity$$ViewInjector {
    /**
     * The description passed with each id names the field and method, and findRequiredView uses it
     * in the error it raises when the view is absent from the layout. DebouncingOnClickListener
     * suppresses rapid repeated clicks, so a quick double tap reaches onClick once instead of
     * twice.
     */
    public static void inject(final ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.activity.GuideLoginActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
        target.btnClose = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_login_or_register, "field 'btnUserLogin' and method 'onClick'");
        target.btnUserLogin = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_i_am_shop, "field 'btnShopLogin' and method 'onClick'");
        target.btnShopLogin = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_qq, "field 'btnQq' and method 'onClick'");
        target.btnQq = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_wechat, "field 'btnWechat' and method 'onClick'");
        target.btnWechat = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_weibo, "field 'btnWeibo' and method 'onClick'");
        target.btnWeibo = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Releases the view references after the activity's views are torn down. The click listeners
     * stay attached to the views themselves, not to these fields.
     */
    public static void reset(com.norbeza.zhoumo.ui.activity.GuideLoginActivity target) {
        target.btnClose = null;
        target.btnUserLogin = null;
        target.btnShopLogin = null;
        target.btnQq = null;
        target.btnWechat = null;
        target.btnWeibo = null;
    }
}
