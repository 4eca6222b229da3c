/*
 * Declares the account and user operations: profile updates, verification codes, registration,
 * password and platform logins, session refresh, follows, nickname changes, account binding, and
 * per-user lists of activities, shops and users. It also declares local helpers for login state,
 * the current user, the token and user storage. Network calls return an UpdateCheckTask. Parsed
 * results use the nested callbacks; for example, ShopListHandler and WeekItemListHandler fill
 * ShopListCallback and WeekItemListCallback from the reply.
 */
package app.order.api;

import android.app.Activity;
import android.content.Context;

import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.List;

import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public interface UserApi {

	UpdateCheckTask updateUserInfo(String nickname, String location, String sex, String mobile, UserCallback userCallback);
	UpdateCheckTask sendVerifyCode(String mobile, ResponseHandler responseHandler);
	UpdateCheckTask registerUser(String mobile, String code, ResponseHandler responseHandler);
	/**
	 * loginWithPassword, checkVersion and checkNickname take neither a handler nor a callback.
	 */
	UpdateCheckTask loginWithPassword(String mobile, String passwd, String randStr);
	UpdateCheckTask loginWithPlatform(Context context, String type, String uid, String accessToken, ResponseHandler responseHandler);

	UpdateCheckTask checkVersion(String accessToken, String dynamicId);
	/**
	 * 判断是否登陆
	 */
	boolean isLoggedIn();
	User getCurrentUser();
	UpdateCheckTask loadCurrentUser(ResponseHandler handler);
	void showLoginDialog(Activity activity);
	UpdateCheckTask loadUserFavorites(ResponseHandler handler);
	UpdateCheckTask followUser(String userId, ResponseHandler handler);
	String getToken();

	UpdateCheckTask resetPassword(PasswordResetCallback callback);
	UpdateCheckTask loadUserActivities(long userId, String category, int pageSize, int flag, WeekItemListCallback callback);
	UpdateCheckTask loadUserProfile(long userId, UserCallback callback);
	UpdateCheckTask loadUserShops(long userId, int pageSize, int flag, ShopListCallback callback);
	UpdateCheckTask loadUsers(int flag, int pageSize, ResponseHandler handler);
	UpdateCheckTask changeNickname(String senderId, String data, ResponseHandler responseHandler);
	UpdateCheckTask checkNickname(String senderId, String data);
	UpdateCheckTask bindAccount(ResponseHandler responseHandler, String openId, String snsType, long birthday, String gender, String imgUrl, String nickname);
	UpdateCheckTask refreshSession(ResponseHandler responseHandler);
	/**
	 * LoginHandler calls saveToken and then saveUser on UserApiImpl after a successful login.
	 */
	void saveToken(String token);
	void saveUser(User user);


	public static interface ShopListCallback extends ErrorCallback {
		/**
		 * ShopListHandler fills firstRecord from the reply's "count" field, which is 0 when
		 * absent.
		 */
		void onShopList(List<Shop> shopList, int firstRecord);
	}


	static interface UserCallback extends ErrorCallback {
		/**
		 * LoginHandler and CurrentUserHandler call this with the user they have just saved.
		 */
		void onUser(User user);
	}

	static interface WeekItemListCallback extends ErrorCallback {
		/**
		 * WeekItemListHandler fills firstRecord from the reply's "count" field, and the list holds
		 * UserAct objects.
		 */
		void onWeekItemList(List<WeekItem> weekItemList, int firstRecord);
	}

	public static interface PasswordResetCallback extends ErrorCallback {
		void onSuccess();
	}

}
