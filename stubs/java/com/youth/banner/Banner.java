// Stand-in for the youth Banner 1.4 library: only the members this app calls. A FrameLayout that
// shows one picture at a time through the app's ImageLoader, moves to the next one every few seconds
// while attached, and reports a tap with the shown position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Banner, which pages its pictures in a swipeable ViewPager with indicator
 * dots and slide animations, this stub swaps them inside one ImageView: the user cannot swipe, and
 * it draws no indicator, title or transition.
 */
public class Banner extends FrameLayout {
    private static final long DELAY_MS = 2000;

    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private ImageView imageView;
    private int current;
    private boolean started;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show((current + 1) % images.size());
                postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        started = true;
        removeAllViews();
        imageView = null;
        if (imageLoader != null && !images.isEmpty()) {
            imageView = imageLoader.createImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(current);
                    }
                }
            });
            show(0);
        }
        removeCallbacks(advance);
        if (isAttachedToWindow()) {
            postDelayed(advance, DELAY_MS);
        }
        return this;
    }

    private void show(int position) {
        current = position;
        imageLoader.displayImage(getContext(), images.get(position), imageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(advance);
            postDelayed(advance, DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
