/*
 * Saves the user's contact details (mobile, qq and weixin) in a private SharedPreferences file and
 * reads them back to prefill a contact form. fillInput takes the first contact found in the order
 * mobile, qq, weixin. It checks the matching radio button, writes the value into the input and
 * returns the key used, so callers know which kind of contact the field holds.
 */
package app.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norbeza.zhoumo.R;

import app.user.UserSession;

public class UserContacts {
    public static final String PREFS_NAME = "user-contacts";

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_QQ = "qq";
    public static final String KEY_WEIXIN = "weixin";

    /**
     * Get contact; the mobile falls back to the logged-in user's number
     */
    public static String getContact(Context context, String key) {
        if (context == null || key == null)
            return null;
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String contact = prefs.getString(key, null);
        // The logged-in user's mobile is only a fallback when no mobile was saved. It is not
        // written back to the preferences.
        if (KEY_MOBILE.equals(key) && contact == null
                && UserSession.getInstance().isLoggedIn()) {
            contact = UserSession.getInstance().currentUser.getMobile();
        }
        return contact;
    }


    /**
     * Save contact
     */
    public static void putContact(Context context, String key, String value) {
        if (context == null || key == null)
            return ;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writing a null value removes the key, so getContact then returns null for it.
        editor.putString(key, value);
        // apply writes to disk in the background and returns at once. Later reads in this process
        // already see the new value.
        editor.apply();
    }

    /**
     * Clear all contacts
     */
    public static void clearContacts(Context context) {
        if (context == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Setting each of the three keys to null removes them.
        editor.putString(KEY_MOBILE, null);
        editor.putString(KEY_QQ, null);
        editor.putString(KEY_WEIXIN, null);
        editor.apply();
    }

    /**
     * Fill input with user contact
     */
    public static String fillInput(Context context, EditText contactInput,
            RadioGroup contactRadioGroup) {
        // If any argument is null, nothing is filled and mobile is returned as the default kind.
        if (context == null || contactInput == null || contactRadioGroup == null)
            return KEY_MOBILE;

        final String mobile = getContact(context, KEY_MOBILE);
        if (mobile != null) {
            contactRadioGroup.check(R.id.rbt_phone);
            contactInput.setText(mobile);
            return KEY_MOBILE;
        }
        final String qq = getContact(context, KEY_QQ);
        if (qq != null) {
            contactRadioGroup.check(R.id.rbt_qq);
            contactInput.setText(qq);
            return KEY_QQ;
        }
        final String weixin = getContact(context, KEY_WEIXIN);
        if (weixin != null) {
            contactRadioGroup.check(R.id.rbt_wechat);
            contactInput.setText(weixin);
            return KEY_WEIXIN;
        }
        // Reached only when no contact is saved and no logged-in mobile exists. The input and
        // radio group are left unchanged.
        return KEY_MOBILE;
    }
}
