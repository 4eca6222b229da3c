/*
 * Receives the remote configuration result. On success it overwrites the static AppConfig values,
 * recomputes the update flag against the installed version code and persists through saveConfig.
 * On error it falls back to the values saved earlier.
 */
package app.startup;

import android.content.Context;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.Contact;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OrderConsult;

import app.order.api.HomeApi;
import app.util.AppUtil;

import java.util.List;

public class ConfigCallback implements HomeApi.DetailCallback {

    public final AppConfig config;
    public final Context context;

    public ConfigCallback(AppConfig config, Context context) {

        this.config = config;
        this.context = context;
    }

    @Override
    public void onConfigLoaded(String orderVersion, String consultVersion, int maxVersion, String serviceUrl, String rnVersion, int rnUpdate, List<Notice> pushNotices, Contact contactDetail, OrderConsult orderConsult) {
        AppConfig.orderStatus = orderVersion;
        AppConfig.consultStatus = consultVersion;
        // The React order status is set to "B" here.
        AppConfig.rnOrderStatus = "B";
        // An empty URL keeps the current serviceUrl.
        if (!TextUtils.isEmpty(serviceUrl)) {
            AppConfig.serviceUrl = serviceUrl;
        }
        AppConfig.setMaxVersion(config, maxVersion);
        // Same comparison as loadPrefs: a newer published version than the installed code marks an
        // update as needed.
        AppConfig.needUpdate = maxVersion > AppUtil.getVersionCode(context);
        AppConfig.rnUpdate = (rnUpdate == 1);
        if (pushNotices != null) {
            AppConfig.notices = pushNotices;
        }
        // Saving happens before contact and consult are assigned; neither of those is written to
        // preferences.
        AppConfig.saveConfig(config, context);
        if (contactDetail != null) {
            AppConfig.contact = contactDetail;
        }
        if (orderConsult != null) {
            AppConfig.consult = orderConsult;
        }
    }

    @Override
    public void onError(String code, String msg) {
        // Restores statuses, maxVersion and flags from the last successful save.
        AppConfig.loadConfig(config,context);
    }
}
