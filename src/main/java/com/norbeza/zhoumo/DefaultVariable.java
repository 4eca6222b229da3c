/*
 * Static helpers: a default string value, formatting of epoch milliseconds as a year-month-day
 * string, and a plain alert dialog with a fixed title.
 */
package com.norbeza.zhoumo;

import android.app.AlertDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultVariable
{
    public static final String DEFAULT_VALUE = "10";

    public static String formatDate(final long date)
    {
        // A new formatter on each call uses the default locale and time zone, so 0 gives
        // 1970-01-01 in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(date));
    }

    public static void showAlertDialog(Context context, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.show();
    }

}
