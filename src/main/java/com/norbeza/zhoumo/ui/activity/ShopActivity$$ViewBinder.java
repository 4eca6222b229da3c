/*
 * Provides the generated view binding for ShopActivity: bind looks up the view with id list in the
 * source, casts it and stores it in the activity's mList field, and unbind sets that field back to
 * null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class ShopActivity$$ViewBinder<T extends ShopActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        // The id and the field description are passed again so that a failed cast can report which
        // field it was meant for.
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
    }

    @Override
    public void unbind(final T target) {
        target.mList = null;
    }
}
