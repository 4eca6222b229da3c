/*
 * Base for profile tabs that hold a user and a list adapter that subclasses supply.
 */
package com.norbeza.zhoumo.ui;

import android.widget.BaseAdapter;

import com.norbeza.zhoumo.data.User;

import app.event.BusEvent;
import app.event.EventBus;

public abstract class BaseProfileTabFragment extends BaseFragment {
	public static final String LIST_UPDATED_ACTION = "list_updated";

	public User user;

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Clears the reference to the user.
	 */
	public void clearUser() {
		user = null;
	}

	abstract public void refreshData();

	abstract public BaseAdapter getAdapter();

	public int getItemCount() {
		// Returns 0 while the subclass has no adapter.
		if (getAdapter() == null) {
			return 0;
		}

		return getAdapter().getCount();
	}

	public void notifyAdapterChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();

		// After the adapter refresh, a list_updated event is posted on the app's event bus.
		BusEvent event = new BusEvent();
		event.name = LIST_UPDATED_ACTION;
		EventBus.getInstance().post(event);
	}
}
