/*
 * Adds nothing to CategoryAdapter and passes every argument straight through, so rows show the
 * filter's name and use its id as the row id.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;

import com.norbeza.zhoumo.data.Filter;

import java.util.List;

/**
 * The child-category rows of SetChildCategoryActivity; rows as in CategoryAdapter.
 */
public class ChildCategoryAdapter extends CategoryAdapter {

    public ChildCategoryAdapter(Context context, Object owner, int resource, int textViewResourceId, List<Filter> items, List<Filter> allItems) {
        super(context, owner, resource, textViewResourceId, items, allItems);
    }
}
