/*
 * Pages through a list of picture paths in a ViewPager, with the toolbar title showing
 * current/total. When editable is set, the delete button lets PicturesClickListener remove the
 * current picture through deletePicture. deletePicture posts "photo_deleted" with the removed
 * index in code and the caller's position extra in status, then closes the screen once no picture
 * is left.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ImagePageAdapter;

import java.util.ArrayList;

import app.event.BusEvent;
import app.event.EventBus;
import app.ui.listeners.PicturesClickListener;

/**
 * Pages through pictures (extra_pics) from pic_index. When editable, the current picture can be
 * deleted: the screen posts "photo_deleted" with the picture's index in code and the caller's
 * position extra in status, and closes once no picture is left.
 */
public class PicturesActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {

    public ViewPager pager;
    public ImagePageAdapter adapter;
    public ArrayList<String> pictures;
    /**
     * The caller's position extra, only echoed back in the event's status.
     */
    public int position;
    public boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictures = getIntent().getStringArrayListExtra("extra_pics");
        // A missing extra becomes an empty list, so the pager is empty and no count is shown.
        if (pictures == null) {
            pictures = new ArrayList<String>();
        }
        editable = getIntent().getBooleanExtra("editable", false);
        position = getIntent().getIntExtra("position", 0);
        int index = getIntent().getIntExtra("pic_index", 0);

        setContentView(R.layout.activity_pictures);
        initToolbar("");
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new ImagePageAdapter(pictures, this, null);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // Page 0 is the pager's default, and an out-of-range pic_index is ignored, so the pager
        // starts at the first picture.
        if (index > 0 && index < pictures.size()) {
            pager.setCurrentItem(index);
        }
        View deleteView = findViewById(R.id.btn_delete);
        // The delete button keeps its layout visibility and gets no listener unless editable is
        // set.
        if (editable) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new PicturesClickListener(this));
        }
        showIndex();
    }

    public void showIndex() {
        if (adapter.getCount() > 0) {
            // The count is 1-based: the second of five pictures shows "2/5"; with no pictures the
            // title stays as set by initToolbar("").
            setTitle((pager.getCurrentItem() + 1) + "/" + adapter.getCount());
        }
    }

    public static void deletePicture(PicturesActivity activity, int index, int position) {
        // An out-of-range index removes nothing and posts no event.
        if (index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        activity.adapter.removeImage(index);
        BusEvent event = new BusEvent("photo_deleted");
        // The index is taken from before the removal, so the listener can drop the same index from
        // its own list.
        event.code = index;
        event.status = position;
        EventBus.getInstance().post(event);
        // Deleting the last picture closes the screen; otherwise the title is recomputed for the
        // smaller count.
        if (activity.adapter.getCount() == 0) {
            activity.finish();
        } else {
            activity.showIndex();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change refreshes the current/total title.
        showIndex();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
