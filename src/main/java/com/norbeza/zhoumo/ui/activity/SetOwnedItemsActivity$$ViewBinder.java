/*
 * Connects SetOwnedItemsActivity's three view fields to its layout: bind finds each required view
 * in source by id, casting where the field type needs it, and unbind sets the same fields back to
 * null.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetOwnedItemsActivity$$ViewBinder<T extends SetOwnedItemsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mOwnedItemsGroup = finder.castView((View) finder.findRequiredView(source, R.id.rg_owned_items, "field 'mOwnedItemsGroup'"), R.id.rg_owned_items, "field 'mOwnedItemsGroup'");
    // A missing id fails binding here, with the quoted field name in the message.
    target.mLayoutItemsList = (View) finder.findRequiredView(source, R.id.layout_owned_items_list, "field 'mLayoutItemsList'");
    target.mEditItemsList = finder.castView((View) finder.findRequiredView(source, R.id.edit_owned_items_list, "field 'mEditItemsList'"), R.id.edit_owned_items_list, "field 'mEditItemsList'");
  }

  @Override public void unbind(T target) {
    target.mOwnedItemsGroup = null;
    target.mLayoutItemsList = null;
    target.mEditItemsList = null;
  }
}
