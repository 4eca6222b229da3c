/*
 * Reacts to a Glide load for one page of the big-image viewer. The progress bar is hidden on both
 * success and failure, and a toast is shown on failure. On success the scale type is chosen by
 * comparing the photo view's height with the display height.
 */
package app.image.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.norbeza.zhoumo.viewbigimage.ViewBigImageActivity;

import app.util.ToastUtils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class BigImageLoadListener implements RequestListener<String, GlideDrawable> {
    public final ViewBigImageActivity.ImagePagerAdapter host;
    public final ProgressBar progressBar;
    public final PhotoView photoView;

    public BigImageLoadListener(ViewBigImageActivity.ImagePagerAdapter host, ProgressBar progressBar, PhotoView photoView) {
        this.host = host;
        this.progressBar = progressBar;
        this.photoView = photoView;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Shows a fixed failure toast through the hosting activity.
        ToastUtils.showToast(host.activity, "资源加载异常");
        progressBar.setVisibility(View.GONE);
        // Returning false lets Glide continue with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable r, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // A photo view taller than the display is cropped to fill it; otherwise the whole image is
        // fitted inside. getDefaultDisplay().getHeight() gives the display height in pixels.
        if (photoView.getHeight() > host.activity.getWindowManager().getDefaultDisplay().getHeight()) {
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Returning false lets Glide still set the drawable on the target.
        return false;
    }
}
