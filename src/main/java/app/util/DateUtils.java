/*
 * Date helpers: sorting "year-month-day" strings with DateStringComparator, leap-year tests, month
 * lengths and whole-day differences between millisecond timestamps. daysInMonth uses the
 * arithmetic leap rule in isLeapYearRule for February. isLeapYear asks GregorianCalendar instead.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;

public class DateUtils
{
    public static final long MILLIS_PER_DAY = 86400000; // 1000 * 60 * 60 * 24;

    /** 按照年-月-日进行排序 */
    /*** 日期升序 */
    public static ArrayList<String> sortDateStrings(ArrayList<String> dateStrings)
    {
        // Sorts the caller's list in place and returns that same list, not a copy.
        Collections.sort(dateStrings, new DateStringComparator());
        return dateStrings;
    }

    /**
     * 
     * 获取闰年的数据.
     */
    public static boolean isLeapYear(int year)
    {
        // GregorianCalendar.isLeapYear applies Julian rules to years before its Gregorian cutover.
        // isLeapYearRule applies the Gregorian formula to every year.
        GregorianCalendar calendar = new GregorianCalendar();
        return calendar.isLeapYear(year);
    }

    /**
     * 获取该月份的天数
     * 
     * @param year
     *            时间 年
     * @param month
     *            月
     * @return 该月的天数
     */
    public static int daysInMonth(int year, int month)
    {
        // Months outside 1 to 12 match no case and return 0.
        int days = 0;
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            {
                days = 31;
                break;
            }
            case 4:
            case 6:
            case 9:
            case 11:
            {
                days = 30;
                break;
            }
            case 2:
            {
                if (isLeapYearRule(year))
                {
                    days = 29;
                }
                else
                {
                    days = 28;
                }
                break;
            }
        }
        return days;
    }

    /**
     * 
     * @param year
     *            年
     * @return true is leap year, false isNot leap year
     */
    public static boolean isLeapYearRule(int year)
    {
        // 1900 is divisible by 100 but not by 400, so it is not a leap year. 2000 is divisible by
        // 400, so it is.
        return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
    }

    /** 两个时间相差的天数 */
    public static float daysBetween(long time2, long time1)
    {
        // Rounds away from zero, so any part of a day counts as a whole day: 1.2 days gives 2 and
        // -1.2 gives -2. The returned float always holds a whole number.
        float days = (time2 - time1) * 1f / DateUtils.MILLIS_PER_DAY;
        return (int)(days > 0 ? Math.ceil(days) : Math.floor(days));
    }

}
