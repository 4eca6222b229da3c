/*
 * Receives the result of a social login authorisation for LoginActivity. A completed authorisation
 * becomes an AuthToken tagged with the platform given at construction. If it has no error message,
 * it is posted on the EventBus as notification_wechat_token. Otherwise the three login buttons are
 * re-enabled and the auth error message is sent. Errors and cancels also re-enable the buttons,
 * and then send the error message or the dismiss message.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.zhoumo.data.AuthToken;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

import app.event.BusEvent;
import app.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class SocialLoginListener implements UMAuthListener {
    public final LoginActivity activity;
    public final SHARE_MEDIA media;

    public SocialLoginListener(LoginActivity activity, SHARE_MEDIA media) {
        this.activity = activity;
        this.media = media;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // The map's entries become JSON fields, and AuthToken parses them from the string form.
        JSONObject jsonObject = new JSONObject(map);
        AuthToken authToken = new AuthToken(jsonObject.toString());
        // The platform comes from the constructor, not from the one passed to this callback.
        authToken.setAuthPlatform(media);

        if (TextUtils.isEmpty(authToken.getErrorMessage())) {
            BusEvent event = new BusEvent();
            event.name = "notification_wechat_token";
            event.payload = authToken;
            EventBus.getInstance().post(event);

        } else {
            activity.wechatButton.setEnabled(true);
            activity.weiboButton.setEnabled(true);
            activity.qqButton.setEnabled(true);
            activity.sendAuthErrorMessage();
        }

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        activity.wechatButton.setEnabled(true);
        activity.weiboButton.setEnabled(true);
        activity.qqButton.setEnabled(true);
        String error = "sso::error" + throwable.toString();
        Log.e("sso", "sso::error" + throwable.toString());
        activity.sendAuthErrorMessage();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        activity.wechatButton.setEnabled(true);
        activity.weiboButton.setEnabled(true);
        activity.qqButton.setEnabled(true);
        activity.sendDismissDialogMessage();
    }
}
