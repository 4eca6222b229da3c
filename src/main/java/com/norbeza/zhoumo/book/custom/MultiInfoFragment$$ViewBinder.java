/*
 * Binds the fragment's eight view fields to views found by id in the source, and clears them again
 * on request. bind() does every lookup at once by constructing an unbinder. The unbinder keeps the
 * target so that unbind() can null the same fields later. A second unbind() throws, because the
 * first call drops the target reference.
 */
package com.norbeza.zhoumo.book.custom;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbeza.zhoumo.R;

/**
 * Hands each bind request to a new unbinder, so every binding can be undone on its own.
 */
public class MultiInfoFragment$$ViewBinder<T extends MultiInfoFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new MultiInfoFragment$$ViewBinder.FragmentUnbinder<>(target, finder, source);
    }

    protected static class FragmentUnbinder<T extends MultiInfoFragment> implements Unbinder {
        protected T target;

        /**
         * Each lookup is required: a missing id or a view of the wrong class throws here, and the
         * description string names the field in the error.
         */
        protected FragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mDynamicLayout = finder.findRequiredViewAsType(source, R.id.dynamic_layout, "field 'mDynamicLayout'", LinearLayout.class);
            target.mBgFrame = finder.findRequiredView(source, R.id.bg_frame, "field 'mBgFrame'");
            target.mOptionsContainer = finder.findRequiredView(source, R.id.layout_options, "field 'mOptionsContainer'");
            target.mOptionsTitle = finder.findRequiredViewAsType(source, R.id.options_title, "field 'mOptionsTitle'", TextView.class);
            target.singleChoiceList = finder.findRequiredViewAsType(source, R.id.single_choice_list, "field 'singleChoiceList'", RecyclerView.class);
            target.singleSelectList = finder.findRequiredViewAsType(source, R.id.single_select_list, "field 'singleSelectList'", RecyclerView.class);
            target.wayList = finder.findRequiredViewAsType(source, R.id.way_list, "field 'wayList'", RecyclerView.class);
            target.mBtnClose = finder.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", Button.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind() already ran, so clearing twice is treated as a caller
            // error.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {

                target.mDynamicLayout = null;
                target.mBgFrame = null;
                target.mOptionsContainer = null;
                target.mOptionsTitle = null;
                target.singleChoiceList = null;
                target.singleSelectList = null;
                target.wayList = null;
                target.mBtnClose = null;
                // Dropping the target last both releases the fragment and arms the double-unbind
                // check above.
                this.target = null;
            }
        }
    }
}
