/*
 * Collects the host just typed together with every host already saved under "custom_host", as a
 * set ready to be written back to preferences.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.text.Editable;

import java.util.HashSet;

@SuppressWarnings("serial")
public class AboutCustomHostSet extends HashSet<String> {
	public final AboutEnvironmentSwitchListener owner;
	public final Editable editable;
	public final SharedPreferences preferences;

	public AboutCustomHostSet(AboutEnvironmentSwitchListener owner, Editable editable,
                              SharedPreferences preferences) {
		this.owner = owner;
		this.editable = editable;
		this.preferences = preferences;
		// The typed text goes in first, and as a HashSet a host that is already saved is kept only
		// once.
		this.add(editable.toString());
		// The contains check guards the null default below, so the stored set is read only when
		// the key exists.
		if (preferences.contains("custom_host")) {
			this.addAll(preferences.getStringSet("custom_host", null));
		}
	}
	
}
