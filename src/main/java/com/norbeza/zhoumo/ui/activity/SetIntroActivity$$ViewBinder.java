/*
 * Connects the intro item list to its field and routes clicks on the add-picture, add-title and
 * add-content buttons to the target's onClick. unbind clears only the list field, so the click
 * listeners stay on their views.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class SetIntroActivity$$ViewBinder<T extends SetIntroActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_edit_intro_items, "field 'mList'");
        target.mList = finder.castView(view, R.id.list_edit_intro_items, "field 'mList'");
        view = finder.findRequiredView(source, R.id.btn_add_picture, "method 'onClick'");
        // ButterKnife's debouncing listener collapses rapid repeated taps into a single doClick,
        // so one tap adds one item.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_add_title, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_add_content, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the field is cleared; the button listeners still reference the target until the
        // views go away.
        target.mList = null;
    }
}
