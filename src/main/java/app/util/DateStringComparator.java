/*
 * Orders "year-month-day" strings by packing each into one integer year*10000 + month*100 + day
 * and comparing those, so "7-2-9" becomes 70209 and sorts before "7-2-10" (70210), and unpadded
 * and zero-padded parts compare alike.
 */
package app.util;

import java.util.Comparator;

public final class DateStringComparator implements Comparator<String>
{
    @Override
    public int compare(String leftStr, String rightStr)
    {
        String[] leftArr = leftStr.split("-");

        // Each string needs at least three numeric parts split by '-'. Month and day must stay
        // below 100 for the packed value to keep date order.
        int leftDate = Integer.parseInt(leftArr[0]) * 10000 + Integer.parseInt(leftArr[1]) * 100 + Integer.parseInt(leftArr[2]);
        String[] rightArr = rightStr.split("-");
        int rightDate = Integer.parseInt(rightArr[0]) * 10000 + Integer.parseInt(rightArr[1]) * 100 + Integer.parseInt(rightArr[2]);

        if (leftDate > rightDate)
            return 1;
        if (leftDate < rightDate)
            return -1;
        return 0;
    }
}
