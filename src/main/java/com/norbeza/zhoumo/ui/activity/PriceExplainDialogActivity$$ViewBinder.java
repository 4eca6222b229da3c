/*
 * Connects the views of the price explanation screen to the activity's fields and releases them.
 * bind looks up each required view by id in the source and casts it to its field's type, and
 * unbind sets the same five fields back to null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class PriceExplainDialogActivity$$ViewBinder<T extends PriceExplainDialogActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.drop, "field 'drop'");
        target.drop = finder.castView(view, R.id.drop, "field 'drop'");
        view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose'");
        target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.pic_down, "field 'down'");
        // The pic_down view is stored without a cast because the field is declared as a plain
        // View.
        target.down = view;
        view = finder.findRequiredView(source, R.id.arrow_up, "field 'mArrowUp'");
        target.mArrowUp = finder.castView(view, R.id.arrow_up, "field 'mArrowUp'");
    }

    @Override public void unbind(T target) {
        target.drop = null;
        target.mBtnClose = null;
        target.mListView = null;
        target.down = null;
        target.mArrowUp = null;
    }
}
