package app.user;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.util.AppLog;

/**
 * Listener of UMShareAPI.deleteOauth at logout: the third-party authorisations are dropped with
 * the session, and nothing waits for the answer, so it is only logged.
 */
public class OauthCallback implements UMAuthListener {
    private final UserSession session;

    public OauthCallback(UserSession session) {
        this.session = session;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        AppLog.INSTANCE.debug("[UserSession] oauth deleted: " + platform + ", logged in: " + session.isLoggedIn());
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        AppLog.INSTANCE.error("[UserSession] oauth delete failed: " + platform + " " + t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }
}
