/*
 * Composite view that inflates a layout holding a URL image view and a progress bar, then links
 * them so the image view can drive the bar while it loads. All three constructors run the same
 * wiring, and callers reach the image view through the getter to start loads.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norbeza.zhoumo.R;

public class ProgressiveURLImageView extends FrameLayout {

    protected Context context;
    protected URLImageViewWithProgressbar imageView;
    protected ProgressBar progressBar;

    /**
     * With attachToRoot true, inflate returns this frame itself, so the lookups search the freshly
     * added children. The error placeholder and the FIT_XY scale are stored on the image view and
     * take effect only when a load fails.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_progressive_url_imageview,
                this, true);
        if (view != null) {
            imageView = (URLImageViewWithProgressbar) view
                    .findViewById(R.id.image_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            imageView.setProgressBar(progressBar);
            imageView.setFailedScale(ImageView.ScaleType.FIT_XY);
            imageView
                    .setErrorImage(R.drawable.default_failed_loading_placeholder);
        }
    }

    public ProgressiveURLImageView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressiveURLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressiveURLImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    
    public URLImageViewWithProgressbar getURLImageView() {
        return imageView;
    }

}
