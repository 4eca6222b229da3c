/*
 * Supplies per-user tokens for one app id and caches them in memory. fetchToken validates its
 * arguments and answers from the cache when it can. Otherwise it calls MiscApi.requestCaptcha,
 * whose TokenFetchListener fills the cache and delivers through deliverToken. Success always calls
 * the TokenCallback before reporting CODE_SUCCESS to the optional ResultCallback. Nothing in this
 * class removes cache entries.
 */
package app.common.util;

import android.text.TextUtils;

import app.griffin.GriffinResult;
import app.griffin.ResultCallback;
import app.order.api.MiscApi;
import app.util.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TokenManager {
    public static final String TAG = "Griffin";
    /**
     * Process-wide instance created by getInstance. The app id from the first call is kept, and
     * app ids from later calls are ignored.
     */
    public static TokenManager instance;
    /**
     * Keyed by user id. synchronizedMap makes each single get and put atomic, but compound
     * check-then-request steps rely on the class lock in fetchToken.
     */
    public Map<String, String> tokenCache = Collections.synchronizedMap(new HashMap<String, String>());
    public String appId;

    public TokenManager(String appId) {
        this.appId = appId;
    }

    /**
     * Static accessor that lets TokenFetchListener write the cache; it returns the live map, not a
     * copy.
     */
    public static Map getTokenCache(TokenManager tokenManager) {
        return tokenManager.tokenCache;
    }

    /**
     * A null tokenCallback or an empty userId reports CODE_PARAM_ERROR to resultCallback when one
     * is given, and is always logged. Returns true only when both arguments are present.
     */
    private boolean validateRequest(TokenCallback tokenCallback, String userId, ResultCallback resultCallback) {
        if (null == tokenCallback) {
            if (null != resultCallback) {
                GriffinResult param_error = new GriffinResult(GriffinResult.CODE_PARAM_ERROR, "IFetchTokenCallback can not be none.");
                resultCallback.onError(param_error);
            }

            AppLog.error(TAG, "Activity can not be none.");
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            if (null != resultCallback) {
                GriffinResult param_error = new GriffinResult(GriffinResult.CODE_PARAM_ERROR, "userId can not be none.");
                resultCallback.onError(param_error);
            }

            AppLog.error(TAG, "userId can not be none.");
            return false;
        }
        return true;
    }

    private void requestToken(TokenCallback tokenCallback, String userId, ResultCallback resultCallback) {
        // The listener caches a returned token under userId and then delivers it, so later calls
        // are served from the cache.
        new MiscApi().requestCaptcha(appId, userId, new TokenFetchListener(this, userId, tokenCallback, resultCallback));
    }

    /**
     * Calls tokenCallback first, then reports CODE_SUCCESS. resultCallback may be null.
     */
    private void deliverCachedToken(TokenCallback tokenCallback, String token, ResultCallback resultCallback) {
        tokenCallback.onSuccess(token);
        if (null != resultCallback) {
            GriffinResult result = new GriffinResult(GriffinResult.CODE_SUCCESS);
            resultCallback.onSuccess(result);
        }
    }

    public static void deliverToken(TokenManager tokenManager, TokenCallback tokenCallback, String token, ResultCallback resultCallback) {
        tokenManager.deliverCachedToken(tokenCallback, token, resultCallback);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TokenManager getInstance(String appId) {
        if (null == instance) {
            instance = new TokenManager(appId);
        }
        return instance;
    }

    public void fetchToken(TokenCallback activity, String userId, ResultCallback callback) {
        if (!validateRequest(activity, userId, callback)) {
            return;
        }

        String captcha = tokenCache.get(userId);
        // Double-checked: an empty first read is repeated under the class lock before a network
        // request is started.
        if (TextUtils.isEmpty(captcha)) {
            synchronized (TokenManager.class) {
                captcha = tokenCache.get(userId);
                // The lock covers only the check and the start of the asynchronous request, not
                // its response, so callers arriving before the token is cached each start their
                // own request.
                if (TextUtils.isEmpty(captcha)) {
                    AppLog.error(TAG, "try to async get token");
                    requestToken(activity, userId, callback);
                } else {
                    deliverCachedToken(activity, captcha, callback);
                }
            }
        } else {
            deliverCachedToken(activity, captcha, callback);
        }
    }

    public static interface TokenCallback {
        void onSuccess(String token);
    }
}
