/*
 * Static helpers for an Android app: root detection, version tracking in SharedPreferences,
 * process and activity checks, spherical distance in metres, a wrapping id sequence, phone
 * dialing, and small number and metadata lookups. isRooted combines three probes, and the last of
 * them spawns a shell command through ShellExecutor. hasVersionChanged, isVersionUpgraded and
 * shouldShowPrivacy read and then overwrite values in the preferences file named after the
 * package, so each call can change what the next one returns. showCallDialog hands the dialog's
 * row clicks to DialItemClickListener, which calls back into dial.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import app.imagecache.ImageCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 判断是否ROOT AppUtil.isRooted
 */

@SuppressWarnings("SameParameterValue")
public class AppUtil {

    /**
     * Sphere radius in metres, so sphericalDistance returns metres; 6378137 is the equatorial
     * radius of the WGS84 ellipsoid.
     */
    public static final double EARTH_RADIUS = 6378137.0;
    /**
     * Shared counter behind nextId; it holds the value the next call returns and starts at 1.
     */
    public static final AtomicInteger sequence = new AtomicInteger(1);
    public static String version = "0.44.3";
    /**
     * Runs a command as a child process and collects its standard output line by line; hasSuBinary
     * uses it.
     */
    public static class ShellExecutor {
        public static String TAG = "d.o.a.i.C$a";
        /**
         * Returns null if the process cannot be started, and otherwise every stdout line read
         * until end of stream, which may be none; read errors are logged and the lines read so far
         * are returned.
         */
        public ArrayList<String> execute (ShellCommand command) {
            ArrayList<String> output = new ArrayList<String>();
            Process process=null;
            try {
                process = Runtime.getRuntime().exec(command.args);
            }catch (Exception e) {
                return null;
            }
            BufferedWriter os=new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            try {
                // Blocks until the child closes its stdout, at which point readLine returns null
                // and the loop ends.
                while ((line = reader.readLine())!=null){
                Log.d(TAG, "--> Line received: " + line);
                output.add(line);
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close sits in its own try so a failure in one still lets the other close
                // and the process be destroyed.
                try { os.close(); } catch (Exception ignored) {}
                try { reader.close(); } catch (Exception ignored) {}
                process.destroy();
            }
            Log.d(TAG, "--> Full response was: " + output);
            return output;
        }
        /**
         * The one command runs which for su; which prints a path only when it finds the binary, so
         * any output line means su was found.
         */
        public enum ShellCommand {check_su_binary(new String[] { "/system/xbin/which", "su" });
            private ShellCommand (String[] args) { this.args = args; }
            public String[] args; }
    }
    /**
     * Build.TAGS containing test-keys means the system image was signed with test keys rather than
     * release keys; a null tag string yields false.
     */
    public static boolean hasTestKeys () {
        String buildTags = android.os.Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Any exception from the file check, such as a SecurityException, is swallowed and reported as
     * false.
     */
    public static  boolean hasSuperuserApk () {
        try {
            return new File("/system/app/Superuser.apk").exists();
        }
        //expected in most cases
        catch (Exception ignored) {} return false;
    }

    /**
     * A null result (the process could not start) and an empty one (which printed nothing) both
     * count as no su binary.
     */
    public static boolean hasSuBinary () { return !isNullOrEmpty(new ShellExecutor().execute(ShellExecutor.ShellCommand.check_su_binary)); }

    /**
     * 是否处于栈顶activity
     * @param context activity的上下文
     * @param packageName activity的包名
     * @return 显示处于栈顶返回true，否则返回false
     */
    public static boolean isTopActivity(Context context,String packageName){
        System.out.println("**********************top packageName:" +packageName);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and compares the package of its top
        // activity; an empty list yields false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            System.out.println("*********************curr packageName:" +tasks.get(0).topActivity.getPackageName());
            return packageName.equals(tasks.get(0).topActivity.getPackageName());
        }
        return false;
    }

    public static long getSessionTime(){
        return StorageUtils.getFolderSize(ImageCache.getInstance().getDir());
    }

    /**
     * Returns 0 if the package info lookup throws; the exception is only logged.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    public static boolean isWithinDistance(double lat1, double long1, double lat2, double long2, long meters){
        return sphericalDistance(lat1, long1, lat2, long2) > meters;
    }
    /**
     * || short-circuits, so the shell process in hasSuBinary starts only when both cheaper checks
     * return false.
     */
    public static boolean isRooted() {return hasTestKeys() || hasSuperuserApk() || hasSuBinary();}

    /**
     * Keeps a per-key pair of stored version code and name. Absent entries default to -1 and "-1",
     * so the first call for a key normally returns true. On any increase it stores the current
     * pair and returns true; otherwise it returns false without writing.
     */
    public static boolean hasVersionChanged(Context context,String key){
        String keyVersionCode = "sp_version_code_" + key;
        String keyVersionName = "sp_version_name_" + key;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        int oldVersionCode = sharedPreferences.getInt(keyVersionCode,-1);
        int currentVersionCode = getVersionCode(context);
        String oldVersionName = sharedPreferences.getString(keyVersionName,"-1");
        if(oldVersionName == null)
            oldVersionName = "-1";
        String currentVersionName = getVersionName(context);
        // Names compare as strings, character by character: stored "1.9" against current "1.10"
        // compares '9' with '1' and comes out positive, so only a higher code reports that change.
        if(oldVersionCode < currentVersionCode || oldVersionName.compareTo(currentVersionName) < 0){
            sharedPreferences.edit().putInt(keyVersionCode, currentVersionCode).apply();
            sharedPreferences.edit().putString(keyVersionName, currentVersionName).apply();
            return true;
        }
        return false;
    }

    /**
     * Tracks one global code under app_last_version, with default 0. A first run with a positive
     * versionCode returns true and records the code, and later calls return false until the code
     * grows. Lookup errors are logged and yield false.
     */
    public static boolean isVersionUpgraded(Context context){
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            int oldCode = sharedPreferences.getInt("app_last_version",0);
            if(oldCode < pInfo.versionCode){
                sharedPreferences.edit().putInt("app_last_version",pInfo.versionCode).apply();
                return true;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return false;
    }

    /**
     * Because hasVersionChanged records the version it sees, the first call after install or
     * upgrade returns false and later calls on the same version return true. Trace: stored -1 and
     * current code 5 count as changed, so the result is false; next time stored 5 equals 5 and the
     * names match, so the result is true.
     */
    public static boolean shouldShowPrivacy(Context context){
        return !hasVersionChanged(context,"bind_privacy");
    }
    /**
     * Degrees to radians: 180 gives π and 90 gives π/2.
     */
    public static double toRadians(double d) { return d * Math.PI / 180; }

    /**
     * calculate spherical distance.
     */
    public static double sphericalDistance(double fromLat, double fromLon,
                                            double toLat, double toLon) {
        double fromLonRadius = toRadians(fromLon);
        double fromLatRadius = toRadians(fromLat);
        double toLonRadius = toRadians(toLon);
        double toLatRadius = toRadians(toLat);

        // Latitudes become angles measured from the north pole: 30° becomes π/2 − π/6 = π/3 and
        // −30° becomes π/6 + π/2 = 2π/3. Negative longitudes are shifted by 2π, which gives the
        // same direction.
        if (fromLatRadius < 0.0) {
            fromLatRadius = Math.abs(fromLatRadius) + Math.PI / 2.0;
        }
        else if (fromLatRadius > 0.0) {
            fromLatRadius = Math.PI / 2.0 - Math.abs(fromLatRadius);
        }
        if (fromLonRadius < 0.0) {
            fromLonRadius = Math.PI * 2.0 - Math.abs(fromLonRadius);
        }
        if (toLatRadius < 0.0) {
            toLatRadius = Math.abs(toLatRadius) + Math.PI / 2.0;
        } else if (toLatRadius > 0.0) {
            toLatRadius = Math.PI / 2.0 - Math.abs(toLatRadius);
        }
        if (toLonRadius < 0.0) {
            toLonRadius = Math.PI * 2.0 - Math.abs(toLonRadius);
        }

        // Each point becomes Cartesian coordinates on a sphere of radius EARTH_RADIUS from its
        // polar angle and longitude, and d is the straight chord between them.
        double x1 = EARTH_RADIUS * Math.cos(fromLonRadius) * Math.sin(fromLatRadius);
        double y1 = EARTH_RADIUS * Math.sin(fromLonRadius) * Math.sin(fromLatRadius);
        double z1 = EARTH_RADIUS * Math.cos(fromLatRadius);
        double x2 = EARTH_RADIUS * Math.cos(toLonRadius) * Math.sin(toLatRadius);
        double y2 = EARTH_RADIUS * Math.sin(toLonRadius) * Math.sin(toLatRadius);
        double z2 = EARTH_RADIUS * Math.cos(toLatRadius);
        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
        // The law of cosines on the triangle of centre and two points gives the central angle from
        // the chord, and arc length is angle times radius. Example: points 90° apart have d = R√2,
        // so the cosine is 0, θ = π/2 and the result is about 10,018,754 m; identical points give
        // cosine 1 and 0 m.
        double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS * EARTH_RADIUS - d * d) / (2 * EARTH_RADIUS * EARTH_RADIUS));

        return theta * EARTH_RADIUS;
    }

    /**
     * Returns "" when versionName is null or empty, and also when the lookup throws, because the
     * initial value is then kept.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * True when a running process has this process's pid and is named exactly the package name,
     * which is the default name of an app's main process; a process declared with its own name
     * gets false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the current value and advances the counter with compare-and-set, retrying if another
     * thread moved it first. Values stay within 1..16777215 and repeat after that many calls.
     */
    public static int nextId() {
        for (; ; ) {
            final int result = sequence.get();
            int newId = result + 1;
            // wraps back to 1 after 0xFFFFFF
            if (newId > 0x00FFFFFF) newId = 1;
            if (sequence.compareAndSet(result, newId)) {
                return result;
            }
        }
    }

    /**
     * A null or empty list shows a toast, a single number opens the dialer directly, and two or
     * more appear as a dialog list whose row index DialItemClickListener maps back into items.
     */
    public static void showCallDialog(Context context,List<String> items){
        if(items == null || items.size() == 0) {
            Toast.makeText(context, "活动组织者太懒，没留号码~", Toast.LENGTH_SHORT).show();
            return;
        }
        if(items.size() == 1){
            dial(context,items.get(0));
            return;
        }
        String[] array = new String[items.size()];
        items.toArray(array);
        new AlertDialog.Builder(context).
                setItems(array,new DialItemClickListener(context,items)).show();
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in from a tel: URI; the user still has
     * to place the call.
     */
    public static void dial(Context context,String num){
        Intent intent;
        Uri data = Uri.parse("tel:" + num);
        intent = new Intent(Intent.ACTION_DIAL, data);
        context.startActivity(intent);
    }

    /**
     * A null or finishing activity counts as destroyed. isDestroyed exists only from API 17
     * (JELLY_BEAN_MR1), so on older releases a live, unfinished activity reports false.
     */
    public static boolean isActivityDestroyed(Activity ctx){
        if (ctx == null ||  ctx.isFinishing()) {
            return true;
        }
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx.isDestroyed();
    }

    public static boolean isNullOrEmpty(Collection<?> ts) {
        return (ts == null || ts.isEmpty());
    }


    /**
     * Keeps at most two fraction digits with no grouping, so 1234.567 becomes 1234.57. Formatting
     * uses Locale.US.
     */
    public static double roundTwoDecimals(double d) {
        NumberFormat twoDForm = NumberFormat.getInstance(Locale.US);
        // With grouping off and Locale.US the output is plain digits with a dot, a form
        // Double.valueOf can parse; with grouping on, the text would read 1,234.57. NumberFormat
        // rounds half-even by default, so 0.125 becomes 0.12.
        twoDForm.setGroupingUsed(false);
        twoDForm.setMaximumFractionDigits(2);
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Returns the manifest meta-data value for key as a string, or "" when the key is absent or
     * the package lookup fails.
     */
    public static String getMetaData(Application context, String key){
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
