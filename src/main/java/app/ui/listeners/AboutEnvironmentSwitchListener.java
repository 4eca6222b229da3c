/*
 * Applies the environment and host chosen on the about screen when its button is clicked. The
 * checked radio button picks the API environment. A typed host longer than five characters is
 * merged into the saved host set through AboutCustomHostSet and used; otherwise the host checked
 * in the list is taken. The user is then logged out and the web and image caches are cleared
 * before the host is stored in ApiConfig and shown in a toast.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.AboutActivity;

import app.common.util.AppHelper;
import app.net.ApiConfig;
import app.imagecache.ImageCache;
import app.user.UserSession;
import app.util.ToastUtils;

public class AboutEnvironmentSwitchListener implements View.OnClickListener {
	
	public final AboutActivity activity;
	public final RadioGroup group; 
	public final EditText text;
    public final ListView listView;
	

    public AboutEnvironmentSwitchListener(AboutActivity activity, RadioGroup group, EditText text, ListView listView) {
        this.activity = activity;
        this.group = group;
        this.text = text;
        this.listView = listView;
    }

    @Override
	public void onClick(View v) {
		final int id = group.getCheckedRadioButtonId();
		// Stays null when no known button is checked, which leaves the current environment as it
		// is.
		ApiConfig.Environment env = null;
		switch (id) {
		case R.id.dev:
			env = ApiConfig.Environment.dev;
			break;
		case R.id.qa:
			env = ApiConfig.Environment.qa;
			break;
		case R.id.online:
			env = ApiConfig.Environment.online;
			break;
		default:
			break;
		}
		if (env != null) {
			ApiConfig.setEnvironment(env);
		}
		// A typed host is remembered; otherwise the host checked in the list is used
		String customHost = null;
		Editable editable = text.getText();
		// Five characters or fewer counts as no input; for example, "abc" falls through to the
		// list choice.
		if (editable != null && editable.length() > 5) {
			customHost = editable.toString();
			final SharedPreferences preferences = activity.getSharedPreferences(activity
					.getPackageName(), Context.MODE_PRIVATE);
			AboutCustomHostSet customHosts = new AboutCustomHostSet(this, editable, preferences);
            preferences.edit().putStringSet("custom_host", customHosts).apply();
		} else {
            if (listView.getCount() > 0) {
                // The list holds strings, as AboutCustomHostList fills it, so the checked entry is
                // cast straight to String.
                customHost = (String) listView.getItemAtPosition(listView.getCheckedItemPosition());
            }
        }
		// Logout and cache clearing happen on every click, even when neither the environment nor
		// the host changed.
		UserSession.getInstance().logout(activity);
		AppHelper.clearWebCache(activity);
		ImageCache.getInstance().clear();

		// A blank result keeps the current ApiConfig.customHost and reads it back only so the
		// toast can show it; otherwise the new host is stored there.
		if (cz.msebera.android.httpclient.util.TextUtils.isBlank(customHost)) {
			customHost = app.net.ApiConfig.customHost;
		} else {
			app.net.ApiConfig.customHost = customHost;
		}
		ToastUtils.showToast(activity, activity.getString(R.string.format_host_has_changed, customHost), Toast.LENGTH_LONG);
	}
	
}
