package app.net;

import com.norbeza.lib.ZWApp;

import app.util.AppUtil;

/**
 * Where the API lives. The host comes from a setting: the system property {@code zhoumo.api.host}
 * when set, else the manifest meta-data of the chosen environment ({@code API_HOST_DEV},
 * {@code API_HOST_QA}, {@code API_HOST}; dev and qa fall back to {@code API_HOST}).
 */
public class ApiConfig {

    public enum Environment {dev, qa, online}

    public static final String API_VERSION = "3.3";
    public static final String APP_KEY = "zhoumo_android";
    public static final String APP_SECRET = "zhoumo_android_secret";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";
    public static String contentType = CONTENT_TYPE;
    public static final String OS_NAME = "android";

    public static Environment environment = Environment.online;
    public static String SCHEME = "http";
    public static String HOST = "";
    /** Host typed or picked on the about screen; takes the place of HOST while set. */
    public static String customHost;
    /** Web base of the API host, e.g. http://host:port */
    public static String BASE_URL = "";
    public static String baseUrl = "";
    public static String host = "";
    public static String appUrl = "";
    /** id, share type, source: "e1".."e4" */
    public static String shareUrlFormat = "";
    public static String ORDER_QUESTION_URL = "";
    public static String VERIFY_HISTORY_URL = "";
    public static String MY_ORDER_URL = "";
    public static String HOW_TO_PUBLISH_URL = "";

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void setEnvironment(Environment env) {
        environment = env;
        String value = System.getProperty("zhoumo.api.host");
        if (value == null || value.isEmpty()) {
            String key = env == Environment.online ? "API_HOST" : "API_HOST_" + env.name().toUpperCase();
            value = AppUtil.getMetaData(ZWApp.getInstance(), key);
            if (value.isEmpty()) value = AppUtil.getMetaData(ZWApp.getInstance(), "API_HOST");
        }
        String scheme = System.getProperty("zhoumo.api.scheme");
        SCHEME = scheme == null || scheme.isEmpty() ? "http" : scheme;
        HOST = value;
        BASE_URL = baseUrl = host = SCHEME + "://" + HOST;
        appUrl = BASE_URL + "/app";
        shareUrlFormat = BASE_URL + "/share/%s?type=%s&from=%s";
        ORDER_QUESTION_URL = BASE_URL + "/assets/order/question.html";
        VERIFY_HISTORY_URL = BASE_URL + "/assets/shop/verifyhistory.html";
        MY_ORDER_URL = BASE_URL + "/assets/order/myorder.html";
        HOW_TO_PUBLISH_URL = BASE_URL + "/assets/shop/howtopublish.html";
    }
}
