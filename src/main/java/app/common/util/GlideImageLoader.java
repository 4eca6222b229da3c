/*
 * Banner image loader backed by Glide; it uses the application context so loads are not bound to
 * the calling activity's lifecycle.
 */
package app.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object resId, ImageView imageView) {
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(resId).into(imageView);
    }
}
