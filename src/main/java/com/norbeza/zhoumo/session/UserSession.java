/*
 * Keeps the logged-in user and its server session token, restored from the USER_SESSION
 * preferences when the singleton is built and written back whenever they change. Methods build
 * ZWRequest calls for user actions and run them on a ZWClientAsyncTask; most hand the reply
 * straight to the caller's handler, but login, self registration, self login and logout route it
 * through onResponse here. That handler stores the user and token, records auto-login credentials,
 * bind flags and third-party tokens, posts a login or logout event, then forwards the reply to
 * delegate. Notifications about follows, friends and comments adjust counters on the cached user.
 */
package com.norbeza.zhoumo.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.openApiHelper.AccessTokenKeeper;
import com.norbeza.lib.util.DeviceInfo;
import app.util.AppLog;
import com.norbeza.lib.util.MD5Util;
import com.norbeza.lib.util.ShareUtil;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.helper.ContactsHelper;
import app.local.LocationHelper;
import app.local.UnreadPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSession implements ZWResponseHandler, Observer {
	public static final String TYPE_QQ = "qq";
	public static final String TYPE_SINA = "sina";
	public static final String TYPE_WEIXIN = "weixin";
	public static final String TYPE_SELF = "self";

	/**
	 * Maps a numeric type to its name: 0 is qq, 1 is sina, 2 is weixin and 3 is self, while any
	 * other value gives null. onResponse uses the same numbers in reverse when saving login info.
	 */
	public static String getTypeName(int type) {
		String typeName = null;
		switch (type) {
		case 0:
			typeName = TYPE_QQ;
			break;
		case 1:
			typeName = TYPE_SINA;
			break;
		case 2:
			typeName = TYPE_WEIXIN;
			break;
		case 3:
			typeName = TYPE_SELF;
			break;
		}
		return typeName;
	}

	private static UserSession instance;

	public static UserSession getInstance() {
		// Created on first use with the application's context; nothing calls init at start.
		if (instance == null) {
			init(ZhoumoApp.getContext());
		}
		return instance;
	}

	/**
	 * Each call builds a new session, which reloads the stored state and registers its
	 * notification observers again.
	 */
	public static void init(Context context) {
		instance = new UserSession(context);
	}

	/**
	 * EVENT_ON_LOGIN is posted once a login, self registration or self login reply has been
	 * handled. EVENT_ON_LOGOUT is posted once the logout reply arrives.
	 */
	public static final String EVENT_ON_LOGIN = "on_login";
	public static final String EVENT_ON_LOGOUT = "on_logout";

	/**
	 * One preferences file holds both the serialized user and the session token.
	 */
	public static final String PREF_USER_SESSION = "USER_SESSION";
	public static final String KEY_USER_SERIALIZED = "USER_SERIALIZED";
	public static final String KEY_TOP_SESSION = "TOP_SESSION";

	/**
	 * Server method names given to ZWRequest. onResponse compares request.getMethod() against them
	 * to pick its branch.
	 */
	public static final String ACTION_LOGIN = "user.login";
	public static final String ACTION_LOGOUT = "user.logout";
	public static final String ACTION_DETAIL = "user.detail";
	public static final String ACTION_MESSAGE_LIST = "user.messagelist";
	public static final String ACTION_MESSAGE_DELETE = "user.messagedelete";
	public static final String ACTION_FRIEND_LIST = "user.friendList";
	public static final String ACTION_AUTH = "user.auth";
	public static final String ACTION_UNAUTH = "user.unauth";
	public static final String ACTION_BIND_LIST = "user.bindList";
	public static final String ACTION_SHARE = "user.share";
	public static final String ACTION_TRACK = "user.track";
	public static final String ACTION_PASSWD_CHANGE = "user.passwdChange";
	public static final String ACTION_SELF_REG = "user.selfReg";
	public static final String ACTION_PASSWD_FIND = "user.passwdFind";
	public static final String ACTION_SELF_LOGIN = "user.selfLogin";
	public static final String ACTION_RECORD_PHONE = "user.RecordPhone";
	public static final String ACTION_ACTIVITY_LIST = "user.activityList";
	public static final String ACTION_POI_LIST = "user.poiList";
	public static final String ACTION_SETTING = "user.setting";
	public static final String ACTION_SETTING_EDIT = "user.settingEdit";
	public static final String ACTION_ADDRESS = "user.Address";

	// password of the latest self login, kept as login info for self auto login
	public static String pendingPasswd;

	/**
	 * Application context from init. Every preferences read and write in the instance methods uses
	 * it.
	 */
	private Context context;
	private static UserSession preloadedSession = new UserSession();
	/**
	 * Token returned by the server at login, and null when logged out. Together with currentUser
	 * it decides isLoggedIn.
	 */
	private String topSession = null;
	private User currentUser = null;
	private boolean loginAllowed = true;
	private boolean logoutAllowed = true;
	/**
	 * Receives every reply that onResponse handles, after local processing. Only selfRegister and
	 * selfLogin assign it and nothing resets it, so the last handler set also gets later login and
	 * logout replies.
	 */
	public ZWResponseHandler delegate;

	private UserSession() {
	}

	private UserSession(Context context) {
		this.context = context;
		User user = loadUser();
		String topSession = loadTopSession();
		// The stored user and token are restored only as a pair. If either is missing, both stay
		// null and the session starts logged out.
		if (user != null && topSession != null) {
			this.currentUser = user;
			this.topSession = topSession;
		}

		// These notification names drive onNotification, which keeps the cached user's counters in
		// step.
		NSNotificationCenter nc = NSNotificationCenter.getInstance();
		nc.addObserverForName("comment.createnew", this);
		nc.addObserverForName("comment.delete", this);
		nc.addObserverForName("activity.follow", this);
		nc.addObserverForName("activity.cancelfollow", this);
		nc.addObserverForName("poi.follow", this);
		nc.addObserverForName("poi.cancelfollow", this);
		nc.addObserverForName("user.friendAdd", this);
		nc.addObserverForName("user.friendDelete", this);
	}

	/**
	 * Updates memory and storage together. A null user stores null for the key, which the Android
	 * preferences editor treats as removing it, so loadUser then returns null.
	 */
	public void saveUser(User user) {
		this.currentUser = user;
		SharedPreferences pref = context.getSharedPreferences(PREF_USER_SESSION, Context.MODE_APPEND);
		Editor editor = pref.edit();
		if (user != null) {
			editor.putString(KEY_USER_SERIALIZED, user.serializeHolderData());
		} else {
			editor.putString(KEY_USER_SERIALIZED, null);
		}
		editor.commit();
	}

	private User loadUser() {
		SharedPreferences sp = context.getSharedPreferences(PREF_USER_SESSION, Context.MODE_APPEND);
		String serialized = sp.getString(KEY_USER_SERIALIZED, null);
		User user = null;
		if (serialized != null) {
			// The user is rebuilt from the stored string by deserializeHolderData.
			user = new User();
			user.deserializeHolderData(serialized);
		}
		return user;
	}

	private void saveTopSession(String topSession) {
		SharedPreferences pref = context.getSharedPreferences(PREF_USER_SESSION, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString(KEY_TOP_SESSION, topSession);
		editor.commit();
	}

	private String loadTopSession() {
		SharedPreferences sp = context.getSharedPreferences(PREF_USER_SESSION, Context.MODE_APPEND);
		return sp.getString(KEY_TOP_SESSION, null);
	}

	public String getTopSession() {
		return topSession;
	}

	public boolean isLoggedIn() {
		// Both parts are needed, so a user without a token, or a token without a user, counts as
		// logged out.
		return topSession != null && currentUser != null;
	}

	public User getUser() {
		return currentUser;
	}

	public boolean isLoginAllowed() {
		return loginAllowed;
	}

	public boolean isLogoutAllowed() {
		return logoutAllowed;
	}

	/**
	 * The reply comes back to onResponse, which saves the session. The task is returned so the
	 * caller keeps a handle on it.
	 */
	public ZWClientAsyncTask login(String type, String uid, String accessToken, String expiresIn) {
		ZWRequest request = new ZWRequest(ACTION_LOGIN, false);
		request.addParam("type", type);
		request.addParam("uid", uid);
		request.addParam("access_token", accessToken);
		request.addParam("expires_in", expiresIn);
		request.addParam("source", "wanzhoumo");
		request.addParam("phone_type", "android");
		request.addParam("phone_uuid", DeviceInfo.getDeviceUuid(ZhoumoApp.getInstance()));
		request.addParam("phone_mac", DeviceInfo.getMacAddress(ZhoumoApp.getInstance()));
		ZWClientAsyncTask task = new ZWClientAsyncTask(this);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask logout() {
		// The token is captured before local state is cleared, since the logout request still has
		// to send it.
		String topSession = this.topSession;
		// Local state is cleared first, so isLoggedIn is false at once, before the server answers,
		// and stays false even if the request fails.
		this.topSession = null;
		this.currentUser = null;
		saveTopSession(null);
		saveUser(null);
		LoginInfoKeeper.clearLoginInfo(ZhoumoApp.getInstance());
		ContactsHelper.clearContacts(context);
		UnreadPrefs.clearUnread(context, "unread_act_count");
		UnreadPrefs.clearUnread(context, "unread_msg_count");
		// Posted locally under ACTION_LOGOUT right away. EVENT_ON_LOGOUT follows only when the
		// server reply reaches onResponse.
		NSNotification n = new NSNotification();
		n.name = ACTION_LOGOUT;
		NSNotificationCenter.getInstance().postNotification(n);
		
		// Also drops the stored WEIXIN authorization in the social sharing service; the listener
		// ignores the outcome.
		ShareUtil.getSocialService().deleteOauth(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
			
			}});
		
		ZWRequest request = new ZWRequest(ACTION_LOGOUT, false);
		request.addParam("top_session", topSession);
		ZWClientAsyncTask task = new ZWClientAsyncTask(this);
		task.execute(request);
		return task;
	}

	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		// A reply without a method name cannot be matched to a branch, so it is dropped without
		// reaching delegate.
		if (request == null || request.getMethod() == null) {
			return;
		}
		// Stays true unless the login info and auto-login type were saved. A true value at the end
		// clears the auto-login type.
		boolean failed = true;
		if (ACTION_LOGIN.equals(request.getMethod())
				|| ACTION_SELF_REG.equals(request.getMethod())
				|| ACTION_SELF_LOGIN.equals(request.getMethod())) {
			NSNotification n = new NSNotification();
			n.name = EVENT_ON_LOGIN;
			// A server error keeps failed true and passes the code and message to listeners in the
			// notification.
			if (response.isError()) {
				n.putValue("error_code", response.code);
				n.putValue("error_msg", response.errorMsg);
			} else {
				try {
					User user = new User(response.json);
					// A reply missing top_session throws here, before anything is saved, so the
					// notification carries error code -1 and no user.
					topSession = response.json.getString("top_session");
					saveTopSession(topSession);
					currentUser = user;
					n.object = user;
					this.saveUser(user);
				} catch (Exception e) {
					e.printStackTrace();
					n.putValue("error_code", -1);
					n.putValue("error_msg",
							e.getLocalizedMessage());
				}
				try {
					// n.object is set only when the block above succeeded, so a parse failure
					// skips all saving below and failed stays true.
					if (n.object == null) {
						throw new IllegalStateException("login user not parsed");
					}
					String type = request.getParam("type");
					// Maps the request back to the getTypeName numbers: qq is 0, sina is 1 and
					// self is 3. A self registration carries no type param, so its method name
					// selects 3; any other type leaves -1.
					int openApiType = -1;
					if (TYPE_QQ.equals(type)) {
						openApiType = 0;
					} else if (TYPE_SINA.equals(type)) {
						openApiType = 1;
					} else if (TYPE_SELF.equals(type) || ACTION_SELF_REG.equals(request.getMethod())) {
						openApiType = 3;
					}
					String userId = String.valueOf(currentUser.getId());
					// Self accounts store the mobile number as uid and pendingPasswd as the access
					// token, with no expiry.
					if (openApiType == 3) {
						String mobile = request.getParam("mobile");
						LoginInfoKeeper.saveLoginInfo(ZhoumoApp.getInstance(), openApiType, userId, mobile, pendingPasswd, null);
					} else {
						String uid = request.getParam("uid");
						String accessToken = request.getParam("access_token");
						String expiresIn = request.getParam("expires_in");
						LoginInfoKeeper.saveLoginInfo(ZhoumoApp.getInstance(), openApiType, userId, uid, accessToken, expiresIn);
					}
					LoginInfoKeeper.saveAutoLoginType(ZhoumoApp.getInstance(), openApiType);
					// Set before the bind flag, so a throw from setBound cannot mark the login
					// failed. For type 3, setBound has no array entry and writes nothing new.
					failed = false;
					BindInfoKeeper.setBound(currentUser.getId(), openApiType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Stored tokens for types 0 and 1 are wiped and rebuilt from authlist. If
					// authlist is missing, getJSONArray throws after the wipe, which leaves no
					// tokens saved.
					AccessTokenKeeper.clearToken(ZhoumoApp.getInstance(), 0);
					AccessTokenKeeper.clearToken(ZhoumoApp.getInstance(), 1);
					JSONArray authList = response.json.getJSONArray("authlist");
					for (int i = 0; i < authList.length(); i++) {
						JSONObject item = authList.optJSONObject(i);
						String type = item.optString("type");
						String uid = item.optString("uid");
						String accessToken = item.optString("access_token");
						String expiresIn = item.optString("expires_in");
						// An item without expires_in borrows the one sent in the login request.
						if (TextUtils.isEmpty(expiresIn)) {
							expiresIn = request.getParam("expires_in");
						}
						int openApiType = -1;
						if (TYPE_QQ.equals(type)) {
							openApiType = 0;
						} else if (TYPE_SINA.equals(type)) {
							openApiType = 1;
						} else {
							continue;
						}
						AccessTokenKeeper.saveToken(ZhoumoApp.getInstance(), openApiType, uid, accessToken, expiresIn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (failed) {
				LoginInfoKeeper.clearAutoLoginType(ZhoumoApp.getInstance());
			}
			
			// Posted after all storage, so listeners see the saved user, token and auto-login
			// type.
			NSNotificationCenter.getInstance().postNotification(n);
		} else if (ACTION_LOGOUT.equals(request.getMethod())) {
			NSNotification n = new NSNotification();
			n.name = EVENT_ON_LOGOUT;
			NSNotificationCenter.getInstance().postNotification(n);
		}
		// Runs for every method, including those with no branch above.
		if (delegate != null) {
			delegate.onResponse(request, response);
		}
	}

	public ZWClientAsyncTask getUserDetail(ZWResponseHandler delegate,
			long userId) {
		// A userId of 0 or below sends no user_id.
		ZWRequest req = new ZWRequest(ACTION_DETAIL, getInstance().isLoggedIn());
		if (userId > 0) {
			req.addParam("user_id", String.valueOf(userId));
		}
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(req);
		return task;
	}

	public ZWClientAsyncTask getMessageList(ZWResponseHandler delegate,
			int page, int offset, int count) {
		// Both page and offset are sent, and count goes out as pagesize.
		ZWRequest request = new ZWRequest(ACTION_MESSAGE_LIST, true);
		request.addIntParam("page", page);
		request.addIntParam("offset", offset);
		request.addParam("pagesize", String.valueOf(count));
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask deleteMessage(ZWResponseHandler delegate,
			int id) {
		ZWRequest request = new ZWRequest(ACTION_MESSAGE_DELETE, true);
		// An id of 0 sends the delete request without ids.
		if (id != 0) {
			request.addIntParam("ids", id);
		}
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask getFriendList(ZWResponseHandler delegate,
			int page, int offset, int count) {
		ZWRequest request = new ZWRequest(ACTION_FRIEND_LIST, true);
		request.addIntParam("page", page);
		request.addIntParam("offset", offset);
		request.addParam("pagesize", String.valueOf(count));
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	/**
	 * Unlike login, the reply goes to the given handler, so nothing is saved locally.
	 */
	public ZWClientAsyncTask authOauth(ZWResponseHandler delegate,
			String type, String uid, String accessToken, String expiresIn) {
		ZWRequest request = new ZWRequest(ACTION_AUTH, true);
		request.addParam("type", type);
		request.addParam("uid", uid);
		request.addParam("access_token", accessToken);
		request.addParam("expires_in", expiresIn);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask unauthOauth(ZWResponseHandler delegate,
			String type, String uid) {
		ZWRequest request = new ZWRequest(ACTION_UNAUTH, true);
		request.addParam("type", type);
		request.addParam("uid", uid);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask getBindList(ZWResponseHandler delegate) {
		ZWRequest request = new ZWRequest(ACTION_BIND_LIST, true);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask share(ZWResponseHandler delegate,
			String type, String category, long categoryId, String content,
			String picUrl) {
		ZWRequest request = new ZWRequest(ACTION_SHARE, true);
		request.addParam("type", type);
		request.addParam("category", category);
		request.addParam("question_id", String.valueOf(categoryId));
		request.addParam("content", content);
		request.addParam("pic_url", picUrl);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask track(ZWResponseHandler delegate, double longitude,
			double latitude) {
		// Returns null when logged out, so callers must check before using the task. Here the
		// token is added by hand as a top_session param.
		if (topSession == null) {
			return null;
		}
		ZWRequest request = new ZWRequest(ACTION_TRACK, false);
		request.addParam("longitude", String.valueOf(longitude));
		request.addParam("latitude", String.valueOf(latitude));
		request.addParam("top_session", topSession);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask changePassword(ZWResponseHandler delegate,
			String passwd, String newPasswd) {
		// The new password is kept as given, not hashed, while both values go to the server as MD5
		// digests. This reply goes to the caller's handler, not to onResponse.
		pendingPasswd = newPasswd;
		ZWRequest request = new ZWRequest(ACTION_PASSWD_CHANGE, true);
		request.addParam("passwd", MD5Util.md5(passwd));
		request.addParam("new_passwd", MD5Util.md5(newPasswd));
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask selfRegister(ZWResponseHandler delegate,
			String mobile, String passwd) {
		// The digest is kept in pendingPasswd so onResponse can store it as the self account's
		// access token after a successful registration.
		pendingPasswd = MD5Util.md5(passwd);
		ZWRequest request = new ZWRequest(ACTION_SELF_REG, false);
		request.addParam("mobile", mobile);
		request.addParam("passwd", pendingPasswd);
		request.addParam("phone_type", "android");
		request.addParam("phone_uuid", DeviceInfo.getDeviceUuid(ZhoumoApp.getInstance()));
		// The caller's handler is kept in delegate because the reply reaches onResponse first.
		this.delegate = delegate;
		ZWClientAsyncTask task = new ZWClientAsyncTask(this);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask findPassword(ZWResponseHandler delegate,
			String passwdToken, String passwd) {
		ZWRequest request = new ZWRequest(ACTION_PASSWD_FIND, false);
		request.addParam("passwd_token", passwdToken);
		request.addParam("passwd", MD5Util.md5(passwd));
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask selfLogin(ZWResponseHandler delegate,
			String mobile, String passwd, boolean isMD5Passwd) {
		// True means the given password is plain and gets hashed here. False sends it unchanged,
		// so a value already in digest form must be passed with false.
		if (isMD5Passwd) {
			pendingPasswd = MD5Util.md5(passwd);
		} else {
			pendingPasswd = passwd;
		}
		
		ZWRequest request = new ZWRequest(ACTION_SELF_LOGIN, false);
		request.addParam("type", "self");
		request.addParam("mobile", mobile);
		request.addParam("passwd", pendingPasswd);
		request.addParam("phone_type", "android");
		request.addParam("phone_uuid", DeviceInfo.getDeviceUuid(ZhoumoApp.getInstance()));
		this.delegate = delegate;
		ZWClientAsyncTask task = new ZWClientAsyncTask(this);
		task.execute(request);
		return task;
	}

	public ZWClientAsyncTask recordPhone(ZWResponseHandler delegate) {
		ZWRequest request = new ZWRequest(ACTION_RECORD_PHONE, false);
		request.addParam("app", "wanzhoumo");
		request.addParam("model", "android");
		request.addParam("modelid", DeviceInfo.getDeviceUuid(ZhoumoApp.getInstance()));
		// Only a missing package is caught. The channel param is added when the manifest metadata
		// has a non-empty channel value.
		try {
			ZhoumoApp app = ZhoumoApp.getInstance();
			PackageManager manager = app.getPackageManager();
			ApplicationInfo info;
			info = manager.getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			String channel = info.metaData.getString("channel");
			if (channel != null && channel.length() > 0) {
				AppLog.debug("[UserSession] channel is " + channel);
				request.addParam("channel", channel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		request.addParam("data", DeviceInfo.getDeviceDetails(ZhoumoApp.getInstance()));
		// The session token is optional here and is sent only when logged in.
		if (topSession != null) {
			request.addParam("top_session", topSession);
		}
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask getActivityList(Context context,
			long userId, String type, int page, int pageSize, ZWResponseHandler delegate) {
		ZWRequest request = new ZWRequest(ACTION_ACTIVITY_LIST, getInstance().isLoggedIn());
		Location loc = LocationHelper.getInstance().getCurrentLocation();
		if (loc != null) {
			request.addParam("lat", String.valueOf(loc.getLatitude()));
			request.addParam("lon", String.valueOf(loc.getLongitude()));
		}
		if (userId != 0) {
			request.addParam("user_id", String.valueOf(userId));
		}
		// The page number is sent under the offset name.
		request.addIntParam("offset", page);
		request.addIntParam("pagesize", pageSize);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask getPoiList(Context context, long userId,
			int page, int pageSize, ZWResponseHandler delegate) {
		ZWRequest request = new ZWRequest(ACTION_POI_LIST, getInstance().isLoggedIn());
		if (userId != 0) {
			request.addParam("user_id", String.valueOf(userId));
		}
		// Any failure while reading the location is swallowed, so the request goes out without lat
		// and lon.
		try {
			Location loc = LocationHelper.getInstance().getCurrentLocation();
			if (loc != null) {
				request.addParam("lat", String.valueOf(loc.getLatitude()));
				request.addParam("lon", String.valueOf(loc.getLongitude()));
			}
		} catch (Exception e) {
		}
		request.addIntParam("offset", page);
		request.addIntParam("pagesize", pageSize);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	/**
	 * The shops a user follows ("user.shoplist"); userId 0 is the logged-in user.
	 */
	public static ZWClientAsyncTask loadCollectedShops(long userId, int page, int pageSize, ZWResponseHandler delegate) {
		ZWRequest request = new ZWRequest("user.shoplist", getInstance().isLoggedIn());
		if (userId != 0) {
			request.addParam("user_id", String.valueOf(userId));
		}
		request.addIntParam("offset", page);
		request.addIntParam("pagesize", pageSize);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask getSetting(ZWResponseHandler delegate) {
		ZWRequest req = new ZWRequest(ACTION_SETTING, true);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		task.execute(req);
		return task;
	}

	public static ZWClientAsyncTask editSetting(int picDown, int msgReceive,
			ZWResponseHandler delegate) {
		ZWRequest req = new ZWRequest(ACTION_SETTING_EDIT, true);
		ZWClientAsyncTask task = new ZWClientAsyncTask(delegate);
		req.addIntParam("pic_down", picDown);
		req.addIntParam("msg_receive", msgReceive);
		task.execute(req);
		return task;
	}

	@Override
	public void onNotification(NSNotification notification) {
		// Counters change only on the in-memory user and are not passed to saveUser, so a restart
		// reloads the last stored values. Nothing happens when no user is logged in.
		User user = getUser();
		if (user != null) {
			if ("activity.follow".equals(notification.name)) {
				user.setAct_num(user.getAct_num() + 1);
			} else if ("activity.cancelfollow"
					.equals(notification.name)) {
				user.setAct_num(user.getAct_num() - 1);
			} else if ("poi.follow".equals(notification.name)) {
				user.setPoi_num(user.getPoi_num() + 1);
			} else if ("poi.cancelfollow".equals(notification.name)) {
				user.setPoi_num(user.getPoi_num() - 1);
			} else if ("user.friendAdd".equals(notification.name)) {
				user.setFriend_num(user.getFriend_num() + 1);
			} else if ("user.friendDelete".equals(notification.name)) {
				user.setFriend_num(user.getFriend_num() - 1);
			} else if ("comment.createnew".equals(notification.name)) {
				user.setComment_num(user.getComment_num() + 1);
			} else if ("comment.delete".equals(notification.name)) {
				user.setComment_num(user.getComment_num() - 1);
			}
		}
	}
}
