/*
 * Lets the user set a shop's icon, title and introduction before submitting them. Tapping the icon
 * layout opens a content chooser (request 2); the chosen image is sent to a crop activity that
 * writes a fixed external file (request 3); the cropped bitmap is then rotated by its stored
 * degree, shown, and remembered as iconFile. Confirm requires all three inputs, disables the
 * button, logs an analytics event and uploads the icon with a progress dialog. submitProfile sends
 * an icon string, the two texts and a city id to ShopClient with its own progress dialog.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbeza.lib.util.Analytics;
import app.util.BitmapUtils;
import app.common.util.PhotoPicker;
import app.util.CropIntentFactory;
import com.norbeza.zhoumo.R;
import app.local.LocationHelper;
import com.norbeza.zhoumo.client.UploadClient;
import com.norbeza.zhoumo.client.ShopClient;
import app.user.UserSession;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.io.File;
import java.io.IOException;

public class RegisterShopProfileActivity extends BaseActionBarActivity {
    @Bind(R.id.icon)
    RoundImageView mIconView;
    @Bind(R.id.title_edit)
    EditText mTitleEdit;
    @Bind(R.id.intro_edit)
    EditText mIntroEdit;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Stays null when no session is logged in.
     */
    User user;
    /**
     * Null until a crop result decodes successfully; confirm refuses to proceed while it is null.
     */
    File iconFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_shop_profile);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
        initActionBar();
        View actionBar = getSupportActionBar().getCustomView();

        ((TextView)ButterKnife.findById(actionBar, R.id.bar_title)).setText(R.string.fun_shop_data);
        ButterKnife.findById(actionBar, R.id.bar_right).setVisibility(View.GONE);
        if(UserSession.getInstance().isLoggedIn()){
            user=UserSession.getInstance().getUser();
        }
    }

    @OnClick({R.id.layout_icon,R.id.btn_confirm})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.layout_icon:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_confirm:
                // isEmpty only rejects zero-length text, so a title made of spaces passes.
                if(iconFile==null || TextUtils.isEmpty(this.mTitleEdit.getText().toString()) || TextUtils.isEmpty(this.mIntroEdit.getText().toString())){
                    Toast.makeText(RegisterShopProfileActivity.this, "以上资料均为必填!~", Toast.LENGTH_SHORT).show();
                }else{
                    // Disabled before the upload starts so a second tap cannot launch another
                    // upload.
                    btnConfirm.setEnabled(false);
                    Analytics.trackEvent(this,"regist.completeshopprofile.click",null);
                    uploadIcon(iconFile);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any failure while resolving, decoding or rotating the image ends here and shows a toast
        // instead of crashing.
        try {
            ContentResolver cr = getContentResolver();
            // Cancelled or failed results are ignored for both request codes.
            if (resultCode == RESULT_OK) {
                if (requestCode == 2) {
                    String file = new PhotoPicker(this).getPathFromIntent(data);

                    if (file != null) {
                        // Crop the picked image into the temporary file
                        Intent dataCrop = CropIntentFactory.createCropIntent(Uri.fromFile(new File(file)), "image/*", buildTempCropUri(true));
                        startActivityForResult(dataCrop, 3);
                    }
                } else if (requestCode == 3) {
                    // Passing false reuses the same path without deleting it, so this reads
                    // exactly what the crop step wrote.
                    Uri image = buildTempCropUri(false);
                    Bitmap avatar = MediaStore.Images.Media.getBitmap(cr, image);

                    // Correct the orientation of the cropped image
                    int degrees;
                    String path = image.getPath();
                    degrees = BitmapUtils.readPictureDegree(path);
                    Bitmap newbitmap = BitmapUtils.rotateBitmap(degrees, avatar);

                    // rotateBitmap can return the same instance (for example when degrees is 0);
                    // the original is recycled only when a new bitmap replaced it, so the shown
                    // bitmap is never recycled here.
                    if (newbitmap != avatar) {
                        avatar.recycle();
                    }

                    if (newbitmap != null) {
                        iconFile = new File(image.getPath());

                        mIconView.setImageBitmap(newbitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(RegisterShopProfileActivity.this, "你要上传的图片，暂时不在服务区~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both request steps go through this one filename, which is what links the crop output to the
     * later read.
     */
    private Uri buildTempCropUri(boolean empty) {
        return buildTempUri("temp_crop.jpg", empty);
    }

    private Uri buildTempUri(String filename, boolean empty) {
        File file = getExternalTempFile(filename, empty);
        return Uri.fromFile(file);
    }

    // Returns the file in external storage, recreated empty when requested; null if it cannot be created
    private File getExternalTempFile(String filename, boolean empty) {
        // With empty false, or when the file does not exist yet, the File is returned without
        // touching storage.
        File result = new File(Environment.getExternalStorageDirectory(), filename);
        if (empty && result.exists()) {
            result.delete();
            try {
                result.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    private void uploadIcon(File iconFile) {
        final ProgressDialog pd = new ProgressDialog(RegisterShopProfileActivity.this);
        pd.setMessage("上传头像中，请稍候");
        pd.setIndeterminate(true);
        pd.show();
        // The callback receives both the activity and the dialog, so it can dismiss the dialog
        // when the upload finishes.
        UploadClient.upload("poi", iconFile, new UploadIconCallback(this, pd));
    }

    void submitProfile(String icon) {
        final ProgressDialog pd = new ProgressDialog(RegisterShopProfileActivity.this);
        pd.setMessage("上传资料中，请稍候");
        pd.setIndeterminate(true);
        pd.show();

        City city;
        // The current city wins; otherwise the default city is used, and if both are null the id
        // sent is -1.
        if (LocationHelper.getInstance().getCurrentCity() == null) {
            city = LocationHelper.getDefaultCity();
        } else {
            city = LocationHelper.getInstance().getCurrentCity();
        }

        ShopClient.editShop(icon,mTitleEdit.getText().toString(), city == null ? -1 : (int) city.getId(),mIntroEdit.getText().toString(),null,new SubmitProfileCallback(this, pd));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is torn down.
        ButterKnife.unbind(this);
    }
}
