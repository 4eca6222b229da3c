/*
 * Edits an act's introduction as an ordered list of items: type 0 titles, type 1 text and type 2
 * images held as a path or URL. Items arrive in an intent extra and are shown through
 * IntroItemAdapter. The add buttons insert at the adapter's current position or open an image
 * picker, and picked or captured images return through onActivityResult to background tasks.
 * Saving runs SaveTask on a thread behind a progress dialog. collectItems, which blocks on
 * uploads, drops empty items and swaps local image paths for uploaded URLs.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.photoselector.model.PhotoModel;
import com.norbeza.lib.net.api.ApiClient;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import com.norbeza.lib.util.Analytics;
import app.util.ViewHelper;
import com.norbeza.lib.util.ImageUtil;
import app.common.util.PhotoPicker;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.ui.adapter.IntroItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

public class SetIntroActivity extends BaseActionBarActivity implements View.OnClickListener {


    public final static String EXTRA_INTRO_LIST = "intro_list";

    /**
     * Matched in onActivityResult; the camera result relies on photoFile having been set by
     * createPhotoUri.
     */
    public final static int REQUEST_PICK_PHOTOS = 0xfd;
    public final static int REQUEST_TAKE_PHOTO = 0xff;

    ArrayList<ActIntroItem> introItems = new ArrayList<>();

    @Bind(R.id.list_edit_intro_items)
    ListView mList;

    IntroItemAdapter adapter;
    /**
     * Target file for a camera capture, created by createPhotoUri and reused by addBitmap when it
     * exists.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_intro);
        ButterKnife.bind(this);

        initActionBar(getString(R.string.act_intro_and_detail), getString(R.string.complete));

        // The title bar's right-hand button starts saving through SaveClickListener.
        TextView rightBtn = (TextView) ButterKnife.findById(getTitleBar().getCustomView(), R.id.bar_right);
        rightBtn.setOnClickListener(new SaveClickListener(this));

        mList.setOnScrollListener(new IntroScrollListener(this));

        adapter = new IntroItemAdapter(this);
        mList.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the default empty list and may become null; loadItems tolerates both null
            // and empty.
            introItems = (ArrayList<ActIntroItem>) intent.getSerializableExtra(EXTRA_INTRO_LIST);
            loadItems();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String photoPath = null;
        // A camera result is tried in order: a non-empty photoFile, then a path read from the
        // returned intent, then a thumbnail Bitmap in the "data" extra.
        if (REQUEST_TAKE_PHOTO == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
                    photoPath = photoFile.getAbsolutePath();
                    addImageFromPath(photoPath);
                } else {
                    String path = null == data ? null : new PhotoPicker(this).getPathFromIntent(data);
                    if (path != null) {
                        addImageFromPath(path);
                    } else {
                        Bundle bundle = null == data ? null : data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            addBitmap(bitmap);
                        }
                    }
                }
            }

        } else if (REQUEST_PICK_PHOTOS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null && data.getExtras() != null) {

                    // A missing or empty selection shows a toast, but a result without extras is
                    // ignored silently.
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("selected_photos");
                    if (null != photos && !photos.isEmpty()) {
                        addPhotos(photos);
                    } else {
                        Toast.makeText(this, R.string.no_photo_selected, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; leaving happens only through the confirm dialog's
        // ExitConfirmListener.
        confirmExit();
    }

    @Override
    @OnClick({R.id.btn_add_title, R.id.btn_add_picture, R.id.btn_add_content})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_title:
                Analytics.onEvent(this, "releaseevent.addsubtitled.clicked", null);
                // An empty title (type 0) is inserted; the add-content button below inserts an
                // empty text item (type 1).
                addItem(0, "");
                break;
            case R.id.btn_add_picture:
                Analytics.onEvent(this, "releaseevent.addphoto.clicked", null);

                showPickImageDialog();
                break;
            case R.id.btn_add_content:
                addItem(1, "");
                break;
            case R.id.btn_save:

                save();
                break;
        }
    }

    public Uri createPhotoUri() {
        // Remembers the file so onActivityResult can find the captured image after the camera
        // returns.
        photoFile = new PhotoPicker(this).createImageFile(null, null);
        return Uri.fromFile(photoFile);
    }

    private void addPhotos(final List<PhotoModel> photos) {

        // The work runs off the main thread in PhotoListUploadTask.
        new Thread(new PhotoListUploadTask(this, photos)).start();

    }

    private void addImageFromPath(String path) {

        new Thread(new ImagePathUploadTask(this, path)).start();
    }

    private void addBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            // Uses the camera file when one was created; otherwise it creates a new file to write
            // the bitmap to in the background.
            String path = (photoFile != null ? photoFile : new PhotoPicker(this).createImageFile(null, null)).getAbsolutePath();

            new Thread(new BitmapSaveTask(this, bitmap, path)).start();
        }
    }

    /**
     * 在适配器给出的位置插入项目；如果有编辑框正在编辑，且该位置与编辑框一致，则尝试在焦点处断开原编辑框。
     * @param type 项目类型
     * @param data 项目数据
     */
    void addItem(int type, String data) {
        insertItem(adapter.getCurrentPosition(), type, data);
    }

    void insertItem(int position,  int type, String data) {
        // Ignores calls that arrive after the activity has begun finishing.
        if (isFinishing()) return;

        ActIntroItem item = new ActIntroItem();
        item.setType(type);
        item.setContent(data);

        // Image items store the ratio computed from the image at the given path.
        if (type == 2) {
            item.setSizeScale(ImageUtil.getSizeScale(data));
        }

        // A position at or past the end appends the item.
        if (position >= adapter.getCount()) {
            adapter.add(item);
        } else {
            ActIntroItem temp = adapter.getItem(position);
            int start = -1;
            int end = -1;

            // The cursor is read only for a text row that is on screen; the row's child index is
            // its position minus the first visible position. Otherwise start and end stay at -1.
            if (temp.getType() != 2
                    && position >= mList.getFirstVisiblePosition()
                    && position <= mList.getLastVisiblePosition()) {
                EditText editText;

                View view = mList.getChildAt(position - mList.getFirstVisiblePosition());
                editText = null;
                switch (temp.getType()) {
                    case 0:
                        editText = (EditText) view.findViewById(R.id.edit_title);
                        break;
                    case 1:
                        editText = (EditText) view.findViewById(R.id.edit_content);
                        break;
                }
                if (editText != null) {
                    start = editText.getSelectionStart();
                    end = editText.getSelectionEnd();
                }
            }
            String content = temp.getContent();
            // Example with content "abcdef": a cursor at 0 inserts before the row, and a cursor at
            // 6 inserts after it. A selection from 2 to 4 adds "ef" as a same-type row after it,
            // trims this row to "ab" and puts the new item between them, so "cd" is dropped. With
            // start and end at -1, the item goes after the row with no split.
            if (start == end && start == 0) {
                adapter.insert(position, item);
                return;
            } else if (start == end && end >= content.length()) {
                adapter.insert(position + 1, item);
                return;
            } else {
                if (start >= 0 && end >= 0) {
                    String split = content.substring(end);
                    ActIntroItem next = new ActIntroItem();
                    next.setType(temp.getType());
                    next.setContent(split);
                    adapter.insert(position + 1, next);

                    temp.setContent(content.substring(0, start));
                }
                adapter.insert(position + 1, item);
            }
        }

        // Runs 500 ms later and only on the append and split paths, because the early returns
        // above skip it.
        mList.postDelayed(new ScrollToItemTask(this, position), 500);
    }


    private void showPickImageDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setItems(this, this.getResources().getStringArray(R.array.take_picture_dialog_items), new PickImageItemListener(this));
        dialog.show(getSupportFragmentManager());
    }

    private void confirmExit() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setMessage("\u786e\u5b9a\u9000\u51fa");
        dialog.setPositiveButton(getString(R.string.confirm), new ExitConfirmListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getSupportFragmentManager());
    }

    private void loadItems() {
        // A null or empty list leaves the adapter as it is.
        if (null == introItems || introItems.isEmpty()) return;

        adapter.clear();
        adapter.addAll(introItems);
    }

    /**
     * Blocks until each local image upload finishes, so it must be called from a background
     * thread.
     */
    public ArrayList<ActIntroItem> collectItems() {
        ArrayList<ActIntroItem> values = new ArrayList<>();
        List<ActIntroItem> items = adapter.getList();
        for (ActIntroItem item : items) {
            if (!TextUtils.isEmpty(item.getContent())) {
                if (item.getType() == 2) {
                    String content = item.getContent();
                    // Content starting with "http" counts as already uploaded. Anything else is
                    // posted as a local file in the multipart "file" part with model "activity".
                    if (!content.startsWith("http")) {
                        ApiParams p = new ApiParams("system.upload", false);
                        p.setMethod("POST");
                        File file = new File(content);
                        p.setEntity(MultipartEntityBuilder.create()
                                .addPart("file", new FileBody(file, ContentType.DEFAULT_BINARY))
                                .build());
                        p.put("model", "activity");
                        ApiResponse response = ApiClient.execute(p, null);

                        // On an error or an empty url, the item keeps its local path and is still
                        // included.
                        if (!response.isError()) {
                            String url = response.json.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                item.setContent(url);
                            }
                        }
                    }
                }
                // Items with empty content are left out, and image items are changed in place to
                // their uploaded URLs.
                values.add(item);
            }
        }

        return values;
    }

    final void save() {
        final Context context = this;

        // Shown before the thread starts and handed to SaveTask.
        final ProgressDialog progress = ViewHelper.createProgressDialogWithMessage(context, getString(R.string.saving_act_intro_please_wait));
        progress.show();

        new Thread(new SaveTask(this, progress)).start();
    }

}
