/*
 * Formats values for display: second-based timestamps as dates, numbers with a minimum digit
 * count, file sizes in megabytes, and an activity's status label. It also splits a string on the
 * middle dot character into a list of trimmed, non-empty parts.
 */
package com.norbeza.lib.util;

import com.norbeza.zhoumo.data.Act;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * date is in seconds since the epoch, hence the multiply by 1000 to get the milliseconds that
     * Date expects.
     */
    static public String formatDate(long date) {
        Date ddate = new Date(date * 1000);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(ddate);
    }

    /**
     * time is in seconds, like formatDate, and shows date and minute, e.g. "2026-12-17 09:30".
     */
    static public String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
    }

    /**
     * count sets the minimum integer digits with no fraction digits; for example, count 2 gives
     * pattern "###00", so 5 formats as "05".
     */
    static public String formatNumber(double number, int count) {
        StringBuilder builder = new StringBuilder("###");
        for (int i = 0; i < count; ++i) {
            builder.append("0");
        }
        DecimalFormat format = new DecimalFormat(builder.toString());
        return format.format(number);
    }

    /**
     * Branch order matters: the day-zero checks run before the day-count ranges. For example, a
     * started activity with 2 days left gets "还有2天结束". A not-started one with a negative
     * daysToStart matches no branch and gets "".
     */
    static public String getActStatusText(Act act) {
        if (act.isOpen()) {
            if (act.isStarted() && act.getDaysToEnd() == 0) {
                return "今天结束";
            } else if (!act.isStarted() && act.getDaysToStart() == 0) {
                return "今天开始";
            } else if (!act.isStarted() && act.getDaysToStart() == 1)
                return "明天开始";
            else if (act.isStarted() && act.getDaysToEnd() <= 3)
                return String.format("还有%d天结束", (int) act.getDaysToEnd());
            else if (act.isStarted() && act.getDaysToEnd() > 3) {
                return "进行中";
            } else if (!act.isStarted() && act.getDaysToStart() > 1)
                return "即将开始";
            else
                return "";
        } else {
            return "已结束";
        }
    }

    /**
     * Recursively appends each dot-separated segment to targetList, trimming it and dropping empty
     * ones. For example, "A··B" adds "A", skips the empty piece between the dots, then adds "B".
     */
    public static void splitByMiddleDot(List<String> targetList, String src) {
        Pattern p = Pattern.compile("·");
        Matcher m = p.matcher(src);

        // Each recursive call receives a string that starts with the dot just found; skipping that
        // leading match is needed, or the call would split at index 0 and recurse on the same
        // string forever.
        if (src.indexOf("·") == 0) {
            m.find();
        }

        if (m.find()) {
            int index = m.start();
            String name = src.substring(0, index);
            // The substring can still hold the leading dot skipped above, such as "·A", so dots
            // are stripped before the emptiness check.
            name = name.replaceAll("·", "").trim();
            if (name.length() > 0) {
                targetList.add(name);
            }

            splitByMiddleDot(targetList, src.substring(index));
        } else {
            String name = src;
            name = name.replaceAll("·", "").trim();
            if (name.length() > 0) {
                targetList.add(name);
            }
        }
    }

    /**
     * Sizes at or below 104857 bytes print as "0M"; larger ones are divided by 1024 twice with one
     * decimal, so 1572864 bytes gives "1.5M".
     */
    static public String formatMegabytes(long sizeInBytes) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (sizeInBytes > 104857L) {
            return format.format(sizeInBytes / 1024.0 / 1024.0) + "M";
        } else {
            return "0M";
        }
    }
}
