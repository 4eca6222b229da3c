/*
 * Holds static, independent string helpers. They format numbers, dates, file sizes and prices.
 * They check and mask phone numbers, split tag-stripped text on middle dots, and build sorted
 * query strings. They also truncate text by byte count, split and join lists, read asset text and
 * highlight a substring. getUserAgent is the only one that depends on other classes: it assembles
 * device, network and app details through NetworkUtils and AppUtil.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * Matches any run from '<' to the next '>', so it strips whole tags.
     */
    public static final String HTML_TAG_REGEX = "<[^>]+>";
    public static final String DASH = "-";

    /**
     * 格式化小数
     */
    public static String formatDecimal(double value, int decimalPlace) {
        // The pattern gets one '0' per decimal place, so decimalPlace 2 builds "###.00", turning
        // 3.14159 into "3.14" and 5 into "5.00". Leading '#' do not cap integer digits: 12345
        // still prints in full.
        StringBuilder pattern = new StringBuilder();
        pattern.append('#');
        pattern.append('#');
        pattern.append('#');
        if (decimalPlace > 0) {
            pattern.append('.');
        }
        for (int i = 0; i < decimalPlace; i++) {
            pattern.append('0');
        }
        DecimalFormat df = new DecimalFormat(pattern.toString());
        return df.format(value);
    }

    public static String formatUnixDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // timestamp is in seconds and is scaled to milliseconds; the date uses the default time
        // zone.
        return sdf.format(new Date(timestamp * 1000));
    }

    /**
     * 验证手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Accepts exactly 11 digits starting with 1. A null input throws from matcher.
        String regex = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 手机号码脱敏处理
     */
    public static String maskPhoneNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            // Characters at indices 3 to 6 are masked, so "13812345678" becomes "138****5678".
            // Shorter strings mask only the positions they have.
            if (i > 2 && i < 7) {
                sb.append('*');
            } else {
                sb.append(phoneNumber.charAt(i));
            }
        }
        return sb.toString();
    }

    public static void collectTextParts(List<String> collector, String source) {
        Pattern p = Pattern.compile(HTML_TAG_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        // Tags are removed first, then the text is split recursively on '·', keeping each trimmed,
        // non-empty piece in order.
        source = m.replaceAll("");
        Pattern pattern = Pattern.compile("·");
        Matcher matcher = pattern.matcher(source);
        int firstIndex = source.indexOf("·");
        // A leading dot is consumed here so the next find reaches the following separator. For
        // example, "·A·B" adds "A", then recurses on "·B", which adds "B". Without this skip, a
        // tail that starts with a dot would find index 0 and recurse on the same string forever.
        if (firstIndex == 0) {
            matcher.find();
        }
        if (matcher.find()) {
            int findIndex = matcher.start();
            String xianyu = source.substring(0, findIndex).replaceAll("·", "").trim();
            if (xianyu.length() > 0) {
                collector.add(xianyu);
            }
            String tail = source.substring(findIndex);
            collectTextParts(collector, tail);
        } else {
            String xianyu = source.replaceAll("·", "").trim();
            if (xianyu.length() > 0) {
                collector.add(xianyu);
            }
        }
    }

    // 格式化文件大小
    public static String formatFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("0.0");
        String fileSizeString = "0M";
        // Sizes up to 104857 bytes show "0M". Larger sizes are divided by 1048576 and shown with
        // one decimal, e.g. 1572864 becomes "1.5M".
        if (fileS > 104857) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        }
        return fileSizeString;
    }

    public static String buildQueryString(Map<String, String> paramMap) {
        Set<String> keySet = paramMap.keySet();
        ArrayList<String> key = new ArrayList<>(keySet);
        // Keys are sorted so output order does not depend on the map. Keys with null or empty
        // values are skipped, and nothing is URL-encoded. For example, {b=2, a=1, c=""} gives
        // "a=1&b=2".
        Collections.sort(key);
        String queryString = "";
        for (String k : key) {
            String value = paramMap.get(k);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            queryString += k + "=" + value + "&";
        }
        if (queryString.length() > 0) {
            // Removes the trailing '&' left by the loop.
            queryString = queryString.substring(0, queryString.lastIndexOf("&"));
        }
        return queryString;
    }

    public static String formatPrice(double price) {
        String result = "";
        // Trailing zeros are trimmed: 12 becomes "12.00", then "12"; 12.5 becomes "12.50", then
        // "12.5"; 12.05 keeps "12.05" because its zero sits at index 0.
        DecimalFormat df = new DecimalFormat("#0.00");
        result = df.format(price);
        try {
            // DecimalFormat uses the default locale. Where the decimal separator is not '.', sub
            // has one element, sub[1] throws, and the catch returns the formatted text unchanged.
            String[] sub = result.split("\\.");
            int index = sub[1].indexOf("0");
            if (sub[1].equals("00")) {
                result = sub[0];
            } else {
                if (index == 1) {
                    result = sub[0] + "." + sub[1].replace("0", "");
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 格式化Calendar中的日期
     *
     * @param calendar Calendar
     * @return 格式化后的日期
     */
    public static String formatCalendarDate(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence +1. Month and day are padded to two digits, so
        // month 3 and day 7 give "-03-07".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        sb.append(year).append("-");
        if (month < 10) {
            sb.append("0").append(month);
        } else {
            sb.append(month);
        }
        sb.append("-");
        if (day < 10) {
            sb.append("0").append(day);
        } else {
            sb.append(day);
        }
        return sb.toString();

    }

    /**
     * 从文件路径获取文件名称(不带后缀名)
     *
     * @param path 文件路径
     * @return 不带后缀名的文件名称
     */
    public static String getFileNameWithoutExtension(String path) {
        String fileName = null;
        // A null path or one without '/' returns null. Only the last dot is cut, so
        // "a/b/file.tar.gz" gives "file.tar".
        if (path != null && path.lastIndexOf("/") != -1) {
            fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            if (fileName.lastIndexOf(".") != -1) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        return fileName;
    }

    public static String getUserAgent(Context context) {
        try {
            // Builds "Android/<sdk> (<model>; <display>; root|unroot; <WI-FI or radio type>;
            // <locale>) <package>/<version>"; any exception yields "".
            StringBuilder sb = new StringBuilder();
            sb.append("Android/");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(" (");
            sb.append(Build.MODEL);
            sb.append("; ");
            sb.append(Build.DISPLAY);
            sb.append("; ");
            boolean isRoot = AppUtil.isRooted();
            sb.append(isRoot ? "root" : "unroot");
            sb.append("; ");
            boolean isWifi = NetworkUtils.isWifiConnected(context);
            if (isWifi) {
                sb.append("WI-FI");
            } else {
                sb.append(NetworkUtils.getNetworkTypeName(context));
            }
            sb.append("; ");
            sb.append(Locale.getDefault().toString());
            sb.append(") ");
            sb.append(context.getPackageName());
            sb.append("/");
            sb.append(AppUtil.getVersionName(context));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String truncateByBytes(String text, int maxBytes) {
        char[] chars = text.toCharArray();
        int bytesConsumed = 0;
        String ret = "";
        for (char c : chars) {
            if (bytesConsumed >= maxBytes) {
                break;
            }
            // Each char costs its default-charset byte length, capped at 2. With a UTF-8 default
            // and maxBytes 4, "ab中文" costs 1, 2, then 4, giving "ab中". With maxBytes 3, 中 pushes
            // the count to 4, so "…" is appended and the next pass breaks, giving "ab…".
            bytesConsumed += Math.min(String.valueOf(c).getBytes().length, 2);
            if (bytesConsumed <= maxBytes) {
                ret = ret + c;
            } else {
                ret = ret + "…";
            }
        }
        return ret;
    }

    public static List<String> splitToList(String src, String reg) {
        // Null or empty input returns null, not an empty list. reg is a regular expression, and
        // the list returned by Arrays.asList is fixed-size.
        if (TextUtils.isEmpty(src)) return null;
        String[] array = src.split(reg);
        return Arrays.asList(array);
    }

    public static String joinList(List ids) {
        if (ids == null || ids.isEmpty()) return null;
        // A null or empty list returns null.
        return joinValues(ids.toArray(new Object[ids.size()]));
    }

    public static String joinValues(Object... score) {
        // score must hold at least one value, since index 0 is read unconditionally. Values are
        // joined with commas, so (1, 2, 3) gives "1,2,3".
        String val = String.valueOf(score[0]);
        if (score.length > 1) {
            for (int i = 1, n = score.length; i < n; i++) {
                val += "," + score[i];
            }
        }
        return val;
    }

    /**
     * 读取asset下的文件
     *
     * @param context
     *            上下文环境
     * @param fileName
     *            asset下的文件名称
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)))) {
            String temp = "";

            // readLine strips line endings and lines are appended with no separator, so a
            // multi-line asset comes back as one line. On an IOException, whatever was read so far
            // is returned.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 高亮后返回的结果
     * @param targe  待高亮的文本
     * @param source 原文本
     * @param color  高亮颜色
     */
    public static SpannableString highlightText(String targe, String source, int color) {
        SpannableString ss = new SpannableString(source);
        // Only the first occurrence is colored. targe must occur in source; a missing target gives
        // startIndex -1, which setSpan rejects.
        int startIndex = source.indexOf(targe);
        int endIndex = startIndex + targe.length();
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        ss.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
