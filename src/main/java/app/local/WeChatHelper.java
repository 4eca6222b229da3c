package app.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.data.AuthToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.event.BusEvent;
import app.event.EventBus;

/**
 * Native WeChat login: trades the code of a SendAuth answer for a token at WeChat's OAuth host
 * (system property zhoumo.wechat.api, else api.weixin.qq.com) and posts it to the login screen as
 * notification_wechat_token, as the share SDK's login does.
 */
public class WeChatHelper {
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    public static void requestAccessToken(Context context, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AuthToken token = fetchToken(code);
                if (token == null || token.getErrorCode() != 0 || TextUtils.isEmpty(token.getAccessToken())) return;
                token.setAuthPlatform(SHARE_MEDIA.WEIXIN);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BusEvent event = new BusEvent();
                        event.name = "notification_wechat_token";
                        event.payload = token;
                        EventBus.getInstance().post(event);
                    }
                });
            }
        }).start();
    }

    static AuthToken fetchToken(String code) {
        String host = System.getProperty("zhoumo.wechat.api", "https://api.weixin.qq.com");
        try {
            URL url = new URL(host + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret="
                    + URLEncoder.encode(Constants.getKey(106), "utf-8") + "&code=" + URLEncoder.encode(code, "utf-8")
                    + "&grant_type=authorization_code");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new AuthToken(out.toString("utf-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
