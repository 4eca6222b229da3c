/*
 * Shows image URLs as ViewPager pages, one of which can stand for a video set through setVideo.
 * The video page shows the duration as minutes and seconds and sends clicks to the general click
 * listener if one was given, else to the video listener. Other pages show a play icon whenever a
 * video is set and open the image viewer on click unless a general listener was given. getSpanSize
 * maps a position to an icon resource from iconResIds.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.GlideManager;
import app.widget.SpanSizeProvider;
import app.detail.listeners.ImageViewerClickListener;

import java.util.ArrayList;

public class MultiIconVideoPicsPagerAdapter extends PagerAdapter implements SpanSizeProvider {

    public Context context;
    public View.OnClickListener clickListener, videoClickListener;
    public ArrayList<String> images = new ArrayList<String>();
    /**
     * The constructor replaces this with the caller's list itself, not a copy, unlike images.
     */
    public ArrayList<String> alternateImages = new ArrayList<>();


    public ArrayList<Integer> iconResIds;
    public long duration;
    /**
     * -1 means no video page; any negative value hides the play icon on every page.
     */
    public int videoIndex = -1;
    public String videoUrl;

    public MultiIconVideoPicsPagerAdapter(ArrayList<String> images,
                                          ArrayList<String> alternateImages,
                                          ArrayList<Integer> iconResIds,
                                          Context context,
                                          View.OnClickListener clickListener,
                                          View.OnClickListener videoClickListener) {
        this.context = context;

        if (null != images) {
            this.images.addAll(images);
        }
        if (null != alternateImages) {
            this.alternateImages = alternateImages;
        }
        this.clickListener = clickListener;
        this.iconResIds = iconResIds;
        this.videoClickListener = videoClickListener;
    }

    /**
     * Does not notify the pager, so only pages instantiated afterwards pick up the new index, URL
     * and duration.
     */
    public void setVideo(int index, String videoUrl, long duration) {
        this.videoIndex = index;
        this.videoUrl = videoUrl;
        this.duration = duration;
    }

    @Override
    public int getCount() {
        return images.size();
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
    public Object instantiateItem(ViewGroup container, int position) {
        String imgUrl = images.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.item_video_image_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        if (null != context) {
            GlideManager.getRequestManager(context).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.default_loading)
                    .into(imageView);
        }

        TextView videoName = (TextView) view.findViewById(R.id.tv_video);
        ImageView videoPlay = (ImageView) view.findViewById(R.id.iv_video);
        if (videoIndex >= 0 && position == this.videoIndex) {
            // Duration is split as seconds into minutes and seconds, each shown with at least two
            // digits; for example, 125 gives 02:05.
            videoName.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            videoName.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.GONE);
            view.setOnClickListener(null == clickListener ? videoClickListener : clickListener);
        } else {
            if (videoIndex < 0) {
                videoPlay.setVisibility(View.GONE);
            } else {
                videoPlay.setVisibility(View.VISIBLE);
            }
            videoName.setVisibility(View.GONE);
            // The play icon's click goes to the video listener, while the rest of the page goes to
            // clickListener or the image viewer.
            videoPlay.setOnClickListener(videoClickListener);
            // The viewer gets alternateImages when that list has entries, else the displayed URLs,
            // starting at this position.
            view.setOnClickListener(null == clickListener ? new ImageViewerClickListener(context, alternateImages.isEmpty() ? images : alternateImages, position, false) : clickListener);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getSpanSize(int position) {
        if (null != iconResIds && !iconResIds.isEmpty()) {
            // Out-of-range positions, negative or past the end, fall back to the last icon; for
            // example, with 2 icons position 5 gives the second. An empty or null list gives the
            // default drawable.
            if (position >= 0 && position < iconResIds.size()) {
                return iconResIds.get(position);
            } else {
                return iconResIds.get(iconResIds.size() - 1);
            }
        }

        return R.drawable.perm_group_calendar;
    }
}
