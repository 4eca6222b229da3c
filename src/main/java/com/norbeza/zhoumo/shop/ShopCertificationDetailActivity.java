/*
 * Lets a shop owner upload certification photos as personal (1) or company (2). onCreate closes
 * the screen if no user is logged in. Otherwise it builds a CertificationPresenter from this view,
 * the launching intent and the app database. The CertificationDetailView methods here draw what
 * the presenter reports: grid items, which type toggle applies, footer text, the reject reason and
 * dialogs. A tap on a photo cell calls onSelected, which remembers the item and opens the image
 * picker under request code 188. onActivityResult stores the compressed path into that item. The
 * type buttons, the footer button and Back each pass certificationType to the presenter. While
 * shown, photo_deleted events clear the URL of one cell.
 */
package com.norbeza.zhoumo.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.ExpandableGridView;

import app.adapter.CertificationAdapter;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.shop.certification.CertificationDetailView;
import app.shop.certification.CertificationListView;
import app.shop.certification.CertificationPresenter;
import app.shop.certification.CertificationRunnable;
import app.shop.certification.DialogDismissListener;
import app.shop.certification.DismissDialogListener;
import app.shop.certification.SaveDraftClickListener;
import app.shop.certification.SubmitClickListener;
import app.user.UserSession;
import app.util.ToastUtils;

import java.util.List;

public class ShopCertificationDetailActivity extends BaseActionBarActivity implements CertificationDetailView, View.OnClickListener,
        EventListener,CertificationAdapter.CertificationListener {

    //商家认证
    public static final String EVENT_SUBMIT_SUCCESS = "submit_success";

    /**
     * These values differ from the constants of the same names in AuthenticatedFragment, where
     * company is 0, so the two sets cannot be swapped.
     */
    public static final int STATUS_PERSONAL = 1;
    public static final int STATUS_COMPANY = 2;

    /**
     * The two flags are kept opposite each other and start on personal, matching the default
     * certificationType.
     */
    public boolean personSelected = true;
    public boolean companySelected = false;
    public CertificationListView presenter;

    // 记录当前认证类型（1个人，2企业）
    public int certificationType = STATUS_PERSONAL;

    public TextView qualityText;
    public RelativeLayout mainCertificationView;

    public Button personButton;
    public Button companyButton;

    public ExpandableGridView certificationGrid;

    public CertificationAdapter photoAdapter;
    public TextView mainCertificationText;
    public Button footButton;
    public TextView rejectReasonText;
    public ProgressDialog progressDialog;
    public SQLiteWrapper database;

    /**
     * showProgress shows the loading text only for ACTION_EDIT; any other action value gets the
     * submit text.
     */
    public static final int ACTION_EDIT = 0x01;
    public static final int ACTION_SUBMIT = 0x02;

    public CertificationData selectedData;

    /**
     * These static accessors expose the presenter and the current type to code that holds only the
     * activity.
     */
    public static CertificationListView getPresenter(ShopCertificationDetailActivity activity) {
        return activity.presenter;
    }

    public static int getCertificationType(ShopCertificationDetailActivity activity) {
        return activity.certificationType;
    }

    @Override
    public void showProgress(int action) {
        // A new dialog is created on each call and stored in the field, so later dismiss calls
        // reach only the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(ACTION_EDIT == action ? R.string.loading : R.string.submit));
        progressDialog.show();
    }

    @Override
    public void showDetails(int type, List<CertificationData> personData, List<CertificationData> companyData) {
        personButton.setEnabled(true);
        companyButton.setEnabled(true);
        // Both toggles appear only when both lists have items; if either list is empty, the
        // single-type label is shown instead.
        if (!personData.isEmpty() && !companyData.isEmpty()) {
            companyButton.setVisibility(View.VISIBLE);
            personButton.setVisibility(View.VISIBLE);
            mainCertificationText.setVisibility(View.GONE);
        } else {
            companyButton.setVisibility(View.GONE);
            personButton.setVisibility(View.GONE);
            mainCertificationText.setVisibility(View.VISIBLE);
        }
        // This assumes showItems or appendItems has already created photoAdapter.
        photoAdapter.setMode(type);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearForm() {
        // Any progress dialog is closed before the exit prompt; confirming goes to
        // SaveDraftClickListener and cancelling to DialogDismissListener.
        if (progressDialog != null) progressDialog.dismiss();
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage("是否退出此处编辑");
        dialog.setPositiveButton("退出", new SaveDraftClickListener(this));
        dialog.setNegativeButton("取消", new DialogDismissListener(this, dialog));
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void showFieldError(String name, int index) {
        // The given name is stored as the URL of the cell at index.
        photoAdapter.setUrl(name, index);
    }

    @Override
    public void setEditable(boolean editable, int index) {
        if (progressDialog != null) progressDialog.dismiss();
        // The cell's required flag is updated either way, but the upload prompt toast appears only
        // when editable is true.
        photoAdapter.setRequired(editable, index);
        if (editable) {
            ToastUtils.showToast(this, "请上传认证资料", Toast.LENGTH_SHORT);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showName(String value) {
        if (progressDialog != null) progressDialog.dismiss();
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(value);
        // This button only closes the dialog, while the same button in showAddress hands off to
        // SubmitClickListener.
        dialog.setNegativeButton("我知道了", new DismissDialogListener(this, dialog));
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void showAddress(String value) {
        if (progressDialog != null) progressDialog.dismiss();
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(value);
        dialog.setNegativeButton("我知道了", new SubmitClickListener(this));
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onSelected(CertificationData data) {
        // The tapped item is remembered so that onActivityResult knows which cell receives the
        // photo; request code 188 links the two.
        selectedData = data;
        // The picker allows images only, exactly one (both minimum and maximum are 1), with camera
        // capture, compression, four columns and 160×160 thumbnails.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, so the selected item keeps its previous
        // URL.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //相册
                    if (selectList == null || selectList.isEmpty()) {
                        Toast.makeText(this, R.string.no_photo_selected, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        int size = selectList.size();
                        for (int i = 0; i < size; i++) {
                            LocalMedia media = selectList.get(i);
                            // The compressed path is used because compress(true) was requested;
                            // each item overwrites the same selectedData, so if two came back, the
                            // second path would be the one kept.
                            String path = media.getCompressPath();
                            if (null != selectedData) {
                                selectedData.setUrl(path);
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                        // refresh runs once after all items are written.
                        photoAdapter.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setCount(int status, int changeStatus) {
        // For status 0, 2 or 3 the footer reads 提交审核 only when changeStatus is 7; otherwise it
        // reads 修改 and both type buttons are locked. Any other status always gives 提交审核. For
        // example, status 2 with changeStatus 5 gives 修改 with both buttons disabled.
        if (status == 0 || status == 2 || status == 3) {
            if (changeStatus == 7) {
                footButton.setText("提交审核");
            } else {
                footButton.setText("修改");
                companyButton.setEnabled(false);
                personButton.setEnabled(false);
            }
        } else {
            footButton.setText("提交审核");

        }
    }

    @Override
    public void setFieldValue(String name, int index) {
        // The update is posted with runOnUiThread, so callers on other threads can use it; on the
        // UI thread it runs at once.
        runOnUiThread(new CertificationRunnable(this, name, index));
    }

    @Override
    public void showMessage(int status, String message) {
        // Only status 1 shows the reject reason; other statuses leave the text view as it was
        // rather than hiding it.
        if (status == 1) {
            rejectReasonText.setText(message);
            rejectReasonText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is opened before the layout because it is handed to the presenter at the
        // end of onCreate.
        database = SQLiteWrapper.getInstance(ZhoumoApp.getInstance().getConfig().database);
        setContentView(R.layout.activity_shop_certification_detail);
        qualityText = (TextView) findViewById(R.id.quality_certification);
        mainCertificationView = (RelativeLayout) findViewById(R.id.main_certification_view);
        personButton = (Button) findViewById(R.id.btn_person);
        companyButton = (Button) findViewById(R.id.btn_company);
        certificationGrid = (ExpandableGridView) findViewById(R.id.certification_view);
        mainCertificationText = (TextView) findViewById(R.id.main_certification_text);
        footButton = (Button) findViewById(R.id.foot_btn);
        rejectReasonText = (TextView) findViewById(R.id.reject_reason);
        setActionBarTitle(R.string.apply_for_certification);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        boolean loggedIn = UserSession.getInstance().isLoggedIn();
        // On a missing login the activity finishes and returns before the presenter is built or
        // any click listener is set.
        if (!loggedIn) {
            ToastUtils.showToast(getApplication(), "登录异常，请退出重新登录！");
            finish();
            return;
        }
        presenter = new CertificationPresenter(this, this, getIntent(), database);
        companyButton.setOnClickListener(this);
        personButton.setOnClickListener(this);
        footButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_person:
                // Tapping the type that is already selected does nothing; otherwise the styles
                // swap, the presenter is told and certificationType follows.
                if (!personSelected) {
                    personSelected = true;
                    companySelected = false;
                    personButton.setBackgroundResource(R.drawable.shape_red_bg);
                    companyButton.setBackgroundResource(R.drawable.shape_main_red_bg);
                    personButton.setTextColor(getResources().getColor(R.color.white));
                    companyButton.setTextColor(getResources().getColor(R.color.main_red));
                    presenter.setSubmitState(personSelected, STATUS_PERSONAL);
                    certificationType = STATUS_PERSONAL;
                }
                break;
            case R.id.btn_company:
                if (!companySelected) {
                    companySelected = true;
                    personSelected = false;
                    companyButton.setBackgroundResource(R.drawable.shape_red_bg);
                    personButton.setBackgroundResource(R.drawable.shape_main_red_bg);
                    companyButton.setTextColor(getResources().getColor(R.color.white));
                    personButton.setTextColor(getResources().getColor(R.color.main_red));
                    presenter.setSubmitState(companySelected, STATUS_COMPANY);
                    certificationType = STATUS_COMPANY;
                }
                break;
            case R.id.foot_btn:
                // The footer button only hands the current type to the presenter, which decides
                // what happens next.
                presenter.setPageIndex(certificationType);
                break;
        }
    }

    @Override
    public void showItems(List<CertificationData> dataList, int type, int mode) {
        // An empty list keeps the previous adapter and grid contents.
        if (dataList.isEmpty()) {
            return;
        }
        // A fresh adapter holding only this list replaces the old one. Its listener is this
        // activity, so cell taps reach onSelected.
        photoAdapter = new CertificationAdapter(this, type);
        photoAdapter.clearItems();
        photoAdapter.addItems(dataList);
        certificationGrid.setAdapter(photoAdapter);
        photoAdapter.setListener(this);
        photoAdapter.setMode(mode);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<CertificationData> dataList, int type, int mode) {
        if (dataList.isEmpty()) {
            return;
        }
        // This builds a fresh adapter from dataList, exactly as showItems does, so earlier items
        // are replaced rather than kept.
        photoAdapter = new CertificationAdapter(this, type);
        photoAdapter.clearItems();
        photoAdapter.addItems(dataList);
        certificationGrid.setAdapter(photoAdapter);
        photoAdapter.setListener(this);
        photoAdapter.setMode(mode);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never closes the screen by itself; the presenter
        // receives the current type and decides.
        presenter.showStatus(certificationType);
    }

    /**
     * 判断对应提交结果,显示对应信息
     *
     * @param personImages
     * @param companyImages
     * @param type
     * @param status
     */
    @Override
    public void showPairs(List<CertificationData> personImages, List<CertificationData> companyImages, int type, int status) {
        // Only company images gives the company label and type 2, and only person images gives the
        // personal label and type 1. Both or neither shows the toggles, and the type then decides.
        // For example, type 2 with status 1 leaves both toggles visible without restyling them or
        // calling setSubmitState. Type 2 with any other status restyles them, informs the
        // presenter and replaces them with the 企业 label.
        if (personImages.isEmpty() && !companyImages.isEmpty()) {
            companyButton.setVisibility(View.GONE);
            personButton.setVisibility(View.GONE);
            mainCertificationText.setVisibility(View.VISIBLE);
            mainCertificationText.setText("企业");
            certificationType = STATUS_COMPANY;
        } else if (!personImages.isEmpty() && companyImages.isEmpty()) {
            companyButton.setVisibility(View.GONE);
            personButton.setVisibility(View.GONE);
            mainCertificationText.setVisibility(View.VISIBLE);
            mainCertificationText.setText("个人");
            certificationType = STATUS_PERSONAL;
        } else {
            // This default stands when type is neither 1 nor 2, in which case neither selection
            // flag is changed.
            certificationType = STATUS_PERSONAL;
            companyButton.setVisibility(View.VISIBLE);
            personButton.setVisibility(View.VISIBLE);
            mainCertificationText.setVisibility(View.GONE);
            if (type == STATUS_COMPANY) {
                companySelected = true;
                personSelected = false;
                if (status == 1) {
                    companyButton.setVisibility(View.VISIBLE);
                    personButton.setVisibility(View.VISIBLE);
                    mainCertificationText.setVisibility(View.GONE);
                } else {
                    companyButton.setBackgroundResource(R.drawable.shape_red_bg);
                    personButton.setBackgroundResource(R.drawable.shape_main_red_bg);
                    companyButton.setTextColor(getResources().getColor(R.color.white));
                    personButton.setTextColor(getResources().getColor(R.color.main_red));
                    presenter.setSubmitState(companySelected, STATUS_COMPANY);
                    companyButton.setVisibility(View.GONE);
                    personButton.setVisibility(View.GONE);
                    mainCertificationText.setVisibility(View.VISIBLE);
                    mainCertificationText.setText("企业");
                }
                certificationType = STATUS_COMPANY;
            } else if (type == STATUS_PERSONAL) {
                personSelected = true;
                companySelected = false;
                if (status == 1) {
                    companyButton.setVisibility(View.VISIBLE);
                    personButton.setVisibility(View.VISIBLE);
                    mainCertificationText.setVisibility(View.GONE);
                } else {
                    personButton.setBackgroundResource(R.drawable.shape_red_bg);
                    companyButton.setBackgroundResource(R.drawable.shape_main_red_bg);
                    personButton.setTextColor(getResources().getColor(R.color.white));
                    companyButton.setTextColor(getResources().getColor(R.color.main_red));
                    presenter.setSubmitState(personSelected, STATUS_PERSONAL);
                    companyButton.setVisibility(View.GONE);
                    personButton.setVisibility(View.GONE);
                    mainCertificationText.setVisibility(View.VISIBLE);
                    mainCertificationText.setText("个人");
                }
                certificationType = STATUS_PERSONAL;
            }
        }
    }

    @Override
    public void showPhoto(String url) {
        // Closes any progress dialog and shows the given string as the quality text.
        if (progressDialog != null) progressDialog.dismiss();
        qualityText.setText(url);
    }

    @Override
    public void onShow() {
        // The handler is subscribed only while the screen is shown, and onHide removes it.
        EventBus.getInstance().subscribe(this, "photo_deleted");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "photo_deleted");
    }

    @Override
    public void onEvent(BusEvent event) {
        String name = event.name;
        if ("photo_deleted".equalsIgnoreCase(name)) {
            // The event's status value is used as the index of the cell whose URL is cleared.
            photoAdapter.clearUrl(event.status);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
