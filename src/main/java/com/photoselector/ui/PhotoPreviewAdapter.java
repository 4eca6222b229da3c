/*
 * Supplies one PhotoPreview page per photo to a ViewPager from its own copy of the photo list, and
 * forwards taps on each page to a shared listener. Because getItemPosition always reports
 * POSITION_NONE, each notifyDataSetChanged after setPhotos or removePhoto makes the pager discard
 * and rebuild its pages.
 */
package com.photoselector.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 大图预览适配器
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
    Context context;
    ImageView.ScaleType scaleType;
    View.OnClickListener clickListener;

    public PhotoPreviewAdapter(Context context, ArrayList<PhotoModel> photos, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        setPhotos(photos);
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.scaleType = type;
    }

    public void setPhotos(ArrayList<PhotoModel> list) {
        // Null, empty or already contained lists are ignored; for example, passing a subset of the
        // current photos leaves the copy unchanged.
        if (list != null && !list.isEmpty() && !photos.containsAll(list)) {
            photos.clear();
            photos.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public void removePhoto(int location) {
        // Indices at or beyond the current size are ignored.
        if (location < photos.size()) {
            photos.remove(location);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    public View createPage(ViewGroup container,int position){
        PhotoPreview view = new PhotoPreview(context);
        container.addView(view);
        view.loadImage(photos.get(position));
        view.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return createPage(viewGroup,position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
