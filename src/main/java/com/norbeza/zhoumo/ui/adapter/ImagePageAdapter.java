/*
 * Shows a list of image URLs as ViewPager pages, each loaded with Glide, fit-centered over a black
 * placeholder. The adapter keeps its own URL list: the three-argument constructor copies the given
 * list, setImages replaces it and removeImage drops one entry, the last two refreshing the pager.
 * Because getItemPosition answers POSITION_NONE for every page, each refresh rebuilds all pages
 * from the current list.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbeza.zhoumo.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.GlideManager;
import app.widget.SpanSizeProvider;
import app.detail.listeners.ImageViewerClickListener;

import java.util.ArrayList;

public class ImagePageAdapter extends PagerAdapter implements SpanSizeProvider {

    public Context context;

    public View.OnClickListener clickListener;

    public ImageView.ScaleType scaleType = null;
    public ArrayList<String> images = new ArrayList<String>();

    public ImagePageAdapter(Context context) {
        this.context = context;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImages(ArrayList<String> images) {
        // Replaces the list only when at least one incoming URL is not already held; if every URL
        // is present, nothing changes and no refresh is sent.
        if (!this.images.containsAll(images)) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    public ImagePageAdapter(ArrayList<String> images, Context context, View.OnClickListener listener) {
        this.context = context;
        if (null != images) {
            this.images.addAll(images);
        }

        clickListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * remove image at index
     */
    public void removeImage(int position) {
        // Positions at or beyond the end are ignored; for example, with 3 images removeImage(3)
        // does nothing.
        if (position >= images.size()) {
            return;
        }
        images.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every existing page to be recreated on notifyDataSetChanged, so removals and
        // replacements reach pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imgUrl = images.get(position);

        View v = LayoutInflater.from(context).inflate(R.layout.item_image_view_page, container, false);
        ImageView imageView = (ImageView) v;
        if (null != context) {
            GlideManager.getRequestManager(context).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .placeholder(R.color.black)
                    .into(imageView);
        }

        // Without a listener from the constructor, a click opens the image viewer on the whole
        // list, starting at this page's position.
        if (null == clickListener) {
            v.setOnClickListener(new ImageViewerClickListener(context, images, position, false));
        } else {
            v.setOnClickListener(clickListener);
        }

        container.addView(v);
        return v;
    }

    @Override
    public int getSpanSize(int position) {
        // Returns the same drawable resource for every position.
        return R.drawable.perm_group_calendar;
    }
}
