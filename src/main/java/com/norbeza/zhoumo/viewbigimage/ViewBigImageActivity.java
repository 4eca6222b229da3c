/*
 * Shows a full-screen, zoomable pager of images passed in the intent extras. initData reads the
 * list of paths or URLs, the start position and a type flag, installs ImagePagerAdapter and jumps
 * to the start page. Each page is inflated on demand, loaded with Glide into a PhotoView while a
 * spinner shows, and removed again in destroyItem. Page changes update the "n / total" text, and a
 * tap on any photo closes the activity.
 */
package com.norbeza.zhoumo.viewbigimage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.norbeza.zhoumo.R;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;

import app.image.viewer.BigImageLoadListener;

import java.util.List;

/**
 * 大图片浏览Activity
 */
public class ViewBigImageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,OnPhotoTapListener {

    public ViewPager viewPager;
    // 当前的位置
    public int position;
    /**
     * Image paths or URLs, one per page; the pager count follows its size.
     */
    public List<String> imageList;
    public TextView pageText;
    public ImagePagerAdapter adapter;
    public int selectType; //选择的类型，为2时显示页码
    public int imageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_big_image);
        initViews();
        initData();
    }

    private void initViews() {
        pageText = (TextView) findViewById(R.id.very_image_viewpager_text);
        viewPager = (ViewPager) findViewById(R.id.very_image_viewpager);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing int extra reads as 0, so without "position" the pager opens on the first
        // image.
        position = bundle.getInt("position");
        // The key is read exactly as "selet"; a value of 2 turns on the counter text at start.
        selectType = bundle.getInt("selet");
        imageList = bundle.getStringArrayList("imageList");
        imageId = bundle.getInt("id", 0);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The adapter is set first so that the start index falls within its count.
        viewPager.setCurrentItem(position);
        // The page listener is added after the jump to the start page, so that jump does not call
        // onPageSelected; the counter text at start is therefore set below.
        viewPager.addOnPageChangeListener(this);
        viewPager.setEnabled(false);

        if (selectType == 2) {
            // Pages are shown 1-based: position 0 of 5 images reads "1 / 5".
            pageText.setText((position + 1) + " / " + imageList.size());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every page change whatever selectType is, so the counter appears after the first
        // swipe even when it was not set at start.
        pageText.setText((position + 1) + " / " + imageList.size());
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // A tap on the photo closes the viewer.
        finish();
    }

    public class ImagePagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;
        public final ViewBigImageActivity activity = ViewBigImageActivity.this;

        public ImagePagerAdapter() {
            // The inflater is obtained once from the activity and reused for every page.
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the layout returned by instantiateItem, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A missing or empty list gives an empty pager.
            if (imageList == null || imageList.size() == 0) {
                return 0;
            }
            return imageList.size();
        }

        public Object getItem(int position) {
            return imageList.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.viewpager_very_image, container, false);
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.zoom_image_view);
            ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            
            String uriString= (String) getItem(position);

            // 非网络地址按本地文件加载
            if (!(uriString.startsWith("http"))) {
                uriString = "file://" + uriString;
            }

            // The spinner shows while the image loads; the spinner and the PhotoView are handed to
            // BigImageLoadListener, which receives Glide's load result.
            spinner.setVisibility(View.VISIBLE);
            spinner.setClickable(false);
            // Cross-fades the loaded image in over 700 ms.
            Glide.with(ViewBigImageActivity.this).load(uriString).crossFade(700).listener(new BigImageLoadListener(this, spinner, photoView)).into(photoView);
            photoView.setOnPhotoTapListener(ViewBigImageActivity.this);
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page's root view as the key object.
            return view == object;
        }

    }
}
