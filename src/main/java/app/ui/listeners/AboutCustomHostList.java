/*
 * Builds a list of the custom hosts saved under the "custom_host" key of the given preferences,
 * for display on the about screen.
 */
package app.ui.listeners;

import android.content.SharedPreferences;

import com.norbeza.zhoumo.ui.activity.AboutActivity;

import java.util.ArrayList;

public class AboutCustomHostList extends ArrayList<String> {
	public final AboutActivity activity;
	public final SharedPreferences preferences;

	public AboutCustomHostList(AboutActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
		// The empty-set default makes a missing key give an empty list; the order is whatever the
		// stored set yields.
		this.addAll(preferences.getStringSet("custom_host", java.util.Collections.<String>emptySet()));
	}
	
}
