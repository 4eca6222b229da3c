package app.common.util;

import android.content.Context;
import android.widget.ImageView;

import d.p.a.b.a_2;

public class GlideImageLoader extends a_2 {

    /**
     * Loads with the application context, so no Activity reference is passed on to the loader.
     */
    @Override
    public void a(Context context, Object resId, ImageView imageView) {
        d.f.a.n_2.c(context.getApplicationContext())
                .c(resId).a(imageView);
    }
}
