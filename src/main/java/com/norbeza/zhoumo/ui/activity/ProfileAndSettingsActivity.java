/*
 * Builds the settings and profile screen, and handles every tap in onClick through a switch on the
 * view id. onCreate shows or hides the shop rows, phone row and notification rows depending on the
 * "user_type" extra, the login state and whether the user has a shop. The notification toggle is
 * kept in step with the server: handler() receives the replies for the "user.setting" and
 * "user.settingEdit" paths and updates msgReceiveState and the checkbox. Shop authentication runs
 * as a chain of activity results with request codes 19 and 33, and image-cache clearing runs on an
 * AsyncTask that disables its row while it works.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.UpdateInfo;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.shop.ShopCertificationActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.imagecache.ImageCache;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.StringUtils;
import app.util.UpgradeUtil;
import app.util.ViewHelper;
import app.ui.listeners.LogoutClickListener;
import app.ui.listeners.ProfileCancelListener;
import app.ui.listeners.ProfileClearCacheRunnable;
import app.ui.listeners.ProfileUpdateHandler;
import app.ui.listeners.ShopAuthHandler;
import app.ui.listeners.ShopMobileVerifyHandler;
import app.common.util.AppHelper;
import app.common.util.ShareUtil;
import app.startup.AppConfig;
import app.order.api.ShopApi;
import app.network.task.UpdateCheckTask;
import app.user.UserSession;

public class ProfileAndSettingsActivity extends BaseActionBarActivity implements View.OnClickListener, ResponseHandler {
    public static final String TAG = "Settings";
    public static final String USER_TYPE_KEY = "user_type";
    /**
     * Values for the "user_type" extra; onCreate falls back to 0 (normal) when the extra is
     * absent.
     */
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_SHOP = 1;

    public AlertDialog logoutDialog;
    public CheckBox msgCheckBox;
    public Button logoutButton;
    public View clearImageCacheView;
    public TextView cacheSpaceText;
    public View shopProfileLayout;
    public View shopCertificationLayout;

    public View registerShopView;
    public View registerShopDivider;

    public User user;
    /**
     * The server-side notification flag, where 0 means off and any other value means on; it is
     * changed only by successful replies in handler().
     */
    public int msgReceiveState;
    /**
     * The value onClick most recently sent with editSetting; it is copied into msgReceiveState
     * only once the edit succeeds.
     */
    private int pendingMsgReceive;
    public int userType;

    public View shopAuthLayout;
    public View shopAuthDivider;

    /**
     * Holds the task returned by getUserDetail in loadUserDetail.
     */
    public UpdateCheckTask settingsRequest;
    public ProgressDialog progressDialog;

    public TextView telText;

    public TextView updateVersionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        setActionBarTitle(R.string.settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        telText = (TextView)findViewById(R.id.tv_tel);
        msgCheckBox = (CheckBox) findViewById(R.id.checkbox_msg);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        updateVersionText = (TextView) findViewById(R.id.setting_update_version_info);
        clearImageCacheView = findViewById(R.id.setting_clear_image_cache);
        cacheSpaceText = (TextView) findViewById(R.id.setting_cache_space);

        shopProfileLayout = findViewById(R.id.layout_shop_profile);
        shopCertificationLayout = findViewById(R.id.layout_shop_materials_certification);
        registerShopView = findViewById(R.id.setting_register_shop);
        registerShopDivider = findViewById(R.id.divider_register_shop);
        shopAuthLayout = findViewById(R.id.layout_shop_auth);
        shopAuthDivider = findViewById(R.id.divider_shop_auth);


        shopProfileLayout.setOnClickListener(this);
        findViewById(R.id.layout_tel).setOnClickListener(this);
        shopCertificationLayout.setOnClickListener(this);
        msgCheckBox.setOnClickListener(this);
        findViewById(R.id.layout_toggle_notification).setOnClickListener(this);

        // 其他信息
        findViewById(R.id.setting_clear_search_history).setOnClickListener(this);
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        findViewById(R.id.setting_evaluate_us).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.layout_check_update).setOnClickListener(this);
        findViewById(R.id.setting_share_app).setOnClickListener(this);

        // 清除缓存
        clearImageCacheView.setOnClickListener(this);
        registerShopView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        shopAuthLayout.setOnClickListener(this);
        findViewById(R.id.setting_clear_web_cache).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            userType = intent.getIntExtra(USER_TYPE_KEY, 0);
        }

        if (UserSession.getInstance().isLoggedIn()) {
            user = UserSession.getInstance().currentUser;

            // Shop rows appear only when the caller asked for the shop view and the user really
            // has a shop; a shop-type extra with no shop falls through to the hidden branch.
            if(USER_TYPE_SHOP == userType && user.getShop()!=null) {
                shopProfileLayout.setVisibility(View.VISIBLE);
                shopCertificationLayout.setVisibility(View.VISIBLE);
                shopAuthLayout.setVisibility(View.VISIBLE);
                shopAuthDivider.setVisibility(View.VISIBLE);
                msgCheckBox.setButtonDrawable(R.drawable.selector_checkbox_red);
            }else{
                shopProfileLayout.setVisibility(View.GONE);
                shopCertificationLayout.setVisibility(View.GONE);
                shopAuthLayout.setVisibility(View.GONE);
                shopAuthDivider.setVisibility(View.GONE);
            }

            findViewById(R.id.layout_tel).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_toggle_notification).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_other_profile).setVisibility(View.VISIBLE);

            // For shop users the register-shop entry is hidden; for others it keeps its visibility
            // from the layout.
            if(user.isShop()){
                registerShopView.setVisibility(View.GONE);
                registerShopDivider.setVisibility(View.GONE);
            }

            // Passes this activity as the ResponseHandler, so the settings reply arrives in
            // handler() and sets the checkbox.
            UserSession.getSetting(this);
        } else {
            // Logged out, user stays null and the logout button is hidden along with the account
            // rows.
            shopProfileLayout.setVisibility(View.GONE);
            shopCertificationLayout.setVisibility(View.GONE);
            findViewById(R.id.layout_tel).setVisibility(View.GONE);
            findViewById(R.id.layout_toggle_notification).setVisibility(View.GONE);
            findViewById(R.id.divider_other_profile).setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }

        // The update badge is shown only when an update is flagged and a version string is known,
        // for example "有新版本" followed by the version.
        if(AppConfig.needUpdate){
            UpdateInfo updateInfo = UpdateInfo.getInstance();
            if(!TextUtils.isEmpty(updateInfo.version)){
                updateVersionText.setBackgroundResource(R.drawable.red_corners_bg);
                updateVersionText.setTextColor(Color.WHITE);
                updateVersionText.setText("有新版本"+updateInfo.version);
            }
        }
    }

    private void clearImageCache() {
        new ClearImageCacheTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 19 means a prior step succeeded and opens authentication under code 33; a
        // successful 33 marks the shop as authenticated locally (authen 1) and then reloads user
        // details from the server.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ShopAuthenticateActivity.class);
            startActivityForResult(intent, 33);
        } else if(requestCode==33 && resultCode==RESULT_OK){
            user.getShop().setAuthen(1);
            loadUserDetail();
        } else {
            // All other results, including share callbacks, go to the base class and the share
            // SDK.
            super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showLogoutDialog() {
        // The dialog is built on first use and reused afterwards, so the confirm listener is
        // created once.
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定退出此帐号？")
                    .setPositiveButton(R.string.confirm, new LogoutClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        logoutDialog.show();
    }

    public void loadUserDetail() {
        showLoadingDialog();
        // Uses -1 as the user id when the session has no current user.
        long userId = UserSession.getInstance().currentUser == null ? -1L
                : UserSession.getInstance().currentUser.getId();
        settingsRequest = UserSession.getInstance().getUserDetail(new ProfileUpdateHandler(this),userId);
    }

    public void showLoadingDialog() {
        // Each call creates a fresh dialog and overwrites the field; cancelling it is routed to
        // ProfileCancelListener.
        progressDialog = ViewHelper.createProgressDialogWithMessage(this,
                getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ProfileCancelListener(this));
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Replies are told apart by request path; other paths and error replies leave the state
        // unchanged.
        if ("user.setting".equals(request.getRequestPath())) {
            if (!response.hasError()) {
                // optInt returns 0 when "msg_receive" is missing, so the checkbox then shows as
                // off.
                msgReceiveState =response.jsonObject
                        .optInt("msg_receive");
                if (msgCheckBox != null) {
                    msgCheckBox.setChecked(msgReceiveState != 0);
                }
            }
        } else if ("user.settingEdit".equals(request.getRequestPath())) {
            if (!response.hasError()) {
                // The edit reply is not read. On success the local state takes the value that
                // onClick last sent.
                msgReceiveState = pendingMsgReceive;
                if (msgCheckBox != null) {
                    msgCheckBox.setChecked(msgReceiveState != 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clear_search_history:
                // Search-history clearing runs on a plain background thread.
                Thread thread = new Thread(new ProfileClearCacheRunnable(this));
                thread.start();
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(ProfileAndSettingsActivity.this, FeedbackActivity.class));
                break;
            case R.id.setting_evaluate_us:
                Uri uri = Uri.parse("market://details?id="
                        + getApplicationInfo().packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(intent, 0)
                        .size() > 0) {
                    startActivity(intent);
                }
                break;
            case R.id.setting_share_app:
                ShareUtil.startShareDialog(this,null,"","app",0L,null,null);
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(ProfileAndSettingsActivity.this, AboutActivity.class));
                break;
            case R.id.setting_privacy:
                startActivity(new Intent(ProfileAndSettingsActivity.this, PrivacyActivity.class));
                break;
            case R.id.setting_clear_image_cache:
                clearImageCache();
                break;
            case R.id.setting_register_shop:
                startActivity(new Intent(ProfileAndSettingsActivity.this,
                        ShopIntroduceActivity.class));
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.layout_shop_profile:
                startActivity(new Intent(ProfileAndSettingsActivity.this, ShopProfileActivity.class));
                break;
            case R.id.layout_shop_materials_certification:
                startActivity(new Intent(ProfileAndSettingsActivity.this, ShopCertificationActivity.class));
                break;
            case R.id.checkbox_msg:
            case R.id.layout_toggle_notification:
                // Any nonzero state flips to 0 and 0 flips to 1; for example a state of 2 sends 0.
                // The checkbox is set to the server value once handler() sees a successful edit.
                pendingMsgReceive = msgReceiveState == 0 ? 1 : 0;
                UserSession.editSetting(pendingMsgReceive,
                        ProfileAndSettingsActivity.this);
                break;
            case R.id.layout_check_update:
                // The upgrade dialog opens only when an update is flagged and a download URL is
                // present; otherwise the tap does nothing.
                if(AppConfig.needUpdate){
                    UpdateInfo updateInfo = UpdateInfo.getInstance();
                    String version = updateInfo.version;
                    String log = updateInfo.changelog;
                    String downloadUrl = updateInfo.downloadUrl;

                    if(!TextUtils.isEmpty(downloadUrl)){
                        UpgradeUtil.helper.showUpgradeDialog(this,version,log,downloadUrl, "10001");
                    }
                }

                break;
            case R.id.layout_shop_auth:
                // An unauthenticated shop (authen 0) goes to ShopAuthHandler, and any other value
                // goes to the mobile-verify handler; both use the same getShopAuth request.
                if(user.getShop().getAuthen() == 0) {
                    app.order.api.ShopApi.getShopAuth(new ShopAuthHandler(this));
                }else {
                    app.order.api.ShopApi.getShopAuth(new ShopMobileVerifyHandler(this));
                }
                break;
            case R.id.setting_clear_web_cache://清理网页缓存
                AppHelper.clearWebCache(ProfileAndSettingsActivity.this);
                break;
            case R.id.layout_tel:
                Intent intent1 = new Intent(this, AccountSecurityActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Disables the clear row in onPreExecute and re-enables it in onPostExecute, so taps are
     * ignored while a clear is running.
     */
    class ClearImageCacheTask extends AsyncTask<Object, Object, Object> {
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes values written in
         * doInBackground visible there.
         */
        private boolean cleared;

        public ClearImageCacheTask() {
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                ImageCache.getInstance().clear();
                // Set only after clear() returns, so an exception leaves it false and the failure
                // message is shown.
                cleared = true;

                return "清除完成，一点痕迹都没留下~";
            } catch (Exception e) {

            }

            return "清理未完成，再来一次！！";
        }

        @Override
        public void onPostExecute(Object o) {
            clearImageCacheView.setEnabled(true);
            Toast.makeText(ProfileAndSettingsActivity.this, (String) o, Toast.LENGTH_SHORT).show();
            // After a successful clear, the size label is reset to the formatted value of 0 bytes
            // rather than measured again.
            if (cleared) {
                cacheSpaceText.setText(StringUtils.formatFileSize(0L));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            clearImageCacheView.setEnabled(false);
        }
    }
}
