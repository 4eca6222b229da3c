package com.norbeza.zhoumo.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Placeholder switches shared by image list adapters.
 */
public abstract class BaseImgAdapter extends BaseAdapter {
    /**
     * When loaded is false and showPlaceholder is true, rows show the placeholder drawable instead
     * of loading covers.
     */
    public boolean loaded = true;
    public boolean showPlaceholder = false;
}
