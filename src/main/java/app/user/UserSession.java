/*
 * Keeps the app's login session: it restores the saved user and session token from shared
 * preferences when the singleton is built, and makes both available through currentUser and the
 * customId field of DeviceIdProvider. Login and registration requests are sent through
 * UpdateCheckTask with LoginCallback, which stores the token, the user and the auto-login info,
 * then reports the outcome as an EventBus event. logout clears the same state in memory and in
 * preferences and posts ON_LOGOUT_EVENT. The other methods build ApiRequest objects for user,
 * setting and agreement calls. The session also listens on the bus to keep the cached user's
 * follow and comment counters current.
 */
package app.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.lib.ZWApp;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.User;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.device2.DeviceIdProvider;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.LocationHelper;
import app.local.UnreadPrefs;
import app.local.UserContacts;
import app.network.task.UpdateCheckTask;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.DeviceIdUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession implements EventListener {
    /**
     * Bus event names. LoginCallback posts ON_LOGIN_EVENT for a successful or failed login and
     * ON_LOGIN_BIND_EVENT when the account still needs binding. logout posts ON_LOGOUT_EVENT, and
     * so does LoginCallback after handling a user.logout request.
     */
    public static final String ON_LOGIN_EVENT = "on_login";
    public static final String ON_LOGIN_BIND_EVENT = "on_login_bind";
    public static final String ON_LOGOUT_EVENT = "on_logout";
    public static final String UPDATE_USER_INFO_EVENT = "update_user_info";

    /**
     * The preferences file holds two keys, the serialized user and the session token. The
     * constructor restores a session only when both are present.
     */
    public static final String USER_SESSION_PREFS = "USER_SESSION";
    public static final String USER_SERIALIZED_KEY = "USER_SERIALIZED";
    public static final String TOP_SESSION_KEY = "TOP_SESSION";
    /**
     * Dotted names such as user.login go to the one-argument ApiRequest constructor plus
     * setMethod. Slash paths such as /user/bindSelfReg go to the constructor that takes the HTTP
     * method directly.
     */
    public static final String LOGIN_METHOD = "user.login";
    public static final String LOGOUT_METHOD = "user.logout";
    public static final String DETAIL_METHOD = "user.detail";
    public static final String BIND_SELF_REG_PATH = "/user/bindSelfReg";
    public static final String SHARE_METHOD = "user.share";
    public static final String SELF_REG_METHOD = "user.selfReg";
    public static final String PASSWD_FIND_PATH = "/user/passwdFind";
    public static final String SELF_LOGIN_METHOD = "user.selfLogin";
    public static final String RECORD_PHONE_METHOD = "user.RecordPhone";
    public static final String ACTIVITY_LIST_METHOD = "user.activityList";
    public static final String SHOP_LIST_METHOD = "user.shoplist";
    public static final String AGREEMENT_PATH = "user/agreement";
    public static final String AGREEMENT_URL_KEY_A = "agreementUrl";


    /**
     * Cached agreement URLs that fetchAgreement reads. While one is null, that agreement type is
     * fetched from the server. All four URL key constants hold the same string, so every cached
     * reply has the same JSON shape.
     */
    public static String typeOneAgreementUrl = null;

    public static final String AGREEMENT_URL_KEY_B = "agreementUrl";
    public static String typeTwoAgreementUrl = null;
    public static final String AGREEMENT_URL_KEY_C = "agreementUrl";
    public static final String AGREEMENT_URL_KEY_D = "agreementUrl";
    public static String typeFourAgreementUrl = null;


    public static final String AGREEMENT_CONTENT_KEY = "agreementContent";
    public static final String AGREEMENT_BIND_PATH = "user/agreement/bind";


    public static final String SETTING_METHOD = "user.setting";
    // password of the last self login or registration, stored with the login info
    public static String lastPasswd;
    public static final String SETTING_EDIT_METHOD = "user.settingEdit";
    public static final String MOBILE_BIND_CODE_METHOD = "order.mobileBindCode";
    public static final String MOBILE_BIND_METHOD = "order.mobileBind";
    public static final String TIMELINE_METHOD = "user.timeline";

    /**
     * Null while logged out. isLoggedIn requires both this field and the token in DeviceIdProvider
     * to be set.
     */
    public User currentUser = null;

    /**
     * Used for every SharedPreferences read and write, and by logout to clear contacts and unread
     * counters.
     */
    public Context appContext;

    public static final String MOBILE_LOGIN_CODE_PATH = "/user/mobileLoginCode";
    public static final String SELF_MESSAGE_LOGIN_PATH = "/user/selfMessageLogin";

    public static final String QQ_TYPE = "qq";
    public static final String SINA_TYPE = "sina";
    public static final String WEIXIN_TYPE = "weixin";
    public static final String SELF_TYPE = "self";

    public ResponseHandler responseHandler;

    /**
     * The holder class is initialized on the first call, and JVM class initialization runs once,
     * so every caller shares a single instance.
     */
    public static UserSession getInstance() {
        return UserSession.InstanceHolder.getInstance();
    }

    /**
     * Restores the session only when both a serialized user and a token were saved. Otherwise
     * currentUser stays null and customId is left as it was.
     */
    public UserSession(Context context) {
        appContext = context;
        User uf = loadUser();
        String topSession = getTopSession();
        if(null != uf && null != topSession) {
            currentUser = uf;
            DeviceIdProvider.getInstance().customId = topSession;
        }
        // These six event names are the ones onEvent turns into counter changes on the cached
        // user.
        EventBus.getInstance().subscribe(this, "comment.createnew", "comment.delete", "/activity/follow", "/activity/cancelfollow",
                "poi.follow", "poi.cancelfollow");
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static UserSession INSTANCE = new UserSession(ZWApp.getInstance());
        public InstanceHolder() {}
        public static UserSession getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Returns null if the token was never saved, or after logout wrote null, which removes the
     * key.
     */
    private String getTopSession() {
        SharedPreferences prefs = appContext.getSharedPreferences(USER_SESSION_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(TOP_SESSION_KEY, null);
    }

    /**
     * Returns null when nothing is stored. Otherwise it returns a fresh User filled by
     * deserializeHolderData from the stored string.
     */
    private User loadUser() {
        SharedPreferences prefs = appContext.getSharedPreferences(USER_SESSION_PREFS, Context.MODE_PRIVATE);
        String holderData = prefs.getString(USER_SERIALIZED_KEY, null);
        User result = null;
        if (holderData != null) {
            result = new User();
            result.deserializeHolderData(holderData);
        }
        return result;
    }

    /**
     * Both parts must be set. During the account-binding flow, LoginCallback sets customId but
     * leaves currentUser alone, so a user who was not already logged in still counts as logged
     * out.
     */
    public boolean isLoggedIn() {
        return DeviceIdProvider.getInstance().customId != null && currentUser != null;
    }

    /** The logged-in user (currentUser), for the callers of the older session/manager classes. */
    public User getUser() {
        return currentUser;
    }

    /**
     * Does nothing when activity is null. Otherwise it revokes the WEIXIN and QQ authorizations
     * through the share SDK, with OauthCallback receiving the results.
     */
    private void clearOauth(Activity activity) {
        OauthCallback myAuthListener = new OauthCallback(this);
        if (activity != null) {
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, myAuthListener);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, myAuthListener);
        }
    }

    /**
     * Updates the in-memory user and the stored copy together. Writing null with putString removes
     * the key, so a later loadUser returns null. apply writes to disk asynchronously.
     */
    public void saveUser(User user) {
        currentUser = user;
        SharedPreferences prefs = appContext.getSharedPreferences(USER_SESSION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (user != null) {
            editor.putString(USER_SERIALIZED_KEY, user.serializeHolderData());
        } else {
            editor.putString(USER_SERIALIZED_KEY, null);
        }
        editor.apply();
    }

    // Stores the session of an already logged-in user and records its login info for auto login.
    public void saveLoginInfo(User user) {
        boolean failed = true;
        try {
            // The token is set in memory first and then persisted from that same field, so the two
            // copies match.
            DeviceIdProvider.getInstance().customId = user.getTopSession();
            saveTopSession(DeviceIdProvider.getInstance().customId);
            saveUser(user);
            // Type codes are qq→0, sina→1, weixin→2 and self→3; any other type gives -1. typeName
            // maps the codes back to these strings.
            String type = user.getType();
            int typeCode;
            if (QQ_TYPE.equals(type)) {
                typeCode = 0;
            } else if (SINA_TYPE.equals(type)) {
                typeCode = 1;
            } else if (WEIXIN_TYPE.equals(type)) {
                typeCode = 2;
            } else if (SELF_TYPE.equals(type)) {
                typeCode = 3;
            } else {
                typeCode = -1;
            }
            String userId = String.valueOf(user.getId());
            // A self login stores the mobile number and lastPasswd. Third-party logins store uid,
            // token and expiry from the first ThirdInfo only. If that list is empty, nothing is
            // stored, but the auto-login type is still set.
            if (typeCode == 3) {
                String mobile = user.getMobile();
                LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), typeCode, userId, mobile, lastPasswd, null);
            } else {
                List<User.ThirdInfo> thirdInfos = user.getThirdInfos();
                if (!AppUtil.isNullOrEmpty(thirdInfos)) {
                    User.ThirdInfo info = thirdInfos.get(0);
                    String uid = info.uid;
                    String accessToken = info.accessToken;
                    String expireIn = info.expireIn;
                    LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), typeCode, userId, uid, accessToken, expireIn);
                }
            }
            LoginInfoStore.setAutoLoginType(ZhoumoApp.getInstance(), typeCode);
            failed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception clears the auto-login type. For example, a null user throws at the first
        // line, so nothing is saved and the type is cleared.
        if (failed) LoginInfoStore.clearAutoLoginType(ZhoumoApp.getInstance());
    }

    /**
     * Handles responses to thirdPartyLogin, selfMessageLogin, selfRegister and selfLogin. It posts
     * one login event per response, except when the request is null. In the bind case it posts
     * ON_LOGIN_BIND_EVENT instead.
     */
    class LoginCallback implements ResponseHandler {

        @Override
        public void handler(ApiRequest request, ApiResponse response) {
            // A null request returns before any event is built, so listeners hear nothing.
            if (request == null) return;
            boolean failed = false;
            BusEvent event = new BusEvent();
            event.name = ON_LOGIN_EVENT;
            // On a server error the event carries error_code and error_msg, and the auto-login
            // type is cleared at the end.
            if (response.hasError()) {
                failed = true;
                event.putExtra("error_code", response.errorCode);
                event.putExtra("error_msg", response.errorMessage);
            } else {
                try {
                    User user = new User(response.jsonObject);
                    // Bind case: the token is set in memory only, and neither the token nor the
                    // user is persisted. The method returns before the auto-login bookkeeping and
                    // before ON_LOGIN_EVENT.
                    if (user.isNeedBindAccount()) {
                        DeviceIdProvider.getInstance().customId = response.jsonObject.getString("top_session");
                        event.name = ON_LOGIN_BIND_EVENT;
                        event.payload = user;
                        EventBus.getInstance().post(event);
                        return;
                    }
                    // Success path. A reply without top_session throws JSONException here, and the
                    // catch turns that into a failed login with an empty error_code.
                    DeviceIdProvider.getInstance().customId = response.jsonObject.getString("top_session");
                    saveTopSession(DeviceIdProvider.getInstance().customId);
                    event.payload = user;
                    currentUser = user;
                    saveUser(user);
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                    event.putExtra("error_code", "");
                    event.putExtra("error_msg", e.getLocalizedMessage());
                }

                // Runs only after a successful parse. It reads the credentials back from the
                // request's own params, so the param names used by the login methods must match
                // these.
                if (!failed) try {
                    String type = request.getParam("type");
                    int typeCode = -1;
                    if (QQ_TYPE.equals(type)) {
                        typeCode = 0;
                    } else if (SINA_TYPE.equals(type)) {
                        typeCode = 1;
                    } else if (WEIXIN_TYPE.equals(type)) {
                        typeCode = 2;
                    } else if (SELF_TYPE.equals(type) || SELF_REG_METHOD.equals(request.getRequestPath())) {
                        typeCode = 3;
                    }
                    String userId = String.valueOf(currentUser.getId());
                    if (typeCode == 3) {
                        // A self login without passwd, as selfMessageLogin sends, sets failed. The
                        // user has already been saved and ON_LOGIN_EVENT still carries it as
                        // payload with no error extras, but the auto-login type is cleared.
                        String passwd = request.getParam("passwd");
                        if (passwd == null) failed = true;
                        else LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), typeCode, userId, request.getParam("mobile"), passwd, null);
                    } else {
                        String uid = request.getParam("uid");
                        String accessToken = request.getParam("access_token");
                        String expiresIn = request.getParam("expires_in");
                        LoginInfoStore.saveLoginInfo(ZhoumoApp.getInstance(), typeCode, userId, uid, accessToken, expiresIn);
                    }
                    LoginInfoStore.setAutoLoginType(ZhoumoApp.getInstance(), typeCode);
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
            // Clearing happens before the post, so listeners already see the cleared auto-login
            // type.
            if (failed) LoginInfoStore.clearAutoLoginType(ZhoumoApp.getInstance());
            EventBus.getInstance().post(event);
            // When the handled request was user.logout, ON_LOGOUT_EVENT is posted in addition to
            // the login event.
            if (request.getRequestPath() != null && LOGOUT_METHOD.equals(request.getRequestPath())) {
                BusEvent logoutEvent = new BusEvent();
                logoutEvent.name = ON_LOGOUT_EVENT;
                EventBus.getInstance().post(logoutEvent);
            }
        }
    }

    /**
     * Passing null removes the stored token.
     */
    public void saveTopSession(String topSession) {
        SharedPreferences prefs = appContext.getSharedPreferences(USER_SESSION_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOP_SESSION_KEY, topSession);
        editor.apply();
    }

    /**
     * Sends device data: the uuid, the device-info JSON and the channel from app meta-data, which
     * is added only when non-empty. TOP_SESSION is attached only when a token is held in memory.
     */
    public UpdateCheckTask recordPhone(ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(RECORD_PHONE_METHOD, false);
        request.setMethod("POST");
        request.putParam("app", "wanzhoumo");
        request.putParam("model", "android");
        request.putParam("modelid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        String channel = AppUtil.getMetaData(ZWApp.getInstance(), "channel");
        if (channel != null && channel.length() > 0) {
            AppLog.INSTANCE.error("[UserSession] channel is " + channel);
            request.putParam("channel", channel);
        }
        request.putParam("data", DeviceIdUtils.getDeviceInfoJson(ZhoumoApp.getInstance()));
        if (DeviceIdProvider.getInstance().customId != null) request.putParam("TOP_SESSION", DeviceIdProvider.getInstance().customId);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * LoginCallback later reads type, uid, access_token and expires_in from this request to save
     * the auto-login info, so these keys must stay as they are.
     */
    public UpdateCheckTask thirdPartyLogin(String type, String uid, String accessToken, String expiresIn) {
        ApiRequest request = new ApiRequest(LOGIN_METHOD, false);
        request.setMethod("POST");
        request.putParam("type", type);
        request.putParam("uid", uid);
        request.putParam("access_token", accessToken);
        request.putParam("expires_in", expiresIn);
        request.putParam("source", "wanzhoumo");
        request.putParam("phone_type", "android");
        request.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        request.putParam("phone_mac", DeviceIdUtils.getMacAddressOrDefault(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new LoginCallback());
        task.execute(request);
        return task;
    }

    /**
     * Local logout only, with no server request here. State is cleared in memory and in
     * preferences before ON_LOGOUT_EVENT is posted, so listeners see the logged-out state.
     */
    public void logout(Activity activity) {
        DeviceIdProvider.getInstance().customId = null;
        currentUser = null;
        saveTopSession(null);
        saveUser(null);
        LoginInfoStore.clearLoginInfo(appContext);
        UserContacts.clearContacts(appContext);
        UnreadPrefs.clearUnread(appContext, "unread_act_count");
        UnreadPrefs.clearUnread(appContext, "unread_msg_count");
        clearOauth(activity);
        BusEvent event = new BusEvent();
        event.name = ON_LOGOUT_EVENT;
        EventBus.getInstance().post(event);
    }

    /**
     * Returns the running task so callers can keep a reference to it.
     */
    public static UpdateCheckTask getSetting(ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(SETTING_METHOD, true);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getTimeline(ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(TIMELINE_METHOD, true);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * pic_down is always sent as 1; only msg_receive comes from the caller.
     */
    public static UpdateCheckTask editSetting(int msgReceive, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(SETTING_EDIT_METHOD, true);
        request.setMethod("POST");
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        request.putInt("pic_down", 1);
        request.putInt("msg_receive", msgReceive);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask requestMobileBindCode(String phoneNum, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(MOBILE_BIND_CODE_METHOD, false);
        request.putParam("phone", phoneNum);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * user_id is sent only when userId is positive. For 0 or a negative value the param is
     * omitted. The second constructor argument follows the current login state.
     */
    public UpdateCheckTask getUserDetail(ResponseHandler responseHandler, long userId) {
        ApiRequest request = new ApiRequest(DETAIL_METHOD, UserSession.getInstance().isLoggedIn());
        if (userId > 0) request.putParam("user_id", String.valueOf(userId));
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask bindMobile(String phoneNum, String code, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(MOBILE_BIND_METHOD, false);
        request.putParam("phone", phoneNum);
        request.putParam("checkcode", code);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * When no handler is given, a LoginResultHandler bound to this session and context handles the
     * reply.
     */
    public UpdateCheckTask bindSelfRegister(Context context, String mobile, String passwd, String regCode, int is_shop, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(BIND_SELF_REG_PATH, "POST", true);
        request.putParam("mobile", mobile);
        request.putParam("passwd", passwd);
        request.putParam("reg_code", regCode);
        request.putParam("is_shop", is_shop);
        if(null == responseHandler) {
            responseHandler = new LoginResultHandler(this, context);
        }
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Goes through LoginCallback with type self but no passwd, so the user is saved while the
     * auto-login type ends up cleared.
     */
    public UpdateCheckTask selfMessageLogin(String mobile, String code) {
        ApiRequest request = new ApiRequest(SELF_MESSAGE_LOGIN_PATH, "POST", false);
        request.putParam("type", SELF_TYPE);
        request.putParam("mobile", mobile);
        request.putParam("message_code", code);
        request.putParam("phone_type", "android");
        request.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new LoginCallback());
        task.execute(request);
        return task;
    }

    public UpdateCheckTask share(ResponseHandler responseHandler, String type, String category, long questionId, String content, String picUrl) {
        ApiRequest request = new ApiRequest(SHARE_METHOD, true);
        request.setMethod("POST");
        request.putParam("type", type);
        request.putParam("category", category);
        request.putLong("question_id", questionId);
        request.putParam("content", content);
        request.putParam("pic_url", picUrl);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Stores the password in lastPasswd before sending. No type param is sent; LoginCallback
     * recognizes this request by its path user.selfReg.
     */
    public UpdateCheckTask selfRegister(String mobile, String passwd, String regCode, int is_shop) {
        lastPasswd = passwd;
        ApiRequest request = new ApiRequest(SELF_REG_METHOD, false);
        request.setMethod("POST");
        request.putParam("mobile", mobile);
        request.putParam("passwd", lastPasswd);
        request.putParam("reg_code", regCode);
        request.putParam("is_shop", is_shop);
        request.putParam("phone_type", "android");
        request.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new LoginCallback());
        task.execute(request);
        return task;
    }

    /**
     * The body is a UTF-8 JSON string entity. If building the JSON fails, the error is only
     * printed and the request is still sent without that entity.
     */
    public UpdateCheckTask findPasswd(String passwdToken, String passwd, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(PASSWD_FIND_PATH, "POST", false);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("passwd_token", passwdToken);
            jsonObject.put("passwd", passwd);
            request.setEntity2(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * lastPasswd set here is also what saveLoginInfo(User) stores for a self login.
     */
    public UpdateCheckTask selfLogin(String mobile, String passwd) {
        lastPasswd = passwd;
        ApiRequest request = new ApiRequest(SELF_LOGIN_METHOD, false);
        request.setMethod("POST");
        request.putParam("type", SELF_TYPE);
        request.putParam("mobile", mobile);
        request.putParam("passwd", lastPasswd);
        request.putParam("phone_type", "android");
        request.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new LoginCallback());
        task.execute(request);
        return task;
    }

    /**
     * lat and lon are added only when LocationHelper has a location. user_id is added only for
     * positive ids. offset and pagesize come straight from start and limit.
     */
    public static UpdateCheckTask getActivityList(Context context, long userId, String listTag, int start, int limit, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(ACTIVITY_LIST_METHOD, UserSession.getInstance().isLoggedIn());
        Location location = LocationHelper.getInstance().getCurrentLocation();
        if (location != null) {
            request.putParam("lat", String.valueOf(location.getLatitude()));
            request.putParam("lon", String.valueOf(location.getLongitude()));
        }
        if (userId > 0) request.putLong("user_id", userId);
        request.putInt("offset", start);
        request.putInt("pagesize", limit);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getShopList(long userId, int start, int limit, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(SHOP_LIST_METHOD, UserSession.getInstance().isLoggedIn());
        if (userId > 0) request.putLong("user_id", userId);
        request.putInt("offset", start);
        request.putInt("pagesize", limit);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }


    /**
     * Sends no type param and does not return the task, unlike fetchAgreement.
     */
    public void getAgreement(ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(AGREEMENT_PATH, "GET", false);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
    }

    /**
     * Source-only annotation restricting int arguments to these five values. fetchAgreement has
     * caches for types one, two and four only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AgreementType {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
        int TYPE_FIVE = 5;
    }

    // Answers from the cached agreement URL when known, otherwise asks the server.
    public void fetchAgreement(@AgreementType int agreementType, ResponseHandler responseHandler) {
        // The cached branches call the handler synchronously on the caller's thread. They pass an
        // empty ApiRequest and a response whose JSON holds only the URL. Types three and five, or
        // a type whose URL is null, always go to the server.
        if (typeOneAgreementUrl != null && agreementType == AgreementType.TYPE_ONE) {
            ApiResponse response = new ApiResponse();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(AGREEMENT_URL_KEY_A, typeOneAgreementUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.jsonObject = jsonObject;

            responseHandler.handler(new ApiRequest(), response);
        } else if (typeTwoAgreementUrl != null && agreementType == AgreementType.TYPE_TWO) {

            ApiResponse response = new ApiResponse();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(AGREEMENT_URL_KEY_B, typeTwoAgreementUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.jsonObject = jsonObject;
            responseHandler.handler(new ApiRequest(), response);

        } else if (typeFourAgreementUrl != null && agreementType == AgreementType.TYPE_FOUR) {
            ApiResponse response = new ApiResponse();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(AGREEMENT_URL_KEY_D, typeFourAgreementUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.jsonObject = jsonObject;

            responseHandler.handler(new ApiRequest(), response);

        } else {
            ApiRequest request = new ApiRequest(AGREEMENT_PATH, "GET", false);
            // The agreement type is sent as the type param, for example type=3 for TYPE_THREE.
            request.putParam("type", Integer.valueOf(agreementType));
            UpdateCheckTask task = new UpdateCheckTask(responseHandler);
            task.execute(request);
        }
    }

    /**
     * The userId param is filled with the device id from DeviceIdProvider, along with the
     * agreement id and the app version name.
     */
    public UpdateCheckTask bindAgreement(int agreementId, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(AGREEMENT_BIND_PATH, "POST", false);
        request.putParam("userId", DeviceIdProvider.getInstance().getDeviceId(ZWApp.getInstance()));
        request.putParam("agreementId", Integer.valueOf(agreementId));
        request.putParam("appVersion", AppUtil.getVersionName(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    @Override
    public void onEvent(BusEvent event) {
        if (currentUser == null) return;
        if ("/activity/follow".equals(event.name)) {
            currentUser.setAct_num(currentUser.getAct_num() + 1);
        } else if ("/activity/cancelfollow".equals(event.name)) {
            currentUser.setAct_num(currentUser.getAct_num() - 1);
        } else if ("poi.follow".equals(event.name)) {
            currentUser.setPoi_num(currentUser.getPoi_num() + 1);
        } else if ("poi.cancelfollow".equals(event.name)) {
            currentUser.setPoi_num(currentUser.getPoi_num() - 1);
        } else if ("comment.createnew".equals(event.name)) {
            currentUser.setComment_num(currentUser.getComment_num() + 1);
        } else if ("comment.delete".equals(event.name)) {
            currentUser.setComment_num(currentUser.getComment_num() - 1);
        }
    }

    /**
     * A GET request with the mobile number as its only param.
     */
    public static UpdateCheckTask requestMobileLoginCode(String phoneNum, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(MOBILE_LOGIN_CODE_PATH, "GET", false);
        request.putParam("mobile", phoneNum);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Inverse of the type codes in saveLoginInfo and LoginCallback: 0→qq, 1→sina, 2→weixin,
     * 3→self. Any other code, such as -1, returns null.
     */
    public static String typeName(final int loginType) {
        String result = null;
        switch (loginType) {
            case 0:
                result = QQ_TYPE;
                break;
            case 3:
                result = SELF_TYPE;
                break;
            case 1:
                result = SINA_TYPE;
                break;
            case 2:
                result = WEIXIN_TYPE;
                break;
            default:
                break;
        }
        return result;
    }

    /** Told whether loadUserInfo got the user. */
    public interface OnUserInfoLoadListener {
        void onLoaded(boolean succeeded);
    }

    /**
     * Loads the user's detail (user.detail) into the session, as the logged-in user's data, then
     * tells the listener, if any.
     */
    public UpdateCheckTask loadUserInfo(final OnUserInfoLoadListener listener, long userId) {
        return getUserDetail(new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                // On error currentUser and the stored copy stay unchanged, and the listener gets
                // false.
                boolean succeeded = !response.hasError();
                if (succeeded) {
                    User user = new User(response.jsonObject);
                    currentUser = user;
                    saveUser(user);
                }
                if (listener != null) {
                    listener.onLoaded(succeeded);
                }
            }
        }, userId);
    }

    /** Reloads the logged-in user's detail. */
    public void refresh() {
        // With no user this passes -1, so getUserDetail leaves user_id out of the request.
        loadUserInfo(null, currentUser == null ? -1 : currentUser.getId());
    }

    /** getTimeline for the older network layer's listeners. */
    public static void fetchTimeline(com.norbeza.lib.net.api.ApiListener listener) {
        // Uses the older network layer, which sends an array of ApiParams through its own
        // ApiRequest.
        com.norbeza.lib.net.api.ApiParams params = new com.norbeza.lib.net.api.ApiParams(TIMELINE_METHOD, true);
        new com.norbeza.lib.net.api.ApiRequest(listener).send(new com.norbeza.lib.net.api.ApiParams[]{params});
    }

    /** getShopList (the user's followed shops) for the older network layer's handlers. */
    public static UpdateCheckTask loadFollowedShops(long userId, int start, int limit,
                                                    final com.norbeza.lib.net.api.ResponseHandler handler) {
        // Builds the older layer's request but runs it through UpdateCheckTask. The reply is
        // wrapped in the older ApiResponse and handed over together with this original request.
        final com.norbeza.lib.net.api.ApiRequest request =
                new com.norbeza.lib.net.api.ApiRequest(SHOP_LIST_METHOD, UserSession.getInstance().isLoggedIn());
        if (userId > 0) request.putLong("user_id", userId);
        request.putInt("offset", start);
        request.putInt("pagesize", limit);
        UpdateCheckTask task = new UpdateCheckTask(new ResponseHandler() {
            @Override
            public void handler(ApiRequest r, ApiResponse response) {
                handler.handler(request, new com.norbeza.lib.net.api.ApiResponse(response));
            }
        });
        task.execute(request);
        return task;
    }
}
