/*
 * Reads phone numbers from the device address book and from the SIM card, turning each usable row
 * into a User tagged with its SOURCE_ constant. getAllContacts joins the two lists, phone entries
 * first, and tolerates either source returning null. Address-book numbers are normalised and
 * checked against the logged-in user in UserSession; SIM numbers are taken as stored. Neither path
 * removes duplicates, so a number held in both places or in several rows appears more than once.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.User;
import app.user.UserSession;

import java.util.ArrayList;

/**
 * android 提取联系人
 *
 */

public class ContactsUtil {

    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_SIM = 1;
    public static final int SOURCE_PHONE = 2;
    public static final int SOURCE_OTHER = 3;

    /**
     * Columns are read by position, not by name: index 0 is the display name and index 1 the
     * number. The photo and contact id columns are fetched but not read in this class.
     */
    private static final String[] PROJECTION = new String[]{
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Photo.PHOTO_ID,
            Phone.CONTACT_ID};


    /**
     * 获取全部联系人
     */
    public static ArrayList<User> getAllContacts(Context context) {
        ArrayList<User> list = new ArrayList<User>();
        ArrayList<User> mList = getPhoneContacts(context);
        ArrayList<User> mSim = getSimContacts(context);
        if (mList != null && mList.size() != 0) {
            list.addAll(mList);
        }
        if (mSim != null && mSim.size() != 0) {
            list.addAll(mSim);
        }
        return list;
    }

    /**
     * sim联系人
     */
    public static ArrayList<User> getSimContacts(Context context) {
        // Stays null when the query returns no cursor, which callers must handle; a cursor with no
        // usable rows yields an empty list instead.
        ArrayList<User> peopleAndPhone = null;
        // SIM entries come from the ICC ADN content provider, queried with the same projection as
        // the address book.
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = context.getContentResolver().query(uri,
                PROJECTION, null, null, null);
        if (phoneCursor != null) {

            peopleAndPhone = new ArrayList<User>();
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor
                        .getString(1);
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                String contactName = phoneCursor
                        .getString(0);
                User user = new User();
                user.setMobile(phoneNumber);
                user.setName(contactName);
                user.setSource(SOURCE_SIM);
                peopleAndPhone.add(user);
            }
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return peopleAndPhone;
    }

    /**
     * 手机通信录联系人
     */
    public static ArrayList<User> getPhoneContacts(Context context) {
        ArrayList<User> peopleAndPhone = null;
        Cursor phoneCursor = context.getContentResolver().query(
                Phone.CONTENT_URI, PROJECTION, null, null, null);
        if (phoneCursor != null) {
            peopleAndPhone = new ArrayList<User>();
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor
                        .getString(1);

                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // Separators are removed before the prefix checks so that the country code sits at
                // the start. For example, "+86-138-0013-8000" becomes "+8613800138000" and then
                // "13800138000". Spaces are not removed.
                phoneNumber = phoneNumber.replaceAll("-", "");
                phoneNumber = phoneNumber.replaceAll("-", "");
                phoneNumber = phoneNumber.replaceAll("\\(", "");
                phoneNumber = phoneNumber.replaceAll("\\)", "");

                // 暂时仅限于中国的电话号码
                if (phoneNumber.startsWith("+86"))
                    phoneNumber = phoneNumber.replace("+86", "");
                // Also strips a bare 86 country code without the plus sign, once the +86 case has
                // been handled.
                if (phoneNumber.startsWith("86"))
                    phoneNumber = phoneNumber.substring(2);

                // Anything shorter than 11 characters after cleanup is dropped, for example an
                // 8-digit landline number.
                if (phoneNumber.length() < 11)
                    continue;
                // 仅在登录时读取，并排除自己的号码
                if (!UserSession.getInstance().isLoggedIn() || phoneNumber.equals(UserSession.getInstance().currentUser.getMobile())) {
                    // When logged out, every row is skipped and the list comes back empty but
                    // non-null. The own-number check compares the stripped form against the stored
                    // user mobile.
                    continue;
                }

                String contactName = phoneCursor
                        .getString(0);
                User user = new User();
                user.setMobile(phoneNumber);
                user.setName(contactName);
                user.setSource(SOURCE_PHONE);
                peopleAndPhone.add(user);
            }
            if (phoneCursor != null)
                phoneCursor.close();
        }
        return peopleAndPhone;
    }
}
