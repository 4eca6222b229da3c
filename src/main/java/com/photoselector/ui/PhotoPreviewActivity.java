/*
 * Shows a full-screen ViewPager of PhotoModel images in one of three modes chosen by an intent
 * extra: view only, select or delete. In select mode a checkbox in the custom action bar adds the
 * current photo to a selected list or removes it, and broadcasts the change. In delete mode a bar
 * button removes the current photo after confirmation and broadcasts its index. The position field
 * tracks the page on screen: onPageSelected updates it, and refreshPage and the checkbox listener
 * read it. finish is overridden so that closing returns the selected list as the result.
 */
package com.photoselector.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.photoselector.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;
import app.util.FontManager;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {
    /**
     * 原始图片列表
     */
    public static final String EXTRA_PHOTOS_LIST = "photos_list";
    /**
     * 已选择的图片列表
     */
    public static final String EXTRA_SELECTED_PHOTOS_LIST = "selected_photos_list";
    /**
     * 图片最大选择数
     */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    /**
     * 初始显示图片位置
     */
    public static final String EXTRA_INIT_POSITION = "init_position";
    /**
     * 页面模式
     */
    public static final String EXTRA_MODE = "mode";
    /**
     * 页面模式-查看
     */
    public static final int MODE_VIEW = 0x00000011;
    /**
     * 页面模式-选择图片,实时更新已选列表
     */
    public static final int MODE_SELECT = 0x00000021;
    /**
     * 页面模式-删除图片，实时更新所有图片列表
     */
    public static final int MODE_DELETE = 0x00000031;
    /**
     * Broadcast action sent after each deletion, with the removed index under EXTRA_POSITION.
     */
    public static final String ACTION_DELETE = "delete";
    public static final String EXTRA_POSITION = "position";
    ActionBar actionBar;
    ArrayList<PhotoModel> photos;
    ArrayList<PhotoModel> selectedPhotos;
    int mode;
    int position = 0;
    /**
     * In select mode this is overwritten from the intent, and there it defaults to the number of
     * photos.
     */
    int maxSelectCount = 9;
    /**
     * Turned off while refreshPage sets the checkbox from the model, so that programmatic change
     * is not handled as a user toggle.
     */
    boolean checkListenerEnabled = true;
    private ViewPager viewPager;
    private TextView titleView;
    private CheckBox checkBox;
    private PhotoPreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView; the overlay lets the pager
        // draw beneath the action bar, which image taps hide and show.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        CommonUtils.init(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(new ColorDrawable(0xe61e1e1e));
        actionBar.setCustomView(R.layout.actionbar_photo_preview);
        View barView = getSupportActionBar().getCustomView();
        titleView = (TextView) barView.findViewById(R.id.bar_title);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title behaves like the back key.
                onBackPressed();
            }
        });

        ViewSwitcher viewSwitcher = (ViewSwitcher) barView.findViewById(R.id.action_btn_switcher);
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra(EXTRA_INIT_POSITION, 0);
            photos = (ArrayList<PhotoModel>) intent.getSerializableExtra(EXTRA_PHOTOS_LIST);
            mode = intent.getIntExtra(EXTRA_MODE, MODE_VIEW);
            if (mode == MODE_SELECT) {
                viewSwitcher.setDisplayedChild(0);
                checkBox = (CheckBox) barView.findViewById(R.id.bar_check);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkListenerEnabled) {
                            PhotoModel temp = photos.get(position);
                            if (isChecked) {
                                // At the limit the check is undone. For example, with
                                // maxSelectCount 9 and nine photos selected, checking a tenth
                                // shows a toast and unchecks it. That uncheck re-enters this
                                // listener with isChecked false, removes the photo (which was
                                // never added) and broadcasts a change for it.
                                if (selectedPhotos.size() >= maxSelectCount) {
                                    Toast.makeText(PhotoPreviewActivity.this, getString(R.string.format_max_img_limit_reached, maxSelectCount), Toast.LENGTH_SHORT).show();
                                    buttonView.setChecked(false);
                                } else if (!selectedPhotos.contains(temp)) {
                                    temp.setChecked(true);
                                    selectedPhotos.add(temp);
                                    notifyCheckedChanged(temp);
                                }
                            } else {
                                temp.setChecked(false);
                                selectedPhotos.remove(temp);
                                notifyCheckedChanged(temp);
                            }
                        }
                    }

                    private void notifyCheckedChanged(PhotoModel temp) {
                        Intent intent = new Intent("checked_changed");
                        intent.putExtra("changed_photo_model", temp);
                        sendBroadcast(intent);
                    }
                });
                // Without a selected list extra every photo starts selected, and since the limit
                // then defaults to the photo count, nothing more can be checked until something is
                // unchecked.
                if (intent.hasExtra(EXTRA_SELECTED_PHOTOS_LIST)) {
                    selectedPhotos = (ArrayList<PhotoModel>) intent.getSerializableExtra(EXTRA_SELECTED_PHOTOS_LIST);
                } else {
                    selectedPhotos = new ArrayList<PhotoModel>(photos.size());
                    selectedPhotos.addAll(photos);
                }
                maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, photos.size());

            } else if (mode == MODE_DELETE) {
                viewSwitcher.setDisplayedChild(1);
                View layout = barView.findViewById(R.id.bar_delete);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPreviewActivity.this);
                        builder.setTitle("确定删除这张图片?");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The page is read when the user confirms, which is the
                                        // page the dialog was opened over.
                                        int current = viewPager.getCurrentItem();
                                        deletePhoto(current);
                                    }
                                }
                        );
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
            } else {
                viewSwitcher.setVisibility(View.GONE);
            }
            // Taps on an image toggle the action bar in select and delete modes and close the
            // screen in view mode.
            adapter = new PhotoPreviewAdapter(PhotoPreviewActivity.this, photos, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == MODE_DELETE || mode == MODE_SELECT) {
                        if (actionBar.isShowing()) {
                            actionBar.hide();
                        } else {
                            actionBar.show();
                        }
                    } else {
                        finish();
                    }
                }
            });
            viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            // The listener is registered after setCurrentItem, so the first title and checkbox
            // state come from the refreshPage call below, not from onPageSelected.
            viewPager.setCurrentItem(position);
            viewPager.setOnPageChangeListener(this);
            refreshPage();
        }
        FontManager.initActivity(this);
        // Uses activity_alpha_action_in as the enter animation and none for the outgoing screen.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
    }

    @Override
    public void finish() {
        // In view and delete modes selectedPhotos is never assigned, so this extra is null; the
        // result is RESULT_OK in every mode.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_PHOTOS_LIST, selectedPhotos);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed so that it opens nothing.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The field is updated before refreshPage so that the title and checkbox reflect the new
        // page.
        this.position = position;
        refreshPage();
    }

    void deletePhoto(int position) {
        // The adapter holds its own copy of the list, so the photo is removed from both lists.
        // The broadcast carries the index as it was before removal.
        adapter.removePhoto(position);
        photos.remove(position);
        Intent intent = new Intent(ACTION_DELETE);
        intent.putExtra(EXTRA_POSITION, position);
        sendBroadcast(intent);
        // Deleting the last remaining photo closes the screen, which returns through finish.
        if (adapter.getCount() <= 0) {
            finish();
        } else {
            refreshPage();
        }
    }

    protected void refreshPage() {
        if (photos != null) {
            // The title is one-based: position 2 of five photos shows 3/5.
            titleView.setText((position + 1) + "/" + photos.size());
            if (mode == MODE_SELECT) {
                // Without the guard, showing an already checked page would run the toggle logic;
                // when every photo is selected, this would show the limit toast and uncheck the
                // photo.
                checkListenerEnabled = false;
                checkBox.setChecked(photos.get(position).isChecked());
                checkListenerEnabled = true;
            }
        }
    }
}
