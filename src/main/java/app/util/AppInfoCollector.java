/*
 * Builds display items for installed packages whose names match the start of any string in a
 * caller's list, and decides from ApplicationInfo flags whether an app counts as a user app.
 * findInstalledApps gets all packages from the PackageManager and checks each one against every
 * caller string. Each match becomes an ItemData holding the label, version name, icon and package
 * name, added to a fresh list kept in the apps field. The current field is only scratch space and
 * is reset to null after each add.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.model.ItemData;

import java.util.ArrayList;
import java.util.List;

public class AppInfoCollector {

    public List<ItemData> apps;
    public Context context;
    public ItemData current;
    public static final String TAG = "GetappinfoActivity";

    public AppInfoCollector(Context context) {
        this.context = context;
    }

    public List<ItemData> findInstalledApps(List<String> installedApps) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        apps = new ArrayList<>();
        for (PackageInfo info : infos) {
            for (String app : installedApps) {
                // The match is case-insensitive and prefix-based, not equality:
                // "Com.Example.App.Extra" matches package "com.example.app". A package that
                // matches several caller strings is added once for each of them, so the list can
                // hold repeats.
                if (app.toLowerCase().startsWith(info.packageName.toLowerCase())) {
                    current = new ItemData();
                    String name = info.applicationInfo.loadLabel(pm).toString();
                    current.setTitle(name);
                    String version = info.versionName;
                    current.setSubtitle(version);
                    Drawable icon = info.applicationInfo.loadIcon(pm);
                    current.setIcon(icon);
                    current.setUrl(info.packageName);
                    apps.add(current);
                    current = null;
                }
            }
        }
        return apps;
    }

    public boolean isUserApp(ApplicationInfo info) {
        int flags = info.flags;
        // an updated system app counts as a user app
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        // Updated system apps are already handled above, so only system apps that were never
        // updated return false here.
        return (flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
