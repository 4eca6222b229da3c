/*
 * Callback contract for filter changes, giving the filter's position and the chosen filter.
 */
package com.norbeza.zhoumo.widget;

import com.norbeza.zhoumo.data.Filter;

public interface FilterListener {
    public void onFilterIndexChanged(int filterIndex);
    public void onFilterSelected(int filterIndex, Filter filter);
}
