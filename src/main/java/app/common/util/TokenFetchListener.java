/*
 * Completes one token request for TokenManager. A non-empty token is cached under the user id and
 * delivered through the manager. An empty token and every failure path reach authCallback as an
 * error. Nothing is cached on failure, so the next fetchToken for that user requests again.
 */
package app.common.util;

import android.text.TextUtils;

import app.griffin.GriffinResult;
import app.griffin.ResultCallback;
import app.order.api.HomeApi;

public class TokenFetchListener implements HomeApi.CaptchaCallback {
    public final TokenManager tokenManager;
    public final String userId;
    public final TokenManager.TokenCallback tokenCallback;
    public final ResultCallback authCallback;

    public TokenFetchListener(TokenManager tokenManager, String userId, TokenManager.TokenCallback tokenCallback, ResultCallback authCallback) {
        this.tokenManager = tokenManager;
        this.userId = userId;
        this.tokenCallback = tokenCallback;
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(String token) {
        // An empty token is treated as a parse failure, not as a success.
        if (!TextUtils.isEmpty(token)) {
            TokenManager.getTokenCache(tokenManager).put(userId, token);
            TokenManager.deliverToken(tokenManager, tokenCallback, token, authCallback);
        } else {
            GriffinResult result = new GriffinResult(GriffinResult.CODE_PARSE_ERROR);
            authCallback.onError(result);
        }
    }

    @Override
    public void onFailure(GriffinResult result) {
        authCallback.onError(result);
    }

    /**
     * Errors that arrive as a code and message are reported to authCallback as a GriffinResult.
     */
    @Override
    public void onError(String code, String message) {
        // The incoming code and message are not carried into the result; every such error becomes
        // CODE_PARSE_ERROR.
        GriffinResult result = new GriffinResult(GriffinResult.CODE_PARSE_ERROR);
        authCallback.onError(result);
    }
}
