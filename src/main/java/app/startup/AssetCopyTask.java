/*
 * Background job launched by AppConfig.start. After an app upgrade it copies the bundled React
 * script and the offline web resources out of assets. It then calls fetchConfig on the same
 * thread, so the bundle hash is computed only after any copy has finished.
 */
package app.startup;

import android.content.Context;

import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.util.ReactUtils;

import app.util.AppUtil;
import app.util.StorageUtils;

public class AssetCopyTask implements Runnable {

    public final AppConfig config;
    public final Context context;


    public AssetCopyTask(AppConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        // copy the bundled react bundle and offline web resources after an upgrade

        if (AppUtil.isVersionUpgraded(context)) {
            StorageUtils.copyAssets(context, "index.android.bundle", ReactUtils.BUNDLE_PATH);

            StorageUtils.copyAssets(context, WebViewFragment.Companion.getOfflineResDirName(), WebViewFragment.Companion.getCacheDirName());
        }

        AppConfig.fetchConfig(config, context);
    }
}
