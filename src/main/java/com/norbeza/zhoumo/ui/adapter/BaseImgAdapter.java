package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.config.SettingConfig;
import com.norbeza.zhoumo.data.Act;

/**
 * Placeholder switches shared by image list adapters.
 */
public abstract class BaseImgAdapter<T> extends ZWBaseAdapter<T> {
    /**
     * When loaded is false and showPlaceholder is true, rows show the placeholder drawable instead
     * of loading covers.
     */
    public boolean loaded = true;
    public boolean showPlaceholder = false;

    /** No-image mode: the user turned off image downloads on the mobile network. */
    public boolean noImageMode;
    /** Covers load even in no-image mode. */
    public boolean alwaysLoadCover;
    /** Icons load even in no-image mode. */
    public boolean forceLoadImage;

    public BaseImgAdapter(Context context) {
        super(context);
        noImageMode = !SettingConfig.isMobileNetDownloadImage(context);
    }

    /** For adapters that build their rows in getView themselves. */
    public BaseImgAdapter() {
        super();
    }

    /**
     * Returns whether the act's cover is to be shown in image: not in no-image mode, unless
     * alwaysLoadCover is set.
     */
    public boolean prepareImage(URLImageView image, Act act) {
        return act != null && image != null && (alwaysLoadCover || !noImageMode);
    }

    /** Only used by adapters that build their rows through ZWBaseAdapter's getView. */
    @Override
    public int getItemLayoutId(int position) {
        return 0;
    }

    /** Only used by adapters that build their rows through ZWBaseAdapter's getView. */
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        return convertView;
    }
}
