/*
 * Opens a chat screen for a user, passing it an app key id and a per-user token. openChat checks
 * its arguments, then starts the chat activity at once if a token is cached for the user id.
 * Otherwise it hands off to TokenFetchTask, which stores the fetched token in the shared tokens
 * map and calls back through launchChat. Every outcome is reported to the optional ResultCallback.
 */
package app.griffin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.griffin.GriffinActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GriffinClient {

	public static final String TAG = "Griffin";

	/**
	 * Process-wide singleton created by getInstance; the appKeyId of the first call is kept and
	 * later arguments are ignored.
	 */
	public static GriffinClient instance;

	/**
	 * Synchronized map from user id to token, written by TokenFetchTask and read by openChat.
	 */
	public Map<String, String> tokens;

	public String appKeyId;

	public GriffinClient(String appKeyId) {
		this.tokens = Collections.synchronizedMap(new HashMap<String, String>());

		this.appKeyId = appKeyId;
	}

	/**
	 * These static accessors let TokenFetchTask reach the key id, the token map and the private
	 * activity launch.
	 */
	public static String getAppKeyId(GriffinClient client) {
		return client.appKeyId;
	}

	public static Map getTokens(GriffinClient client) {
		return client.tokens;
	}

	public static void launchChat(GriffinClient client, Activity activity, String token, String userId, String tid, ResultCallback callback) {
		client.startChatActivity(activity, token, userId, tid, callback);
	}

	public static GriffinClient getInstance(String appKeyId) {
		if (instance == null) {
			synchronized (GriffinClient.class) {
				if (instance == null) {
					instance = new GriffinClient(appKeyId);
				}
			}
		}
		return instance;
	}

	public void openChat(Activity activity, String userId, String tid, ResultCallback callback) {
		if (!validateArgs(activity, userId, callback)) {
			return;
		}

		// The second read under the class lock picks up a token that another thread stored
		// meanwhile, before a fetch is started.
		String token = tokens.get(userId);
		if (TextUtils.isEmpty(token)) {
			synchronized (GriffinClient.class) {
				token = tokens.get(userId);
				if (TextUtils.isEmpty(token)) {
					Log.e(TAG, "try to async get token");
					fetchTokenAsync(activity, userId, tid, callback);
				} else {
					startChatActivity(activity, token, userId, tid, callback);
				}
			}
		} else {
			startChatActivity(activity, token, userId, tid, callback);
		}
	}

	private boolean validateArgs(Activity activity, String userId, ResultCallback callback) {
		if (activity == null) {
			if (callback != null) {
				callback.onError(new GriffinResult(GriffinResult.CODE_PARAM_ERROR, "Activity can not be none."));
			}
			Log.e(TAG, "Activity can not be none.");
			return false;
		}
		if (TextUtils.isEmpty(userId)) {
			if (callback != null) {
				callback.onError(new GriffinResult(GriffinResult.CODE_PARAM_ERROR, "userId can not be none."));
			}
			Log.e(TAG, "userId can not be none.");
			return false;
		}

		return true;
	}

	private void fetchTokenAsync(Activity activity, String userId, String tid, ResultCallback callback) {
		new TokenFetchTask(this, userId, callback, activity, tid).execute();
	}

	/**
	 * Success is reported as soon as startActivity is called, before the chat activity has done
	 * anything.
	 */
	private void startChatActivity(Activity activity, String token, String userId, String tid, ResultCallback callback) {
		Intent intent = new Intent();
		intent.putExtra("param_appkeyid", appKeyId);
		intent.putExtra("param_token", token);
		intent.putExtra("param_uid", userId);
		intent.putExtra("param_tid", tid);

		intent.setClass(activity, GriffinActivity.class);
		activity.startActivity(intent);

		if (callback != null) {
			callback.onSuccess(new GriffinResult(GriffinResult.CODE_SUCCESS));
		}
	}

}
