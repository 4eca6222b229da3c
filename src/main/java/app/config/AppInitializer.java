/*
 * Sets up the app at launch. The constructor reads the channel and the database name and version
 * from the application's metadata, opens the database helper, turns app logging off and picks the
 * API environment. initSdks starts the analytics and push SDKs later. The helper stays in a field
 * for the life of the object and is closed only through closeDatabase. Push registration and the
 * AppConfig start run only in the main process, so other processes get analytics but no push.
 */
package app.config;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.data.ZMDBOpenHelper;
import com.norbeza.zhoumo.push.GetuiIntentService;
import com.norbeza.zhoumo.push.GetuiService;

import app.net.ApiConfig;
import app.startup.AppConfig;
import app.util.AppLog;
import app.util.AppUtil;

public class AppInitializer {

    /**
     * Metadata keys under which the database name and schema version are read.
     */
    public static final String DB_NAME_KEY = "DB_NAME";
    public static final String DB_VERSION_KEY = "DB_VERSION";

    public final Application application;
    public ZMDBOpenHelper database;
    public String channel = "";

    public AppInitializer(Application application) {
        this.application = application;
        channel = AppUtil.getMetaData(this.application, "channel");
        String dataBaseName = AppUtil.getMetaData(this.application, DB_NAME_KEY);
        // The version string must parse as a decimal integer, or Integer.valueOf throws
        // NumberFormatException and construction stops before the helper exists.
        int dbVersion = Integer.valueOf(AppUtil.getMetaData(this.application, DB_VERSION_KEY));
        database = new ZMDBOpenHelper(this.application, dataBaseName, dbVersion);
        // For version 4, the upgrade steps from version 1 run on the readable database right after
        // it opens.
        if (dbVersion == 4)
            database.onUpgrade(database.getReadableDatabase(), 1, dbVersion);
        AppLog.INSTANCE.setEnabled(false);
        switch ("online") {
            case "dev":
                ApiConfig.setEnvironment(ApiConfig.Environment.dev);
                break;
            case "qa":
                ApiConfig.setEnvironment(ApiConfig.Environment.qa);
                break;
            case "online":
                ApiConfig.setEnvironment(ApiConfig.Environment.online);
                break;
            default:
                ApiConfig.setEnvironment(ApiConfig.Environment.online);
                break;
        }
    }


    public void initSdks(Application application) {
        final String applicationKey = Constants.getKey(101);
        TCAgent.init(this.application, applicationKey, channel);
        TCAgent.setReportUncaughtExceptions(false);

        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(true);

        if (AppUtil.isMainProcess(this.application)) {

            PushManager.getInstance().initialize(this.application, GetuiService.class);

            PushManager.getInstance().registerPushIntentService(this.application, GetuiIntentService.class);
            AppConfig.getInstance().start(this.application);
        }
    }


    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }
}
