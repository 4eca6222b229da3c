/*
 * Looks up installed packages whose names match a given list and wraps each match in an AppInfo
 * holding its label, version name, icon and package name. It also tests whether an application is
 * user-installed or an updated system app. The results list is rebuilt on every call, and the
 * instance keeps references to that list and to the context between calls.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.norbeza.zhoumo.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PakageInfoProvider {
    private static final String TAG = "GetappinfoActivity";
    private Context context;
    private List<AppInfo> appInfos;
    private AppInfo currentAppInfo;
    public PakageInfoProvider(Context c) {
        this.context = c;
    }
    /**
     * Matching is a case-insensitive prefix test that ends at a '/' or at the end of the entry, so an entry such as "pkg/SomeActivity" matches
     * the installed package "pkg". A package matched by several entries is added once per entry.
     */
    public List<AppInfo> getMatchingAppInfos(List<String> packageNames){
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed with their data kept, so
        // those packages can match too.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        appInfos = new ArrayList<AppInfo>();

        for(PackageInfo packageInfo : packageInfos){
            for (String packageName : packageNames){
                //packagename的参数格式为包名/加上Activity的名字，
                if (packageName.toLowerCase().equals(packageInfo.packageName.toLowerCase()) || packageName.toLowerCase().startsWith(packageInfo.packageName.toLowerCase() + "/")) {
                    currentAppInfo = new AppInfo();
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    currentAppInfo.setAppName(appName);
                    String version = packageInfo.versionName;
                    currentAppInfo.setVersion(version);
                    Drawable appIcon = packageInfo.applicationInfo.loadIcon(pm);
                    currentAppInfo.setIcon(appIcon);
                    currentAppInfo.setPackageName(packageInfo.packageName);
                    appInfos.add(currentAppInfo);
                    currentAppInfo = null;
                }
            }
        }

        return appInfos;
    }
    public boolean isNonSystemApp(ApplicationInfo info){
        // True for any app without FLAG_SYSTEM, and also for a system app that has received an
        // update; only system apps that were never updated give false.
        return ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ||
                ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
    }
}
