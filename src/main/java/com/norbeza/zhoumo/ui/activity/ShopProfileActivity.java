/*
 * Shows and edits the current session user's shop profile: icon, title, region, phone, summary,
 * genre and address. onCreate binds the views and click handlers, copies the shop's values into
 * the public fields unless the activity was started as a first registration, fills two linked
 * province/city wheels from a bundled SQLite database, and loads the genre wheel. Edit dialogs and
 * slide-up wheel pickers write choices back into those fields, and helper listener classes reach
 * private methods through the static forwarders. Saving uploads a newly picked icon first, or
 * submits the existing icon URL. A separate request fills the sign/signed state of agreement types
 * 2 and 3, and signing and image-picking results return through onActivityResult.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ProvinceCityArea;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.core.lib.image.transform.ImageTransformation;
import app.net.ApiConfig;
import app.net.ApiRequest;
import app.event.EventBus;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.util.BitmapUtils;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.util.ViewHelper;
import com.norbeza.lib.widget.wheel.OnWheelChangedListener;
import app.ui.listeners.ShopProfileUploadHandler;
import app.ui.listeners.ShopProfileSaveHandler;
import app.ui.listeners.ShopUserDetailHandler;
import app.ui.listeners.ShopProfileCancelListener;
import app.ui.listeners.ShopProfileSoftInputHandler;
import app.ui.listeners.ShopProfileActivityResultClickListener;
import app.ui.listeners.ShopProfileFinishResultClickListener;
import app.ui.listeners.ShopGenreChangeListener;
import app.ui.listeners.ShopProfileNameSaveListener;
import app.ui.listeners.ShopProfileDescSaveListener;
import app.ui.listeners.ShopProfileSaveClickListener;
import app.ui.listeners.ShopProfileRefreshClickListener;
import app.ui.listeners.ShopProfileNickClickListener;
import app.ui.listeners.ShopProfileResultLaunchListener;
import app.ui.listeners.ShopProfileNickSaveResponseHandler;
import app.adapter.ProvinceCityAdapter;
import app.adapter.ProvinceCityArrayAdapter;
import app.adapter.FilterWheelAdapter;
import app.local.DatabaseManager;
import app.local.FilterHelper;
import app.local.LocationHelper;
import app.order.api.ShopApi;
import app.order.api.HomeApi;
import app.order.api.MiscApi;
import app.network.task.UpdateCheckTask;
import app.user.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopProfileActivity extends BaseActionBarActivity implements View.OnClickListener, OnWheelChangedListener, HomeApi.AgreementCallback {

    /**
     * Request code that onActivityResult matches, together with RESULT_OK, to update an agreement
     * row after signing.
     */
    public static final int REQUEST_SIGN_AGREEMENT = 1;
    /**
     * Intent extra read in onCreate into firstRegister; an absent extra leaves it at 0.
     */
    public static final String EXTRA_FIRST_REGISTER = "first_register";
    public static final int TYPE_FIRST_REGISTER = 1;
    /**
     * Request path posted by checkTextContent, with the text sent under the "content" parameter.
     */
    public static final String GREEN_TEXT_SCAN_PATH = "green/text/scan";
    public LinearLayout agreementLayout;
    public RelativeLayout shopAgreementLayout;
    public RelativeLayout cashFlowAgreementLayout;
    public TextView shopAgreementText;
    public TextView cashFlowAgreementText;
    public User shopUser;
    /**
     * Non-null only after an image result in onActivityResult; btn_save then uploads this file
     * instead of reusing the existing icon URL.
     */
    public File iconFile;
    public String iconUrl;
    public String shopTitle;
    public String shopSummary;
    public int cityId;
    public String shopTel;
    public String regionText;
    public String shopAddress;
    /**
     * Genre under the wheel, recorded by onChanged; it is copied into genreName/genreId only when
     * genre_confirm is tapped and the wheel is not at position 0.
     */
    public String pendingGenreName;
    public String genreName;
    public int pendingGenreId;
    public int genreId;
    /**
     * Province wheel position, written by findProvinceIndex and applied in fillShopData.
     */
    public int cityIndex;
    public String province;
    public String cityName;
    public List<Filter> genreList;
    public TextView nickView;
    public TextView locationView;
    public RoundImageView iconView;
    public TextView telView;
    public TextView introView;
    public Button saveButton;
    public View backgroundFrame;
    public View areaOptions;
    public WheelView provinceWheel;
    public WheelView cityWheel;
    /**
     * 1 skips prefilling shop values in fillShopData; 0 also triggers the agreement list request
     * in onCreate.
     */
    public int firstRegister = 0;
    public TextView addressView;
    public TextView genreView;
    public WheelView genreWheel;
    public View genreOptions;
    /**
     * Top-level rows (level "0", parent_id 0) from the city database; each entry caches its own
     * city list once findAreas has loaded it.
     */
    public List<ProvinceCityArea> provinceList = null;
    /**
     * Holds the user-detail task returned by loadAgreementStatus.
     */
    public UpdateCheckTask genreRequest;
    /**
     * Opened by openCityDb through DatabaseManager and closed and released in onDestroy.
     */
    public SQLiteDatabase cityDb;
    /**
     * Names currently under the province and city wheels; area_confirm joins them into the region
     * text.
     */
    public String selectedProvince = "";
    public String selectedCity = "";
    public ProgressDialog loadingDialog;
    public HomeApi uploadPresenter;
    public final String CITY_DB_NAME = "province_city.db";
    /**
     * Columns read into each ProvinceCityArea by queryAreas and findProvinceIndex.
     */
    public String[] cityColumns = new String[]{"id", "name", "post", "level", "parent_id"};

    /**
     * If genres are not loaded yet, a ShopGenreChangeListener holding this activity is subscribed
     * to "all_genre_changed"; the static start method lets such a listener call back in here.
     * Otherwise it finds the wheel position of genreName and rebuilds the wheel.
     */
    private void loadGenres() {
        genreList = FilterHelper.getSortFilters();
        if (genreList == null || genreList.isEmpty()) {
            EventBus.getInstance().subscribe("all_genre_changed", new ShopGenreChangeListener(this));
        } else {
            int size = genreList.size();
            // The last matching name wins; if no name matches, genreIndex keeps its earlier value,
            // 0 at first. Example: genres [A, B, C] with genreName "B" give genreIndex 1.
            for (int i = 0; i < size; i++) {
                if (genreList.get(i).name.equals(genreName)) {
                    genreIndex = i;
                }
            }
            updateGenreWheel();
        }
    }

    /**
     * Wheel position of the chosen genre, set by loadGenres and onChanged and applied by
     * updateGenreWheel.
     */
    public int genreIndex = 0;

    /**
     * Static entry point so listener classes in another package can rerun the genre lookup.
     */
    public static void start(ShopProfileActivity shopProfileActivity) {
        shopProfileActivity.loadGenres();
    }

    /**
     * If the database cannot be opened, provinceList stays null and fillShopData skips all wheel
     * setup.
     */
    private void openCityDb() {
        cityDb = DatabaseManager.getInstance().openDatabase(CITY_DB_NAME);
        if (cityDb == null) {
            return;
        }
        provinceList = queryAreas(0, "0");
    }

    /**
     * With firstRegister equal to 1, the shop's values are not copied into the fields or views,
     * but the area wheels are still set up.
     */
    private void fillShopData() {
        final Shop shop = shopUser.getShop();
        if (shop == null) return;
        if (firstRegister != 1) {
            iconUrl = shop.getIcon();
            shopTitle = shop.getTitle();
            cityId = shop.getCityId();
            shopTel = shop.getTel();
            shopSummary = shop.getSummary();
            province = shop.getProvince();
            cityName = shop.getCityName();
            // Same format that area_confirm writes: province name directly followed by city name.
            regionText = shop.getProvince() + shop.getCityName();
            genreName = shop.getGenreName();
            shopAddress = shop.getAddress();
            genreId = shop.getGenreId();
            GlideManager.with(this)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_l)
                    .into(iconView);
            nickView.setText(shopTitle);
            locationView.setText(regionText);
            telView.setText(shopTel);
            introView.setText(shopSummary);
            genreView.setText(genreName);
            addressView.setText(shopAddress);
        }

        // City used to preselect the wheels: the shop's city, else the located current city, else
        // the default city.
        String cityNameTemp;
        if (TextUtils.isEmpty(shop.getCityName())) {
            City city = LocationHelper.getInstance().getCurrentCity();
            if (city == null) {
                city = LocationHelper.getDefaultCity();
            }
            cityNameTemp = city.getName();
        } else {
            cityNameTemp = shop.getCityName();
        }
        openCityDb();
        // Besides returning the city position, this call stores the province position in
        // cityIndex, so it must run before provinceWheel.setCurrentItem(cityIndex).
        final int position = findProvinceIndex(cityNameTemp);
        if (provinceList != null) {
            provinceWheel.setViewAdapter(new ProvinceCityAdapter(this, provinceList, ""));
            // This activity handles both wheels in onChanged, which keeps the city wheel and
            // selectedCity in step with later scrolling.
            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);
            provinceWheel.setCurrentItem(cityIndex);
            // Rebuilds the city list for the chosen province and selects the shop's city; a
            // position of -1 from findProvinceIndex becomes the first city.
            updateCityWheel(position);
            updateCitySelection();
        }
    }

    /**
     * Passes the name of the genre under the wheel's current position to FilterWheelAdapter,
     * registers this activity for changes, and then moves the wheel to genreIndex.
     */
    private void updateGenreWheel() {
        int index = genreWheel.getCurrentItem();
        Filter filter = genreList.get(index);
        if (genreList == null || genreList.size() < 1) {
            genreWheel.setViewAdapter(new ProvinceCityArrayAdapter<>(this, new String[]{""}));
        } else {
            genreWheel.setViewAdapter(new FilterWheelAdapter(this, genreList, filter.name));
        }
        genreWheel.addChangingListener(this);
        genreWheel.setCurrentItem(genreIndex);
    }

    /**
     * The four text editors share the dialog_edit_nick layout; they differ only in input type or
     * length limit, the view they prefill from and the positive-button listener.
     */
    private void showAddressDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);

        final EditText editNick = (EditText) view.findViewById(R.id.et_nick);
        editNick.setFocusable(true);
        editNick.setFocusableInTouchMode(true);
        editNick.requestFocus();
        // Schedules ShopProfileSoftInputHandler with a 300 ms delay, after the dialog has had time
        // to appear.
        focusEditText(editNick);
        editNick.setText(addressView.getText().toString());
        // Puts the cursor after the prefilled text.
        editNick.setSelection(editNick.getText().toString().length());

        CustomDialog customDialog = new CustomDialog();
        Bundle arguments = new Bundle();
        // Negative offset in pixels passed to the dialog under its move-up key; on a 2.0 density
        // screen, 60 dp gives -120.
        arguments.putInt("key:dialog:moveup:space", -DisplayUtils.dip2px(this, 60.0F));
        customDialog.setArguments(arguments);

        customDialog.setTitle("修改详细地址");
        customDialog.setCustomView(view);
        // The listener gets the EditText so it can read the entered address when the button is
        // pressed.
        customDialog.setPositiveButton("确定", new ShopProfileNickClickListener(this, editNick));
        customDialog.show(getSupportFragmentManager());
    }

    private void showIntroDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);

        final EditText editNick = (EditText) view.findViewById(R.id.et_nick);
        // Caps the summary at 28 characters; longer typed or pasted text is cut by the filter.
        editNick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        editNick.setFocusable(true);
        editNick.setFocusableInTouchMode(true);
        editNick.requestFocus();
        focusEditText(editNick);
        editNick.setText(introView.getText().toString());
        editNick.setSelection(editNick.getText().toString().length());

        CustomDialog customDialog = new CustomDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("key:dialog:moveup:space", -DisplayUtils.dip2px(this, 60.0F));
        customDialog.setArguments(arguments);

        customDialog.setTitle("修改商户介绍");
        customDialog.setCustomView(view);
        // The positive listener receives the EditText and reads the new summary from it.
        customDialog.setPositiveButton("确定", new ShopProfileNameSaveListener(this, editNick));
        customDialog.show(getSupportFragmentManager());
    }

    private void showNickDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);

        final EditText editNick = (EditText) view.findViewById(R.id.et_nick);
        editNick.setFocusable(true);
        editNick.setFocusableInTouchMode(true);
        editNick.requestFocus();
        focusEditText(editNick);
        editNick.setText(nickView.getText().toString());
        editNick.setSelection(editNick.getText().toString().length());


        CustomDialog customDialog = new CustomDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("key:dialog:moveup:space", -DisplayUtils.dip2px(this, 60.0F));
        customDialog.setArguments(arguments);

        customDialog.setTitle("修改昵称");
        customDialog.setCustomView(view);
        // Reached directly from layout_nick and through showNickDialogStatic.
        customDialog.setPositiveButton("确定", new ShopProfileSaveClickListener(this, editNick));
        customDialog.show(getSupportFragmentManager());
    }

    private void showTelDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);

        final EditText editNick = (EditText) view.findViewById(R.id.et_nick);
        // Phone input type, so the keyboard shows a phone keypad.
        editNick.setInputType(InputType.TYPE_CLASS_PHONE);
        editNick.setFocusable(true);
        editNick.setFocusableInTouchMode(true);
        editNick.requestFocus();
        focusEditText(editNick);
        editNick.setText(telView.getText().toString());
        editNick.setSelection(editNick.getText().toString().length());


        CustomDialog customDialog = new CustomDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("key:dialog:moveup:space", -DisplayUtils.dip2px(this, 60.0F));
        customDialog.setArguments(arguments);
        customDialog.setTitle("修改联系电话");
        customDialog.setCustomView(view);
        customDialog.setPositiveButton("确定", new ShopProfileDescSaveListener(this, editNick));
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Slides the genre picker up over the background frame and hides the save button until onClick
     * dismisses the picker through genre_confirm, genre_cancel or bg_frame.
     */
    private void showGenreOptions() {
        genreOptions.setVisibility(View.VISIBLE);
        backgroundFrame.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        genreOptions.startAnimation(animation);
        genreOptions.bringToFront();
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Only confirmation dialog here with no custom view; its button is handled by
     * ShopProfileRefreshClickListener, and it is reached through showNameWarningStatic.
     */
    private void showNameWarning() {
        CustomDialog tipsDialog = new CustomDialog();
        tipsDialog.setTitle("人要名，树要皮");
        tipsDialog.setPositiveButton("好的", new ShopProfileRefreshClickListener(this));
        tipsDialog.show(getSupportFragmentManager());
    }

    /**
     * Same slide-up behaviour as showGenreOptions, for the province/city picker; area_confirm,
     * area_cancel or bg_frame close it.
     */
    private void showAreaOptions() {
        areaOptions.setVisibility(View.VISIBLE);
        backgroundFrame.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        areaOptions.startAnimation(animation);
        areaOptions.bringToFront();
        saveButton.setVisibility(View.GONE);
    }

    public static void showNickDialogStatic(ShopProfileActivity shopProfileActivity) {
        shopProfileActivity.showNickDialog();
    }

    /**
     * Fixed file in the app's files directory; create=true replaces an existing file with an empty
     * one.
     */
    private Uri createCaptureUri(boolean create) {
        return createTempUri("temp_captrue.jpg", create);
    }

    private Uri createCropUri(boolean create) {
        return createTempUri("temp_crop.jpg", create);
    }

    /**
     * Reads the city list cached on the selected province by findAreas, so updateCityWheel must
     * have loaded it first; a province with no cities yields an empty string.
     */
    private void updateCitySelection() {
        int index = cityWheel.getCurrentItem();
        List<ProvinceCityArea> areas = provinceList.get(provinceWheel.getCurrentItem()).getAreas();
        selectedCity = (areas == null || areas.isEmpty()) ? "" : areas.get(index).getName();
    }

    /**
     * position -1 means the user scrolled the province wheel, so the city wheel goes back to its
     * first entry. Cities are level "1" rows whose parent_id is the province id, loaded once and
     * cached by findAreas.
     */
    private void updateCityWheel(int position) {
        int currentItem = provinceWheel.getCurrentItem();
        final ProvinceCityArea province = provinceList.get(currentItem);
        selectedProvince = province.getName();
        List<ProvinceCityArea> cityList;
        cityList = findAreas(province.getId(), provinceList, "1");
        if (cityList == null || cityList.size() < 1) {
            // A single empty entry keeps the wheel showing something when a province has no
            // cities.
            cityWheel.setViewAdapter(new ProvinceCityArrayAdapter<String>(this, new String[]{""}));
        } else {
            cityWheel.setViewAdapter(new ProvinceCityAdapter(this, cityList, province.getName()));
        }
        if (position == -1) {
            position = 0;
        }
        cityWheel.setCurrentItem(position);
        // Runs after setCurrentItem so selectedCity matches the city now under the wheel.
        updateCitySelection();
    }

    /**
     * Posts the text to the scan endpoint, and ShopProfileNickSaveResponseHandler handles the
     * reply through this activity.
     */
    private void checkTextContent(String text) {
        ApiRequest request = new ApiRequest(GREEN_TEXT_SCAN_PATH, "POST", true);
        request.putParam("content", text);
        new UpdateCheckTask(new ShopProfileNickSaveResponseHandler(this)).execute(request);
    }

    /**
     * Returns the index of the named city within its province and stores the province index in cityIndex.
     */
    private int findProvinceIndex(String cityNameTemp) {
        // Without a database the result is 0 and cityIndex is left unchanged.
        if (cityDb == null) {
            return 0;
        }
        ProvinceCityArea temp = new ProvinceCityArea();
        if (cityDb.isOpen()) {
            // Prefix match on city (level "1") names; if several rows match, temp holds the values
            // of the last one.
            Cursor cursor = cityDb.query("city", cityColumns, "level=? and name like ?", new String[]{"1", cityNameTemp + "%"}, null, null, null);
            while (cursor.moveToNext()) {
                final int idId = cursor.getColumnIndex("id");
                final int nameIndex = cursor.getColumnIndex("name");
                final int postIndex = cursor.getColumnIndex("post");
                final int levelIndex = cursor.getColumnIndex("level");
                final int parentIdIndex = cursor.getColumnIndex("parent_id");
                temp.setId(cursor.getInt(idId));
                temp.setName(cursor.getString(nameIndex));
                temp.setPost(cursor.getString(postIndex));
                temp.setLevel(cursor.getInt(levelIndex));
                temp.setParentId(cursor.getInt(parentIdIndex));
            }
            cursor.close();
        }
        // The matched city's parent id picks its province, whose city list findAreas loads and
        // caches.
        List<ProvinceCityArea> areas2 = findAreas(temp.getParentId(), provinceList, "1");
        // No province has that id, so the result is 0 and cityIndex is left unchanged.
        if (areas2 == null) {
            return 0;
        }
        // Position in provinceList of the province that owns these cities; fillShopData uses it as
        // the province wheel position.
        cityIndex = findCityIndex(areas2);
        for (ProvinceCityArea area : areas2) {
            if (area.getId() == temp.getId()) {
                return areas2.indexOf(area);
            }
        }
        // City not found in its province's list; updateCityWheel treats -1 as the first city.
        return -1;
    }

    /**
     * Default (unsigned) statuses for agreement types 2 and 3.
     */
    public List<AgreementStatus> createAgreementStatuses() {

        List<AgreementStatus> list = new ArrayList<>();

        // The loop bounds make exactly two entries, types 2 and 3; onSuccess overwrites their
        // status with server values.
        for (int i = 2; i < 4; i++) {
            AgreementStatus kv = new AgreementStatus(0, i);
            list.add(kv);
        }

        return list;
    }

    /**
     * Shows the loading dialog and requests the current user's details, sending -1 when there is
     * no session user; ShopUserDetailHandler handles the reply.
     */
    public void loadAgreementStatus() {
        showLoading();
        genreRequest = UserSession.getInstance().getUserDetail(
                new ShopUserDetailHandler(this),
                UserSession.getInstance().currentUser == null ? -1L : UserSession.getInstance().currentUser.getId());
    }

    public void showLoading() {
        loadingDialog = ViewHelper.createProgressDialogWithMessage(this, getString(R.string.loading));
        // Touches outside the dialog don't dismiss it; cancelling it (for example with back) goes
        // to ShopProfileCancelListener.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new ShopProfileCancelListener(this));
        // Any exception from show is ignored, so the request continues without a visible dialog.
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Three routes: agreement signing results, request code 19 chaining to authentication, and
     * image results (3 for the crop file, 188 for the picker).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGN_AGREEMENT && resultCode == RESULT_OK) {
            // Reads the same key that onSuccess put into the launching intent; -1 if it is
            // missing, which matches neither row.
            int type = data.getIntExtra("key:sign:agreement:type", -1);

            // After signing, the row shows the signed state and its click now opens the document
            // with no signing extras, only for viewing.
            if (type == 2) {
                shopAgreementText.setText("已签署");
                shopAgreementText.setTextColor(getResources().getColor(R.color.main_tips2));

                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                intent.putExtra("reg_agreement_url", ApiConfig.BASE_URL + "/assets/shop/setagree.html");
                intent.putExtra("reg_type", 1);

                shopAgreementLayout.setOnClickListener(new ShopProfileResultLaunchListener(this, intent));
            }

            if (type == 3) {
                cashFlowAgreementText.setText("已签署");
                cashFlowAgreementText.setTextColor(getResources().getColor(R.color.main_tips2));

                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("reg_type", 1);
                intent.putExtra("reg_agreement_url", ApiConfig.BASE_URL + "/assets/shop/comagree.html");
                intent.putExtra("reg_agreement_title", "平台资金流动规范");

                cashFlowAgreementLayout.setOnClickListener(new ShopProfileResultLaunchListener(this, intent));
            }
            // Returns so agreement results never reach the image handling below.
            return;
        }

        // A successful result for request 19 leads straight to ShopAuthenticateActivity, whose
        // result comes back under request code 33.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, ShopAuthenticateActivity.class), 33);
            return;
        }

        // Any exception while reading or decoding the image ends in the toast below instead of a
        // crash.
        try {
            ContentResolver resolver = getContentResolver();

            // Only RESULT_OK is handled; cancelled or failed results leave iconFile and the icon
            // view as they were.
            switch (resultCode) {
                case RESULT_OK:
                    // Loads the cropped temp file and rotates it by the angle BitmapUtils reads
                    // from that file.
                    if (requestCode == 3) {
                        Uri uriBackCut = createCropUri(false);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uriBackCut);
                        String pathName = uriBackCut.getPath();
                        int degree = BitmapUtils.readPictureDegree(pathName);
                        Bitmap bempAfterRotate = BitmapUtils.rotateBitmap(degree, bitmap);
                        // The original is recycled only when rotation produced a separate bitmap;
                        // recycling the same object would free the bitmap about to be displayed.
                        if (bempAfterRotate != bitmap) {
                            bitmap.recycle();
                        }
                        if (bempAfterRotate != null) {
                            // Pointing iconFile at the crop file makes btn_save upload it.
                            iconFile = new File(uriBackCut.getPath());
                            iconView.setImageBitmap(bempAfterRotate);
                        }
                    } else if (requestCode == 188) {
                        // 188 is the request code given to PictureSelector in onClick, where
                        // selection is limited to exactly one image, so index 0 exists.
                        List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                        // The compressed file is what gets uploaded, while the preview below loads
                        // the cropped path.
                        iconFile = new File(mSelectList.get(0).getCompressPath());

                        Glide.with(this)
                                .load(mSelectList.get(0).getCutPath())
                                .centerCrop()
                                .placeholder(R.drawable.default_loading)
                                .transform(new BitmapTransformation[]{new ImageTransformation(this)})
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(iconView);
                    } else {
                        // Other successful results go to the base class.
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "你要上传的图片，暂时不在服务区~", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Set only by the cases that animate a picker closed.
        Animation animation = null;
        switch (v.getId()) {
            case R.id.layout_nick:
                showNickDialog();
                break;
            case R.id.layout_icon:
                // Opens the gallery with camera for a single image, cropped to a 1:1 square and
                // compressed; the result returns with request code 188.
                PictureSelector.create(ShopProfileActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(1)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(true)
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(true)
                        .cropCompressQuality(50)
                        .forResult(188);
                break;
            case R.id.layout_location:
                showAreaOptions();
                break;
            case R.id.layout_shop_tel:
                showTelDialog();
                break;
            // Commits the wheel selection; for example province "P" and city "C" give "PC" in both
            // locationView and regionText, and cityName/province get "C" and "P" separately.
            case R.id.area_confirm:
                locationView.setText(selectedProvince + selectedCity);
                regionText = selectedProvince + selectedCity;
                cityName = selectedCity;
                province = selectedProvince;
                animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                areaOptions.startAnimation(animation);
                areaOptions.setVisibility(View.GONE);
                backgroundFrame.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_shop_intro:
                showIntroDialog();
                break;
            // A newly picked icon is uploaded first; otherwise the shop's existing icon URL is
            // submitted directly, and nothing happens when the user has no shop.
            case R.id.btn_save:
                if (iconFile == null) {
                    if (shopUser.getShop() != null) {
                        submitShopInfo(shopUser.getShop().getIcon(), shopUser.getShop().getIcon());
                    }
                } else {
                    uploadIcon(iconFile);
                }
                break;
            case R.id.layout_address:
                showAddressDialog();
                break;
            // Tapping the background closes whichever picker is open, and both share one out
            // animation.
            case R.id.bg_frame:
                animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                areaOptions.startAnimation(animation);
                areaOptions.setVisibility(View.GONE);
                genreOptions.startAnimation(animation);
                genreOptions.setVisibility(View.GONE);
                backgroundFrame.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            case R.id.area_cancel:
                animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                areaOptions.startAnimation(animation);
                areaOptions.setVisibility(View.GONE);
                backgroundFrame.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_category:
                showGenreOptions();
                break;
            case R.id.genre_cancel:
                animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                genreOptions.startAnimation(animation);
                genreOptions.setVisibility(View.GONE);
                backgroundFrame.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            // At position 0 the first genre is read directly, because the pending fields come only
            // from onChanged, which may never fire if the wheel never leaves 0; at any other
            // position the values recorded by onChanged are used.
            case R.id.genre_confirm:
                if (genreList != null && !genreList.isEmpty()) {
                    genreView.setText(genreWheel.getCurrentItem() == 0 ? genreList.get(0).name : pendingGenreName);
                    genreId = genreWheel.getCurrentItem() == 0 ? genreList.get(0).id : pendingGenreId;
                    genreName = genreWheel.getCurrentItem() == 0 ? genreList.get(0).name : pendingGenreName;
                }
                animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                genreOptions.startAnimation(animation);
                genreOptions.setVisibility(View.GONE);
                backgroundFrame.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Views must be bound before fillShopData, which writes to them and sets up the wheels, and
     * firstRegister must be read before it because it decides whether fields are prefilled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_profile);
        setActionBarTitle(R.string.fun_shop_data);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        iconView = (RoundImageView) findViewById(R.id.icon);
        nickView = (TextView) findViewById(R.id.tv_nick);
        locationView = (TextView) findViewById(R.id.tv_location);
        telView = (TextView) findViewById(R.id.tv_shop_tel);
        introView = (TextView) findViewById(R.id.tv_intro);
        saveButton = (Button) findViewById(R.id.btn_save);
        backgroundFrame = findViewById(R.id.bg_frame);
        areaOptions = findViewById(R.id.area_options);
        provinceWheel = (WheelView) findViewById(R.id.wheel_province);
        cityWheel = (WheelView) findViewById(R.id.wheel_city);

        addressView = (TextView) findViewById(R.id.address_detail);

        genreView = (TextView) findViewById(R.id.genre);
        genreWheel = (WheelView) findViewById(R.id.wheel_genre);
        genreOptions = findViewById(R.id.genre_options);

        agreementLayout = (LinearLayout) findViewById(R.id.layout_agreement);

        shopAgreementLayout = (RelativeLayout) findViewById(R.id.layout_shop_agreement);
        cashFlowAgreementLayout = (RelativeLayout) findViewById(R.id.layout_platform_cash_flow_standard);
        shopAgreementText = (TextView) findViewById(R.id.tv_shop_agreement);
        cashFlowAgreementText = (TextView) findViewById(R.id.tv_platform_cash_flow_standard);

        findViewById(R.id.layout_icon).setOnClickListener(this);
        findViewById(R.id.layout_nick).setOnClickListener(this);
        findViewById(R.id.layout_location).setOnClickListener(this);
        findViewById(R.id.layout_shop_tel).setOnClickListener(this);
        findViewById(R.id.area_confirm).setOnClickListener(this);
        findViewById(R.id.layout_shop_intro).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.layout_address).setOnClickListener(this);
        findViewById(R.id.bg_frame).setOnClickListener(this);
        findViewById(R.id.area_cancel).setOnClickListener(this);
        findViewById(R.id.layout_category).setOnClickListener(this);
        findViewById(R.id.genre_cancel).setOnClickListener(this);
        findViewById(R.id.genre_confirm).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            firstRegister = intent.getIntExtra(EXTRA_FIRST_REGISTER, 0);
        }
        shopUser = UserSession.getInstance().currentUser;
        if (shopUser != null) {
            // Without a session user, no shop values are loaded and the area wheels stay empty.
            fillShopData();
        }

        // The user-detail request always runs, and the agreement list is requested only when this
        // is not a first registration.
        loadAgreementStatus();
        if (firstRegister == 0) {
            uploadPresenter = new MiscApi();
            // This activity receives the reply as the AgreementCallback in onSuccess or onError.
            uploadPresenter.loadAgreements(this);
        }

        provinceWheel.setShadowColor(Constants.OVERLAY_COLORS);
        cityWheel.setShadowColor(Constants.OVERLAY_COLORS);
        genreWheel.setShadowColor(Constants.OVERLAY_COLORS);

        // Runs after fillShopData has set genreName, so the lookup can find the shop's current
        // genre.
        loadGenres();
    }

    /**
     * Closes the city database and releases its DatabaseManager entry, then clears the field so no
     * later call uses a closed handle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cityDb != null && cityDb.isOpen()) {
            cityDb.close();
            DatabaseManager.getInstance().closeDatabase(CITY_DB_NAME);
            cityDb = null;
        }
    }

    /**
     * Only the tips text is shown; the first argument is not used.
     */
    @Override
    public void onError(String s, String tips) {
        ToastUtils.showToast(this, tips);
    }

    /**
     * Makes the agreement section visible and copies server statuses onto the two defaults by
     * matching type, so a type the server leaves out keeps its default and, with duplicate types,
     * the last one wins.
     */
    @Override
    public void onSuccess(List<AgreementStatus> agreementStatuses) {
        agreementLayout.setVisibility(View.VISIBLE);

        List<AgreementStatus> analytics = createAgreementStatuses();
        for (AgreementStatus kv : analytics) {
            for (AgreementStatus agreementStatus : agreementStatuses) {
                if (kv.type == agreementStatus.type) {
                    kv.status = agreementStatus.status;
                }
            }
        }

        for (AgreementStatus kv : analytics) {

            if (kv.type == 2) {
                final Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("reg_type", 1);
                intent.putExtra("reg_agreement_url", ApiConfig.BASE_URL + "/assets/shop/setagree.html");
                intent.putExtra("key:sign:agreement:type", kv.type);


                // Status 1 or 4 counts as signed; any other value shows unsigned and adds the
                // signing extras so the opened page allows signing and returns a result.
                if (kv.status == 1 || kv.status == 4) {
                    shopAgreementText.setText("已签署");
                    shopAgreementText.setTextColor(getResources().getColor(R.color.main_tips2));
                } else {
                    shopAgreementText.setText("未签署");
                    shopAgreementText.setTextColor(getResources().getColor(R.color.main_red));
                    intent.putExtra("key:sign:agreement", true);
                    intent.putExtra("key:sign:agreement:return", true);
                }

                // The click listener receives the prepared intent for this activity to launch.
                shopAgreementLayout.setOnClickListener(new ShopProfileActivityResultClickListener(this, intent));
            }

            if (kv.type == 3) {
                final Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("reg_type", 1);
                intent.putExtra("reg_agreement_url", ApiConfig.BASE_URL + "/assets/shop/comagree.html");
                intent.putExtra("reg_agreement_title", "平台资金流动规范");
                intent.putExtra("key:sign:agreement:type", kv.type);

                // Same signed/unsigned rule as type 2, applied to the cash-flow agreement row.
                if (kv.status == 1 || kv.status == 4) {
                    cashFlowAgreementText.setText("已签署");
                    cashFlowAgreementText.setTextColor(getResources().getColor(R.color.main_tips2));

                } else {
                    cashFlowAgreementText.setText("未签署");
                    cashFlowAgreementText.setTextColor(getResources().getColor(R.color.main_red));
                    intent.putExtra("key:sign:agreement", true);
                    intent.putExtra("key:sign:agreement:return", true);
                }

                // Type 3 uses a different listener class from type 2 for the same kind of intent.
                cashFlowAgreementLayout.setOnClickListener(new ShopProfileFinishResultClickListener(this, intent));
            }

        }
    }

    /**
     * Compares each province id with the parent id of the first city in the list and returns that
     * province's position, or -1 if none matches.
     */
    private int findCityIndex(List<ProvinceCityArea> areas2) {
        for (ProvinceCityArea area : provinceList) {
            if (area.getId() == areas2.get(0).getParentId()) {
                return provinceList.indexOf(area);
            }
        }
        return -1;
    }

    /**
     * Wraps createTempFile in a file Uri.
     */
    private Uri createTempUri(String name, boolean create) {
        return Uri.fromFile(createTempFile(name, create));
    }

    /**
     * Returns all rows with the given level and parent_id, an empty list when none match, or null
     * when the database is closed. For example, (0, "0") gives the provinces and (provinceId, "1")
     * that province's cities.
     */
    private List<ProvinceCityArea> queryAreas(int parentId, String level) {
        if (cityDb.isOpen()) {
            Cursor cursor = cityDb.query("city", cityColumns, "level=? and parent_id=?", new String[]{level, parentId + ""}, null, null, null);
            final List<ProvinceCityArea> provinces = new ArrayList<ProvinceCityArea>();
            ProvinceCityArea temp;
            while (cursor.moveToNext()) {
                final int idId = cursor.getColumnIndex("id");
                final int nameIndex = cursor.getColumnIndex("name");
                final int postIndex = cursor.getColumnIndex("post");
                final int levelIndex = cursor.getColumnIndex("level");
                final int parentIdIndex = cursor.getColumnIndex("parent_id");
                temp = new ProvinceCityArea();
                temp.setId(cursor.getInt(idId));
                temp.setName(cursor.getString(nameIndex));
                temp.setPost(cursor.getString(postIndex));
                temp.setLevel(cursor.getInt(levelIndex));
                temp.setParentId(cursor.getInt(parentIdIndex));
                provinces.add(temp);
            }
            cursor.close();
            return provinces;
        }

        return null;
    }

    public static void showNameWarningStatic(ShopProfileActivity shopProfileActivity) {
        shopProfileActivity.showNameWarning();
    }

    public static void fillShopDataStatic(ShopProfileActivity shopProfileActivity) {
        shopProfileActivity.fillShopData();
    }

    public static void checkTextContentStatic(ShopProfileActivity shopProfileActivity, String s) {
        shopProfileActivity.checkTextContent(s);
    }

    public static void submitShopInfoStatic(ShopProfileActivity shopProfileActivity, String icon, String mEtTitle) {
        shopProfileActivity.submitShopInfo(icon, mEtTitle);
    }

    /**
     * A null icon URL stops with a toast, and any empty required text field stops with another
     * toast. Otherwise a progress dialog is shown and handed to ShopProfileSaveHandler along with
     * the editShop request.
     */
    private void submitShopInfo(String iconUrl, String mEtTitle) {
        if (iconUrl == null) {
            Toast.makeText(this, "头像未上传~", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each of these six fields must be non-empty; genreId is not checked.
        if (TextUtils.isEmpty(shopTel) || TextUtils.isEmpty(shopTitle) || TextUtils.isEmpty(shopSummary) || TextUtils.isEmpty(genreName) || TextUtils.isEmpty(shopAddress) || TextUtils.isEmpty(regionText)) {
            Toast.makeText(this, "以上资料均为必填!~", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传资料中，请稍候");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        String params;

        // Only the part before the first '!' is sent as the icon
        if (iconUrl.contains("!")) {
            // For example "a/b.jpg!thumb" becomes "a/b.jpg".
            params = iconUrl.split("!")[0];
        } else {
            params = iconUrl;
        }

        ShopApi.editShop(
                params,
                shopTitle,
                shopSummary,
                shopTel,
                genreId,
                cityName,
                province,
                shopAddress,
                new ShopProfileSaveHandler(this, progressDialog));
    }

    /**
     * Finds the entry whose id equals parentId and queries its child rows only the first time,
     * caching them on that entry so scrolling back to a province does not query again; returns
     * null if no entry matches.
     */
    private List<ProvinceCityArea> findAreas(int parentId, List<ProvinceCityArea> areas, String level) {
        for (ProvinceCityArea area : areas) {
            if (area.getId() == parentId) {
                if (area.getAreas() == null) {
                    area.setAreas(queryAreas(parentId, level));
                }
                return area.getAreas();
            }
        }
        return null;
    }

    /**
     * Tells the three wheels apart by identity: a province change resets the city wheel, a city
     * change updates selectedCity, and a genre change records the pending genre and its position.
     */
    @Override
    public void onChanged(WheelView wheelView, int i, int i1) {
        if (wheelView == provinceWheel) {
            updateCityWheel(-1);
        } else if (wheelView == cityWheel) {
            updateCitySelection();
        } else if (wheelView == genreWheel) {
            pendingGenreName = genreList.get(genreWheel.getCurrentItem()).name;
            pendingGenreId = genreList.get(genreWheel.getCurrentItem()).id;
            genreIndex = genreWheel.getCurrentItem();
        }
    }

    /**
     * Resolves the name inside the app's files subdirectory. With create true and an existing
     * file, it deletes and recreates it empty, returning null if recreation fails; a file that
     * does not exist is returned without being created.
     */
    private File createTempFile(String fileName, boolean create) {

        File output = StorageUtils.getFilesSubDir(ZhoumoApp.getAppContext(), fileName);
        if (create && output.exists()) {
            output.delete();

            try {
                output.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                output = null;
            }
        }
        return output;
    }

    /**
     * Uploads the file under the "poi" category; ShopProfileUploadHandler receives this activity
     * and the progress dialog shown here.
     */
    private void uploadIcon(File temp) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传头像中，请稍候");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        new MiscApi().uploadFile("poi", temp, new ShopProfileUploadHandler(this, progressDialog));
    }

    /**
     * The handler receives the EditText and an empty message after 300 ms.
     */
    private void focusEditText(EditText editText) {
        new ShopProfileSoftInputHandler(this, editText).sendEmptyMessageDelayed(0, 300L);
    }
}
