/*
 * Shows the signed-in user's avatar, nick, city and gender, and sends each edit to the server.
 * Taps on the four rows open the image picker, the nick and gender dialogs or the city search, and
 * their results come back through onActivityResult or through listener classes that call the
 * static bridge methods here. Every request except the avatar upload runs on an UpdateCheckTask
 * with this activity as its ResponseHandler. handler() sorts those responses by path: a clean text
 * scan posts pendingNick, and a successful edit updates the session user and the views and posts a
 * NOTIFICATION_PROFILE_EDIT event.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.city.SearchCityActivity;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.util.BitmapUtils;
import app.util.CropIntentFactory;
import app.util.StorageUtils;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;
import app.request.body.FileBody;
import app.ui.listeners.UserGenderItemClickListener;
import app.ui.listeners.UserProfileNameClickListener;
import app.ui.listeners.UserProfileEditClickListener;
import app.ui.listeners.UserProfileSaveClickListener;
import app.ui.listeners.UserProfileUploadHandler;
import app.network.task.UpdateCheckTask;
import app.user.UserSession;

import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.ContentType;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UserProfileActivity extends BaseActionBarActivity implements ResponseHandler, View.OnClickListener {

    /**
     * Names of scratch files in the app's cache subdirectory, resolved through getTempFile by
     * captureUri and cropUri.
     */
    public final static String TEMP_CAPTURE_FILE_NAME = "temp_captrue.jpg";
    public final static String TEMP_CROP_FILE_NAME = "temp_crop.jpg";

    /**
     * Request paths; handler() matches API_TEXT_SCAN against getPath() and API_EDIT_USER against
     * getRequestPath().
     */
    public final static String API_EDIT_USER = "user.edit";
    public final static String API_EDIT_ICON = "user.editIcon";
    public final static String API_TEXT_SCAN = "green/text/scan";

    /**
     * Event name posted on the EventBus after any successful user.edit, so other screens can
     * refresh.
     */
    public final static String NOTIFICATION_PROFILE_EDIT = "NOTIFICATION_NAME_PROFILE_EDIT";

    /**
     * onActivityResult dispatches on these codes, the literal 17 for the city picker and
     * PictureConfig.CHOOSE_REQUEST, so all of them must stay distinct.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    public RoundImageView iconView;
    public TextView nickView;
    public TextView locationView;
    public TextView genderView;

    /**
     * Session user captured in onCreate; it stays null when nobody is signed in, and then bindUser
     * is skipped.
     */
    public User user;

    /**
     * Nick waiting for a text-scan verdict; it must be set before the scan response arrives,
     * because handler() posts it when the scan is clean.
     */
    public String pendingNick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setActionBarTitle(R.string.player_data);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        iconView = (RoundImageView) findViewById(R.id.icon);
        nickView = (TextView) findViewById(R.id.tv_nick);
        locationView = (TextView) findViewById(R.id.tv_location);
        genderView = (TextView) findViewById(R.id.tv_gender);

        findViewById(R.id.layout_icon).setOnClickListener(this);
        findViewById(R.id.layout_nick).setOnClickListener(this);
        findViewById(R.id.layout_location).setOnClickListener(this);
        findViewById(R.id.layout_gender).setOnClickListener(this);

        // bindUser dereferences user, so it only runs when a session user exists.
        user = UserSession.getInstance().currentUser;
        if (user != null) {
            bindUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_icon:
                // Opens a single-image picker with the camera allowed, a square crop and
                // compression; the result arrives under CHOOSE_REQUEST and only the first item's
                // compressed path is used.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(true)
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(true)
                        .cropCompressQuality(50)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.layout_nick:
                showNickDialog();
                break;
            case R.id.layout_gender:
                showGenderDialog();
                break;
            case R.id.layout_location:
                Intent locationIntent = new Intent(this, SearchCityActivity.class);
                // 17: city picker request
                startActivityForResult(locationIntent, 17);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city result is handled before the general RESULT_OK check. A missing intent or
        // "city" extra throws inside the try and is only logged.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            try {
                City city = (City) data.getSerializableExtra("city");
                final long addressId = city.getId();
                final String address = city.getName();
                // The label is set before the server answers; handler() later saves the address
                // into the session user but does not touch this view again.
                locationView.setText(address);
                postAddress(addressId, address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Cancelled results for the other codes are dropped and never reach super.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            if (requestCode == REQUEST_CAPTURE) {
                // reset is false so that the photo the camera just wrote is read rather than
                // wiped.
                Uri imageUri = captureUri(false);
                String type = imageUri != null ? getContentResolver().getType(imageUri) : "";
                Intent intent = CropIntentFactory.createCropIntent(imageUri, type, null);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_CROP) {
                Uri cropUri = cropUri(false);
                // A stale cached copy at the path derived from the crop file is deleted first. The
                // compressed 120x120 file is then written to a path computed from the same crop
                // path.
                String cropCache = BitmapUtils.getCachePath(cropUri.getPath());
                File cropFile = new File(cropCache);
                if (cropFile.exists()) {
                    cropFile.delete();
                }
                String bitmapCache = BitmapUtils.getCachePath(cropUri.getPath());
                File bitmapFile = BitmapUtils.saveCompressedFile(cropUri.getPath(), bitmapCache, 120, 120);
                uploadAvatar(bitmapFile);
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picker was limited to one image, so only index 0 is read; an empty list or a
                // null compress path throws and ends in the toast below.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                String avatarPath = selectList.get(0).getCompressPath();
                File bitmapFile = new File(avatarPath);
                uploadAvatar(bitmapFile);

            } else {
                // Only RESULT_OK results whose codes this activity does not handle are passed to
                // the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while capturing, cropping, compressing or picking shows this one toast.
            Toast.makeText(this, "你要上传的图片，暂时不在服务区~", Toast.LENGTH_SHORT).show();
        }
    }

    private Uri captureUri(boolean reset) {
        return toFileUri(TEMP_CAPTURE_FILE_NAME, reset);
    }

    private Uri cropUri(boolean reset) {
        return toFileUri(TEMP_CROP_FILE_NAME, reset);
    }

    private Uri toFileUri(String name, boolean reset) {
        File file = getTempFile(name, reset);
        return Uri.fromFile(file);
    }

    /**
     * With reset false the path is returned whether or not the file exists. With reset true an
     * existing file is deleted and recreated empty, and null is returned if it cannot be
     * recreated; a file that did not exist is not created.
     */
    private File getTempFile(String name, boolean reset) {
        File file = StorageUtils.getCacheSubDir(ZhoumoApp.getInstance(), name);

        if (reset) {
            if (file.exists()) {
                file.delete();

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * The progress dialog is handed to UserProfileUploadHandler, which receives the upload
     * response instead of handler(), so handler() never sees API_EDIT_ICON.
     */
    private void uploadAvatar(File file) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("上传头像中，请稍候");
        dialog.setIndeterminate(true);
        dialog.show();

        ApiRequest request = new ApiRequest(API_EDIT_ICON, true);
        request.setMethod("POST");
        request.setEntity2(MultipartEntityBuilder.create()
                .addPart("file", new FileBody(file, ContentType.MULTIPART_FORM_DATA))
                .build());

        UpdateCheckTask imageUpload = new UpdateCheckTask(new UserProfileUploadHandler(this, dialog));
        imageUpload.execute(request);
    }

    /**
     * The id is sent as a string; on success handler() reads both params back from the request and
     * parses the id with Integer.parseInt.
     */
    private void postAddress(long addressId, String address) {
        ApiRequest request = new ApiRequest(API_EDIT_USER, true);
        request.setMethod("POST");
        request.putParam("address_id", String.valueOf(addressId));
        request.putParam("address", address);

        UpdateCheckTask executeTask = new UpdateCheckTask(this);
        executeTask.execute(request);
    }

    /**
     * If the server answers USER_NICK_EXIST, handler() opens the nick-taken dialog.
     */
    private void postNick(String nick) {
        ApiRequest apiRequest = new ApiRequest(API_EDIT_USER, true);
        apiRequest.setMethod("POST");
        apiRequest.putParam("nick", nick);

        UpdateCheckTask executeTask = new UpdateCheckTask(this);
        executeTask.execute(apiRequest);
    }

    private void postGender(String gender) {
        ApiRequest apiRequest = new ApiRequest(API_EDIT_USER, true);
        apiRequest.setMethod("POST");
        apiRequest.putParam("gender", gender);

        UpdateCheckTask executeTask = new UpdateCheckTask(this);
        executeTask.execute(apiRequest);
    }

    /**
     * handler() reads the "sensitive" flag in the response and decides whether pendingNick gets
     * posted.
     */
    private void scanText(String content) {
        ApiRequest apiRequest = new ApiRequest(API_TEXT_SCAN, "POST", true);
        apiRequest.putParam("content", content);

        UpdateCheckTask executeTask = new UpdateCheckTask(this);
        executeTask.execute(apiRequest);
    }

    /**
     * Static bridges let the listener classes reach this activity's private methods.
     */
    public static void requestGenderChange(UserProfileActivity activity, String gender) {
        activity.postGender(gender);
    }

    public static void requestTextScan(UserProfileActivity activity, String content) {
        activity.scanText(content);
    }

    public static void showNameWarning(UserProfileActivity activity) {
        activity.showNameWarningDialog();
    }

    public static void showNickEditor(UserProfileActivity activity) {
        activity.showNickDialog();
    }

    private void showNameWarningDialog() {
        CustomDialog confirmDialog = new CustomDialog();
        confirmDialog.setTitle("人要名，树要皮");
        confirmDialog.setPositiveButton("好的", new UserProfileEditClickListener(this));
        confirmDialog.show(getSupportFragmentManager());

    }

    private void showGenderDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("性别");

        // Index 1 is preselected for a female user; a male or null user gets 0.
        int which = user != null && user.isFemale() ? 1 : 0;
        dialog.setSingleChoiceItems(this, new String[]{"男", "女"}, which,
                new UserGenderItemClickListener(this));
        dialog.show(getSupportFragmentManager());
    }

    private void showNickDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        final EditText nickEditText = (EditText) dialogLayout.findViewById(R.id.et_nick);
        // The field is prefilled from the session user at the moment the dialog opens, not from
        // the user field.
        nickEditText.setText(UserSession.getInstance().currentUser.getName());

        CustomDialog editDialog = new CustomDialog();

        Bundle args = new Bundle();
        // A negative offset of 60dp, converted to pixels, is passed to CustomDialog under its
        // move-up key.
        args.putInt("key:dialog:moveup:space", -DisplayUtils.dp2px(this, 60f));
        editDialog.setArguments(args);

        editDialog.setTitle("修改昵称");
        editDialog.setCustomView(dialogLayout);
        editDialog.setPositiveButton("确定", new UserProfileNameClickListener(this, nickEditText));
        editDialog.show(getSupportFragmentManager());
    }

    private void showNickTakenDialog() {
        CustomDialog confirmDialog = new CustomDialog();
        confirmDialog.setTitle("昵称被人抢了，换一个？");
        confirmDialog.setPositiveButton("好的", new UserProfileSaveClickListener(this));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Requires user to be non-null. The avatar is loaded with DiskCacheStrategy.SOURCE and the
     * default avatar as placeholder.
     */
    public void bindUser() {
        GlideManager.getRequestManager(this)
                .load(user.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_avatar_l)
                .into(iconView);
        nickView.setText(user.getName());
        locationView.setText(user.getAddress());
        genderView.setText(user.isFemale() ? "女" : "男");
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // On an error the server message is shown. On success, a missing "sensitive" key reads as
        // false through optBoolean, so the nick is posted.
        if (API_TEXT_SCAN.equals(request.getPath())) {
            if (response.hasError()) {
                Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                boolean isSensitive = response.jsonObject.optBoolean("sensitive");
                if (!isSensitive) {
                    postNick(pendingNick);
                    return;
                } else {
                    Toast.makeText(this, getString(R.string.nick_is_sensitive), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (API_EDIT_USER.equals(request.getRequestPath())) {
            if (response.hasError()) {
                if ("USER_NICK_EXIST".equals(response.errorCode)) {
                    showNickTakenDialog();
                } else {
                    Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UserProfileActivity.this, "资料修改成功！", Toast.LENGTH_SHORT).show();

                BusEvent event = new BusEvent();
                event.name = NOTIFICATION_PROFILE_EDIT;

                String nick = request.getParam("nick");
                String addressId = request.getParam("address_id");
                String address = request.getParam("address");
                String gender = request.getParam("gender");
                // This local shadows the user field and always writes to the current session user.
                User user = UserSession.getInstance().currentUser;

                if (nick != null) {
                    user.setName(nick);

                    event.putExtra("name", nick);
                    nickView.setText(nick);
                }

                if (addressId != null) {
                    // Round-trips the long id sent by postAddress through its string form.
                    int id = Integer.parseInt(addressId);
                    user.setAddress_id(id);

                    event.putExtra("address_id", id);
                }

                if (address != null) {
                    user.setAddress(address);

                    event.putExtra("address", address);
                }

                if (gender != null) {
                    user.setGender(gender);

                    event.putExtra("gender", gender);
                    // The label is derived again through isFemale after setGender rather than
                    // taken from the raw param.
                    genderView.setText(user.isFemale() ? "女" : "男");
                }

                // The event carries extras only for the fields this request changed.
                EventBus.getInstance().post(event);
            }
        }
    }

}
