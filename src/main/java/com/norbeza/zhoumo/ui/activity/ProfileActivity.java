/*
 * Shows and edits the signed-in user's profile: avatar, nick, city, gender, mobile binding, Sina
 * and Tencent Weibo binding, and a message-notification toggle. onCreate binds views, leaves when
 * UserSession has no user, then fills the screen from the session user and the stored tokens.
 * onClick either opens dialogs and other activities, whose results come back through
 * onActivityResult, or sends ZWRequests whose answers arrive in onResponse or in inline handlers
 * for the avatar upload and the verify code. onResponse switches on the request's method name and
 * updates the session User, the views and bindStates, then posts notificationProfileEdit through
 * NSNotificationCenter. Weibo sign-in results arrive as messages to OpenAPIHandler, which starts
 * the server-side auth call.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import app.util.BitmapUtils;
import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.openApiHelper.AccessTokenKeeper;
import com.norbeza.lib.openApiHelper.OpenApiAuthorHelperActivity;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.city.SearchCityActivity;
import com.norbeza.zhoumo.data.User;
import app.util.StringUtils;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.lib.ui.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;

/**
 * As ZWResponseHandler it receives the edit, auth, unauth and settings answers handled in
 * onResponse; as Observer it receives the mobile-binding notification registered in onCreate.
 */
public class ProfileActivity extends OpenApiAuthorHelperActivity implements
        ZWResponseHandler, Observer {

    /**
     * Request codes for startActivityForResult. The city search uses the literal 17, so any new
     * code must avoid 1, 2, 3 and 17.
     */
    public static final int requestCapture = 1;

    public static final int requestPickImage = 2;
    public static final int requestCrop = 3;
    /**
     * Used both as the crop's aspect ratio and as its output size, so the crop is a square of 120
     * by 120 pixels.
     */
    public static final int cropWidth = 120;
    public static final int cropHeight = 120;
    /**
     * Both temp files live in the root of external storage. The crop file is both the crop
     * activity's output target and the file uploaded as the avatar.
     */
    public static final String captureFileName = "temp_captrue.jpg";

    public static final String cropFileName = "temp_crop.jpg";

    public static final String apiEditIcon = "user.editIcon";

    /**
     * onResponse compares request.getMethod() against this name to route the answers to nick,
     * gender and address edits.
     */
    public static final String apiEdit = "user.edit";

    /**
     * Posted after a successful avatar or profile edit; its values carry only the fields that
     * changed.
     */
    public static final String notificationProfileEdit = "NOTIFICATION_NAME_PROFILE_EDIT";

    /**
     * Index into bindButtons, bindNamesViews, bindStatusViews and bindStates. The two index
     * constants are also reused as state values: 0 (indexSina) means bound and 1 (indexTencent)
     * means not bound.
     */
    public static final int indexSina = 0;

    public static final int indexTencent = 1;

    /**
     * Indexed by platform index, so Sina's name is at 0 and Tencent's at 1.
     */
    public static final String[] platformNames = new String[] { "新浪微博", "腾讯微博" };
    /**
     * Indexed by bind state: 0 gives the bound text, 1 the unbound one. authStatusTexts is used
     * the same way for accounts of type "self".
     */
    public static final int[] bindStatusTexts = new int[] {
            R.string.bind_yes, R.string.bind_no
    };
    public static final int[] authStatusTexts = new int[] {
            R.string.auth_yes, R.string.auth_no
    };
    /**
     * Action label placed before the platform name and indexed by state. A bound row offers
     * unbind, so Sina in state 0 reads "解绑新浪微博", and in state 1 it reads "绑定新浪微博".
     */
    public static final String[] bindActionTexts = new String[] { "解绑", "绑定" };

    @InjectView(R.id.tv_location)
    TextView mCityView;

    @InjectView(R.id.tv_gender)
    TextView mGenderView;

    @InjectView(R.id.icon)
    URLImageView mIconView;

    @InjectView(R.id.tv_tel_bind_status)
    TextView mMobileBindStatusView;

    @InjectView(R.id.tv_tel)
    TextView mMobileBindTipView;

    @InjectView(R.id.checkbox_msg)
    CheckBox mMsgToggleView;

    @InjectView(R.id.tv_nick)
    TextView mNickView;

    @InjectViews({
            R.id.layout_sina, R.id.layout_tencent
    })
    View[] bindButtons = new View[2];

    @InjectViews({
            R.id.tv_sina_name, R.id.tv_tencent_name
    })
    TextView[] bindNamesViews = new TextView[2];

    @InjectViews({
            R.id.tv_sina_bind_status, R.id.tv_tencent_bind_status
    })
    TextView[] bindStatusViews = new TextView[2];

    /**
     * Per-platform state, 0 bound and 1 not bound. It starts at all 0 and is set by
     * updateBindState from the stored tokens and after auth or unauth answers; onClick reads it to
     * choose between unbinding and sign-in.
     */
    private int[] bindStates = new int[2];

    /**
     * Shown while the verify-code request runs and cancelled in that request's handler.
     */
    ProgressDialog progressDialog;

    ZWClientAsyncTask requestTask;

    /**
     * Receives the Weibo sign-in results sent to the handler installed by initHandler. what -2
     * carries an error message to toast; what -1 carries the platform type, uid, token and expiry
     * of a successful sign-in.
     */
    class OpenAPIHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    Bundle toastBundle = (Bundle) msg.obj;
                    toastBundle.getInt("type");
                    toastBundle.getInt("error_code");

                    String msgStr = toastBundle.getString("error_msg");
                    Toast.makeText(ProfileActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    // Stores the token fields and disables the platform row until the "user.auth"
                    // branch of onResponse makes it clickable again, so a second tap cannot start
                    // another sign-in meanwhile.
                    Bundle ssoStateBundle = (Bundle) msg.obj;
                    openApiType = ssoStateBundle.getInt("type");
                    final String openApiTypeString = UserSession.getTypeName(openApiType);
                    openApiUid = ssoStateBundle.getString("uid");
                    openApiAccessToken = ssoStateBundle.getString("access_token");
                    openApiExpiresIn = ssoStateBundle.getString("expires_in");
                    // token type 0 is Tencent Weibo, any other type maps to the Sina Weibo row
                    int index = openApiType == 0 ? indexTencent : indexSina;
                    bindButtons[index].setClickable(false);
                    UserSession.getInstance().authOauth(ProfileActivity.this, openApiTypeString,
                            openApiUid, openApiAccessToken, openApiExpiresIn);
                    break;
            }
        }
    }

    /**
     * piDown and msgReceive hold the values from the "user.setting" answer and are both 0 until it
     * arrives; piDown is sent back unchanged with each toggle.
     */
    int piDown;

    int msgReceive;

    /**
     * Session user captured in onCreate; showGenderDialog and the avatar tracking event read this
     * field, while updateProfileView and the other methods read the session again.
     */
    User user;

    /**
     * Filled by OpenAPIHandler on a successful sign-in and passed on to authOauth.
     */
    String openApiUid, openApiAccessToken, openApiExpiresIn;

    int openApiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));

        // Must run before updateProfileView, which writes to the bound view fields.
        ButterKnife.inject(this);

        user = UserSession.getInstance().getUser();
        // Without a session user the screen closes here, before any view update or observer
        // registration.
        if (user == null) {
            finish();
            return;
        }

        updateProfileView();

        // Requests the user's settings with this activity as the argument; the "user.setting"
        // branch of onResponse is where piDown, msgReceive and the checkbox get their values.
        UserSession.getSetting(this);
        // Paired with the removal in onDestroy; onNotification refreshes only the mobile row when
        // this name is posted.
        NSNotificationCenter.getInstance().addObserverForName(
                "NOTIFICATION_NAME_BIND_MOBILE", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NSNotificationCenter.getInstance().removeObserverForName(
                "NOTIFICATION_NAME_BIND_MOBILE", this);
    }

    /**
     * Rebuilds the whole screen from the session user and the stored tokens, and assumes a
     * non-null user, which onCreate checks first. A null or empty token marks that platform as not
     * bound (state 1), and any other token marks it bound (state 0).
     */
    public void updateProfileView() {
        User user = UserSession.getInstance().getUser();
        mIconView.loadImageUrl(user.getIcon(), R.drawable.default_avatar_l);
        mNickView.setText(user.getNick());
        mCityView.setText(user.getAddress());
        mGenderView.setText(user.isFemale() ? "女" : "男");

        // token type 1 belongs to Sina Weibo, type 0 to Tencent Weibo
        Object[] tuple = AccessTokenKeeper.readToken(this, 1);
        if (tuple[0] == null || ((String) tuple[0]).length() == 0) {
            updateBindState(indexSina, indexTencent);
        } else {
            updateBindState(indexSina, indexSina);
        }

        tuple = AccessTokenKeeper.readToken(this, 0);
        if (tuple[0] == null || ((String) tuple[0]).length() == 0) {
            updateBindState(indexTencent, indexTencent);
        } else {
            updateBindState(indexTencent, indexSina);
        }

        updateMobileBindView(user.getMobile());
    }

    /**
     * For "self" accounts the row shows whether the mobile is verified, using the auth texts; for
     * other accounts it shows only whether a number is present, using the bind texts. A known
     * number is shown masked in both cases.
     */
    private void updateMobileBindView(String mobile) {
        User user = UserSession.getInstance().getUser();
        if (user != null && "self".equals(user.getType())) {
            if (user.isMobileAuth()) {
                mMobileBindTipView.setText(StringUtils.maskPhoneNumber(mobile));
                mMobileBindStatusView.setText(R.string.auth_yes);
            } else {
                mMobileBindTipView.setText(R.string.binding_mobile_tip);
                mMobileBindStatusView.setText(R.string.auth_no);
            }
        } else {
            if (TextUtils.isEmpty(mobile)) {
                mMobileBindTipView.setText(R.string.binding_mobile_tip);
                mMobileBindStatusView.setText(R.string.bind_no);
            } else {
                mMobileBindTipView.setText(StringUtils.maskPhoneNumber(mobile));
                mMobileBindStatusView.setText(R.string.bind_yes);
            }
        }
    }

    @Override
    protected void initHandler() {
        handler = new OpenAPIHandler();
    }

    protected void initOpenApi() {
    }

    @OnClick({
            R.id.icon, R.id.btn_photo, R.id.layout_nick, R.id.layout_location, R.id.layout_sina,
            R.id.layout_tencent, R.id.layout_tel, R.id.layout_gender,
            R.id.layout_toggle_notification, R.id.checkbox_msg
    })
    public void onClick(View v) {
        // The ids reach this method through the listeners attached in the view injector's inject.
        switch (v.getId()) {
            case R.id.icon:
            case R.id.btn_photo:
                // Avatar flow: the picked image returns as requestPickImage, onActivityResult
                // sends it to cropImage, and the crop result is uploaded by uploadIcon. The event
                // map is filled by an instance initializer.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, requestPickImage);
                EventUtils.trackEvent(this, "profile.avatar.click", new HashMap<String, String>() {
                    {
                        put("id", user.getId() + "");
                    }
                });
                break;
            case R.id.layout_nick:
                showNickDialog();
                break;
            case R.id.layout_location:
                Intent editAddress = new Intent(this, SearchCityActivity.class);
                // The result arrives in the first branch of onActivityResult, which reads its "id"
                // and "name" extras.
                startActivityForResult(editAddress, 17);
                break;
            case R.id.layout_gender:
                showGenderDialog();
                break;
            case R.id.layout_sina: {
                // State 0 means bound. Unbinding is refused when the platform is the login account
                // type ("sina" here, "qq" for Tencent); otherwise the user is asked to confirm.
                // State 1 starts sign-in, whose result reaches OpenAPIHandler.
                if (bindStates[indexSina] == 0) {
                    if ("sina".equals(UserSession.getInstance().getUser().getType())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("这是登录帐号，无法解绑哦~");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    } else {
                        confirmUnbind(indexSina);
                    }
                } else {
                    startWeiboLogin();
                }
            }
                break;
            case R.id.layout_tencent: {
                if (bindStates[indexTencent] == 0) {
                    if ("qq".equals(UserSession.getInstance().getUser().getType())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("这是登录帐号，无法解绑哦~");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    } else {
                        confirmUnbind(indexTencent);
                    }
                } else {
                    startTencentLogin();
                }
            }
                break;
            // A "self" account with an unverified mobile is sent a code, and a verified one does
            // nothing. Other accounts open BindMobileActivity, and the row refreshes when
            // NOTIFICATION_NAME_BIND_MOBILE is posted.
            case R.id.layout_tel:
                if ("self".equals(UserSession.getInstance().getUser().getType())) {
                    if (!UserSession.getInstance().getUser().isMobileAuth()) {
                        requestMobileVerifyCode(UserSession.getInstance().getUser().getMobile());
                    }
                } else {
                    startActivity(new Intent(this, BindMobileActivity.class));
                }
                break;
            case R.id.layout_toggle_notification:
            case R.id.checkbox_msg:
                // Sends the inverted message flag together with the current piDown, unchanged.
                // msgReceive takes the sent value only when "user.settingEdit" succeeds.
                UserSession.editSetting(piDown, msgReceive != 0 ? 0 : 1, this);
                break;
        }
    }

    /**
     * Shows a spinner the user cannot cancel until the answer comes. On success it opens
     * RegisterValidateActivity with type 1 and the number, where the code is entered. requestTask
     * keeps only the latest task.
     */
    private void requestMobileVerifyCode(final String mobile) {
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("正在验证...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ZWRequest request = new ZWRequest("user.mobileVerifyCode", false);
        request.addParam("mobile", mobile);
        requestTask = new ZWClientAsyncTask(new ZWResponseHandler() {
            @Override
            public void onResponse(ZWRequest request, ZWResponse response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if (response.isError()) {
                    Toast.makeText(ProfileActivity.this, response.errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProfileActivity.this, "验证码已逃窜至你的手机~", Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent(ProfileActivity.this, RegisterValidateActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("phone", mobile);
                    startActivity(intent);
                }
            }
        });
        requestTask.executeRequests(new ZWRequest[] { request });
    }

    /**
     * Sets the stored state and both labels. For example, updateBindState(indexTencent, 1) shows
     * "绑定腾讯微博" and the unbound status text. state must be 0 or 1, since it indexes the two-element
     * text arrays.
     */
    private void updateBindState(int index, int state) {
        bindStates[index] = state;
        bindNamesViews[index].setText(bindActionTexts[state] + platformNames[index]);
        if ("self".equals(UserSession.getInstance().getUser().getType())) {
            bindStatusViews[index].setText(authStatusTexts[state]);
        } else {
            bindStatusViews[index].setText(bindStatusTexts[state]);
        }
    }

    /**
     * Nothing is sent unless the user confirms; cancel just closes the dialog.
     */
    private void confirmUnbind(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定解绑？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindPlatform(index);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Reads the stored token for the platform (type 1 for Sina, 0 for Tencent) and asks the
     * session to unauth it. The row stays unclickable until the "user.unauth" branch of onResponse
     * enables it again. Any other index returns with nothing done.
     */
    private void bindPlatform(int index) {
        String platform = "";
        String token = null;
        if (index == indexSina) {
            platform = "sina";
            token = (String) AccessTokenKeeper.readToken(this, 1)[0];
        } else if (index == indexTencent) {
            platform = "qq";
            token = (String) AccessTokenKeeper.readToken(this, 0)[0];
        } else
            return;
        bindButtons[index].setClickable(false);
        UserSession.getInstance().unauthOauth(this, platform, token);
    }

    @Override
    public void onNotification(NSNotification notification) {
        if ("NOTIFICATION_NAME_BIND_MOBILE".equals(notification.name)) {
            User user = UserSession.getInstance().getUser();
            updateMobileBindView(user != null ? user.getMobile() : null);
        }
    }

    /**
     * Each edit request carries only its own fields; the apiEdit branch of onResponse tells what
     * changed from which params are present.
     */
    private void updateGender(String gender) {
        ZWRequest request = new ZWRequest(apiEdit, true);
        request.addParam("gender", gender);
        ZWClientAsyncTask task = new ZWClientAsyncTask(this);
        task.executeRequests(new ZWRequest[] { request });
    }

    final void updateNick(String nick) {
        ZWRequest request = new ZWRequest(apiEdit, true);
        request.addParam("nick", nick);
        ZWClientAsyncTask task = new ZWClientAsyncTask(this);
        task.executeRequests(new ZWRequest[] { request });
    }

    /**
     * Sends both the city id and its name; mCityView was already set by onActivityResult before
     * this call.
     */
    private void updateAddress(int id, String address) {
        ZWRequest request = new ZWRequest(apiEdit, true);
        request.addParam("address_id", String.valueOf(id));
        request.addParam("address", address);
        ZWClientAsyncTask task = new ZWClientAsyncTask(this);
        task.executeRequests(new ZWRequest[] { request });
    }

    /**
     * The indeterminate dialog is dismissed in the handler on both success and error. The file
     * goes as the multipart part "file". On success the session user's icon is updated and
     * notificationProfileEdit is posted with the new "icon".
     */
    private void uploadIcon(File file) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("上传头像中，请稍候");
        dialog.setIndeterminate(true);
        dialog.show();

        ZWRequest request = new ZWRequest(apiEditIcon, true);

        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        FileBody filePart = new FileBody(file);
        entity.addPart("file", filePart);
        request.setEntity(entity.build());

        ZWClientAsyncTask task = new ZWClientAsyncTask(new ZWResponseHandler() {
            @Override
            public void onResponse(ZWRequest request, ZWResponse response) {
                dialog.dismiss();
                if (response.isError()) {
                    Toast.makeText(ProfileActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast toast = Toast.makeText(ProfileActivity.this, "头像修改成功！",
                            Toast.LENGTH_SHORT);
                    toast.show();

                    NSNotification notification = new NSNotification();
                    notification.name = notificationProfileEdit;
                    String icon = response.data.optString("icon");
                    if (icon != null) {
                        User user = UserSession.getInstance().getUser();
                        if (user != null) {
                            user.setIcon(icon);
                        }
                        notification.putValue("icon", icon);
                    }
                    NSNotificationCenter.getInstance().postNotification(notification);
                }
            }
        });
        task.executeRequests(new ZWRequest[] { request });
    }

    /**
     * Routes each answer by method name. The edit name is matched case-sensitively, while
     * "user.auth" and "user.unauth" are matched ignoring case.
     */
    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if (apiEdit.equals(request.getMethod())) {
            if (response.isError()) {
                // The nick-taken dialog's button reopens the cached nick dialog, so the rejected
                // text is still there to change.
                if ("USER_NICK_EXIST".equals(response.errorCode)) {
                    showNickTakenDialog();
                } else {
                    Toast toast = Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, "资料修改成功！", Toast.LENGTH_SHORT);
                toast.show();

                NSNotification notification = new NSNotification();
                notification.name = notificationProfileEdit;
                // Only params present in the request are applied. A gender-only request leaves
                // nick, address_id and address null, so only the user's gender, mGenderView and
                // the notification's "gender" change.
                String nick = request.getParam("nick");
                String addressId = request.getParam("address_id");
                String address = request.getParam("address");
                String gender = request.getParam("gender");

                User user = UserSession.getInstance().getUser();
                if (nick != null) {
                    user.setNick(nick);
                    notification.putValue("name", nick);
                    mNickView.setText(nick);
                }
                if (addressId != null) {
                    // address_id was written by String.valueOf(int) in updateAddress, so it parses
                    // back to the same id.
                    int id = Integer.parseInt(addressId);
                    user.setAddress_id(id);
                    notification.putValue("address_id", id);
                }
                if (address != null) {
                    user.setAddress(address);
                    notification.putValue("address", address);
                }
                if (gender != null) {
                    user.setGender(gender);
                    notification.putValue("gender", gender);
                    mGenderView.setText(user.isFemale() ? "女" : "男");
                }
                NSNotificationCenter.getInstance().postNotification(notification);
            }

        } else if ("user.auth".equalsIgnoreCase(request.getMethod())) {
            // Maps "sina" to token type 1 and index 0, and "qq" to type 0 and index 1; any other
            // type returns early.
            String typeString = request.getParam("type");
            int type = 0, index = 0;
            if ("sina".equals(typeString)) {
                type = 1;
                index = indexSina;
            } else if ("qq".equals(typeString)) {
                type = 0;
                index = indexTencent;
            } else
                return;
            String uid = request.getParam("uid");
            String token = request.getParam("access_token");
            String expires = request.getParam("expires_in");
            // Enables the row disabled by OpenAPIHandler, on both success and error.
            bindButtons[index].setClickable(true);
            if (response.isError()) {
                Toast toast = Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Marks the platform bound (state 0) and saves the token, so the next
                // updateProfileView also finds it bound.
                updateBindState(index, indexSina);
                AccessTokenKeeper.saveToken(ZhoumoApp.getInstance(), type, uid, token, expires);

            }
        } else if ("user.unauth".equalsIgnoreCase(request.getMethod())) {
            String typeString = request.getParam("type");
            int type = 0, index = 0;
            if ("sina".equals(typeString)) {
                type = 1;
                index = indexSina;
            } else if ("qq".equals(typeString)) {
                type = 0;
                index = indexTencent;
            } else
                return;
            bindButtons[index].setClickable(true);
            if (response.isError()) {
                Toast toast = Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Marks the platform not bound (state 1) and clears its token, so the next
                // updateProfileView shows the same.
                updateBindState(index, indexTencent);
                AccessTokenKeeper.clearToken(this, type);
            }
        } else if ("user.setting".equals(request.getMethod())) {
            if (!response.isError()) {
                // A nonzero msg_receive checks the box; piDown is only stored, to be sent back on
                // the next toggle.
                msgReceive = response.data.optInt("msg_receive");
                piDown = response.data.optInt("pi_down");
                mMsgToggleView.setChecked(msgReceive == 0 ? false : true);
            }
        } else if ("user.settingEdit".equals(request.getMethod())) {
            if (!response.isError()) {
                // Success takes the value this request sent.
                msgReceive = Integer.parseInt(request.getParam("msg_receive"));
                mMsgToggleView.setChecked(msgReceive == 0 ? false : true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The id defaults to 0 when the extra is missing. The city text is shown before the
        // request is sent, and any exception here is swallowed.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            try {
                int id = intent.getIntExtra("id", 0);
                String name = intent.getStringExtra("name");
                mCityView.setText(name);
                updateAddress(id, name);
            } catch (Exception e) {
            }
        } else {
            try {
                ContentResolver resolver = getContentResolver();
                // Results that are not RESULT_OK are ignored; unknown request codes with RESULT_OK
                // go to the parent activity.
                if (resultCode == RESULT_OK) {
                    if (requestCode == requestPickImage) {
                        Uri originalUri = intent.getData();

                        cropImage(originalUri, 0);
                    } else if (requestCode == requestCapture) {
                        Uri imageUri = createCaptureUri(false);
                        cropImage(imageUri, 0);
                    } else if (requestCode == requestCrop) {
                        Uri imageUri = createCropUri(false);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                        // The rotation comes from the degree read from the cropped file. The
                        // original is recycled only when rotateBitmap returned a different bitmap.
                        // The uploaded file is the crop file on disk, not the rotated bitmap.
                        Bitmap rotated = BitmapUtils.rotateBitmap(BitmapUtils.readPictureDegree(imageUri.getPath()), bitmap);
                        if (rotated != bitmap) {
                            bitmap.recycle();
                        }

                        if (rotated != null) {
                            File file = new File(imageUri.getPath());
                            uploadIcon(file);
                            mIconView.setImageBitmap(rotated);
                        }
                    } else {
                        super.onActivityResult(requestCode, resultCode, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure on the pick, crop or upload path ends here with this toast.
                Toast.makeText(this, "你要上传的图片，暂时不在服务区~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the system crop with the image. Output is written to the crop file recreated by
     * createCropUri(true), and no bitmap is returned in the intent. The result comes back to
     * onActivityResult as requestCrop.
     */
    private void cropImage(Uri originalUri, int requestCode) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Intent intent = new Intent("com.android.camera.action.CROP"); //$NON-NLS-1$
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropWidth); // 裁剪框比例
        intent.putExtra("aspectY", cropHeight);
        System.out.println("PublishNew dm.widthPixels " + dm.widthPixels + " " + dm.heightPixels);
        intent.putExtra("outputX", cropWidth); // 输出图片大小
        intent.putExtra("outputY", cropHeight);

        intent.putExtra("output", createCropUri(true));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCrop);
    }

    /**
     * The flag is passed to getTempFile as createNew, so true recreates the file.
     */
    private Uri createCaptureUri(boolean isCapture) {
        return getFileUri(captureFileName, isCapture);
    }

    private Uri createCropUri(boolean isCrop) {
        return getFileUri(cropFileName, isCrop);
    }

    private Uri getFileUri(String name, boolean delete) {
        return Uri.fromFile(getTempFile(name, delete));
    }

    /**
     * createNew matters only when the file exists: it is deleted and recreated empty. A file that
     * does not exist is returned without being created. If recreation throws IOException, null is
     * returned.
     */
    private File getTempFile(String name, boolean createNew) {
        File captureFile = new File(Environment.getExternalStorageDirectory(), name);
        if (createNew) {
            if (captureFile.exists()) {
                captureFile.delete();
                try {
                    captureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    captureFile = null;
                }
            }
        }
        return captureFile;
    }

    /**
     * Preselects the current gender (0 male, 1 female). A request is sent only when the choice
     * differs from the stored gender or none is stored.
     */
    private void showGenderDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("性别");
        final String[] genders = new String[] { "男", "女" };
        int index = user.isFemale() ? 1 : 0;
        dialog.setSingleChoiceItems(this, genders, index, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (user != null) {
                    String gender = position == 0 ? "male" : "female";
                    if (user.getGender() == null || !user.getGender().equals(gender)) {
                        updateGender(gender);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private AlertDialog nickDialog;

    /**
     * Built once and reused, and the EditText is filled with the nick only on that first build, so
     * later openings show the last typed text. An empty confirm shows the joke dialog instead of
     * sending.
     */
    final AlertDialog showNickDialog() {
        if (nickDialog == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);

            final EditText text = ButterKnife.findById(content, R.id.et_nick);
            User user = UserSession.getInstance().getUser();
            text.setText(user.getNick());

            nickDialog = new AlertDialog.Builder(this).setTitle("修改昵称").setView(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.isEmpty(text.getText())) {
                                showNameJokeDialog();
                            } else {
                                updateNick(text.getText().toString());
                            }
                        }
                    }).create();
        }
        nickDialog.show();
        return nickDialog;
    }

    private AlertDialog nameJokeDialog;

    /**
     * Its button reopens the nick dialog, so an empty nick leads back to editing and nothing is
     * sent.
     */
    final AlertDialog showNameJokeDialog() {
        if (nameJokeDialog == null) {
            nameJokeDialog = new AlertDialog.Builder(this).setTitle("人要名，树要皮")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNickDialog();
                        }
                    }).create();
        }
        nameJokeDialog.show();
        return nameJokeDialog;
    }

    private AlertDialog nickTakenDialog;

    /**
     * Shown when the server answers an edit with "USER_NICK_EXIST"; built once and reused.
     */
    private AlertDialog showNickTakenDialog() {
        if (nickTakenDialog == null) {
            nickTakenDialog = new AlertDialog.Builder(this).setTitle("昵称被人抢了，换一个？")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNickDialog();
                        }
                    }).create();
        }
        nickTakenDialog.show();
        return nickTakenDialog;
    }

    private AlertDialog unbindDialog;
}
