/*
 * Checks which of three map apps are installed, lists their names in a dialog, and on a choice
 * opens that app with a URI built from the stored coordinates and label. A shared index links each
 * app's package, display name and URI scheme. The installed list keeps each listed app's original
 * index, so the dialog position maps back to the right package and scheme.
 */
package app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed map apps (AMap, Baidu, Tencent) that can navigate to a place and opens the
 * chosen one. showMapChooser returns false when none is installed, so the caller falls back to a
 * geo URI.
 */
public class MapNavigationChooser {
    /**
     * PACKAGES and NAMES must stay in the same order, and openApp's cases 0 and 1 and its default
     * rely on that order too.
     */
    private static final String[] PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
    private static final String[] NAMES = {"高德地图", "百度地图", "腾讯地图"};

    private final Context context;
    private final double lat;
    private final double lon;
    private final String title;
    private final String address;

    public MapNavigationChooser(Context context, double lat, double lon, String title, String address) {
        this.context = context;
        this.lat = lat;
        this.lon = lon;
        this.title = title;
        this.address = address;
    }

    public boolean showMapChooser() {
        // Holds original indices: with only Baidu and Tencent installed it is [1, 2], so tapping
        // the first item opens index 1.
        final List<Integer> installed = new ArrayList<>();
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < PACKAGES.length; i++) {
            try {
                // A missing app throws NameNotFoundException, which leaves it off the list.
                pm.getPackageInfo(PACKAGES[i], 0);
                installed.add(i);
                names.add(NAMES[i]);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (installed.isEmpty()) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openApp(installed.get(which));
                    }
                })
                .show();
        return true;
    }

    private void openApp(int app) {
        // The destination label is the title, else the address, else empty, and it is URI-encoded
        // so spaces and symbols don't break the query string.
        String name = Uri.encode(title == null ? (address == null ? "" : address) : title);
        String uri;
        switch (app) {
            case 0:
                uri = "androidamap://viewMap?sourceApplication=" + Uri.encode(context.getPackageName())
                        + "&poiname=" + name + "&lat=" + lat + "&lon=" + lon + "&dev=0";
                break;
            case 1:
                uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:" + name
                        + "&coord_type=gcj02&mode=driving";
                break;
            default:
                uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + lat + "," + lon;
                break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage sends the intent to the chosen app rather than to any handler of the scheme.
        intent.setPackage(PACKAGES[app]);
        context.startActivity(intent);
    }
}
