/*
 * Holds the remotely supplied app configuration, mostly in static fields, and persists part of it
 * in app-private SharedPreferences named after the package. start logs the current values and
 * launches an AssetCopyTask thread, which ends by calling fetchConfig. fetchRemote hashes the
 * React bundle and sends it through MiscApi with a ConfigCallback. On success that callback
 * overwrites the statics and calls saveConfig; on error it calls loadConfig to restore the last
 * saved values. Only maxVersion lives on the instance; getInstance shares one instance.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbeza.zhoumo.data.Contact;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OrderConsult;
import com.norbeza.zhoumo.util.ReactUtils;

import app.order.api.MiscApi;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppConfig {

    public static final String ORDER_VERSION_KEY = "order_version";
    public static final String RN_ORDER_VERSION_KEY = "rn_order_version";
    public static final String CONSULT_VERSION_KEY = "consult_version";
    public static final String LAST_REQUEST_TIME_KEY = "last_request_time";
    public static final String RN_UPDATE_KEY = "rn_update";
    public static final String MAX_VERSION_KEY = "max_version";
    public static final String PUSH_NOTICES_KEY = "push_notices";
    /**
     * Created on the first getInstance call.
     */
    public static AppConfig instance;
    public static final String STATUS_A = "A";
    public static final String STATUS_B = "B";
    /**
     * Each status defaults to "A" until a remote or saved value replaces it.
     */
    public static String orderStatus = STATUS_A;
    public static String rnOrderStatus = STATUS_A;
    public static String consultStatus = STATUS_A;
    public static Contact contact = new Contact();
    public static OrderConsult consult = new OrderConsult(null);
    public static List<Notice> notices = new ArrayList<>();
    public static boolean needUpdate;
    public static String serviceUrl = "https://www.bazhuayukefu.com";
    public static boolean rnUpdate;
    public int maxVersion;

    public static void fetchConfig(AppConfig config, Context context) {
        config.fetchRemote(context);
    }

    public static void saveConfig(AppConfig config, Context context) {
        config.savePrefs(context);
    }

    public static void loadConfig(AppConfig config, Context context) {
        config.loadPrefs(context);
    }

    private void loadPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        orderStatus = prefs.getString(ORDER_VERSION_KEY, STATUS_A);
        // Unlike the other two statuses, the React order status falls back to "B" when nothing is
        // saved.
        rnOrderStatus = prefs.getString(RN_ORDER_VERSION_KEY, STATUS_B);
        consultStatus = prefs.getString(CONSULT_VERSION_KEY, STATUS_A);
        maxVersion = prefs.getInt(MAX_VERSION_KEY, 0);
        // For example, a saved maxVersion of 12 against an installed version code of 10 sets
        // needUpdate. With nothing saved, the 0 default never triggers it.
        needUpdate = maxVersion > AppUtil.getVersionCode(context);
        // The flag is stored as 1 or 0, and only 1 counts as true.
        rnUpdate = (prefs.getInt(RN_UPDATE_KEY, 0) == 1);
    }

    private void savePrefs(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        // The key carries the version code, for example "last_request_time10", so each installed
        // version keeps its own request time.
        editor.putLong(LAST_REQUEST_TIME_KEY + AppUtil.getVersionCode(context), System.currentTimeMillis());
        editor.putString(ORDER_VERSION_KEY, orderStatus);
        editor.putString(RN_ORDER_VERSION_KEY, rnOrderStatus);
        editor.putString(CONSULT_VERSION_KEY, consultStatus);

        editor.putInt(RN_UPDATE_KEY, rnUpdate ? 1 : 0);
        editor.putInt(MAX_VERSION_KEY, maxVersion);
        // apply writes to disk asynchronously and reports no failure.
        editor.apply();
    }

    /**
     * Returns the value just assigned.
     */
    public static int setMaxVersion(AppConfig config, int maxVersion) {
        return config.maxVersion = maxVersion;
    }

    /**
     * Compares calendar days formatted as yyyy-MM-dd in the default time zone, not a 24-hour
     * window. A missing time reads as 0, the epoch, which formats to a different day.
     */
    public static boolean requestedToday(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(LAST_REQUEST_TIME_KEY + AppUtil.getVersionCode(context), 0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String last = formatter.format(lastTime);
        String now = formatter.format(System.currentTimeMillis());
        return now.equals(last);
    }

    /**
     * Runs on the AssetCopyTask thread. A missing bundle is copied from assets before hashing. On
     * IOException bundleMd5 stays null and the request is still sent.
     */
    private void fetchRemote(Context context) {
        String bundleMd5 = null;
        try {
            File bundle = new File(ReactUtils.BUNDLE_PATH);
            if (!bundle.exists()) {
                ReactUtils.copyBundleFromAssets();
            }
            bundleMd5 = Md5Utils.md5Streamed(bundle);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MiscApi api = new MiscApi();
        api.loadDetailInfo(bundleMd5, new ConfigCallback(this, context));

    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void start(Context context) {
        AppLog.INSTANCE.debug("config::" + orderStatus + "-" + consultStatus + "-" + maxVersion);

        new Thread(new AssetCopyTask(this, context)).start();
    }
}
