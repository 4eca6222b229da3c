/*
 * Lists the consults of the user passed in the "user" extra. The list starts loading at once, and
 * the title names that user, or uses "我" when it is the logged-in user.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.adapter.ConsultListAdapter;
import app.ui.listeners.UserConsultsRecyclerListener;
import app.user.UserSession;

public class UserConsultsActivity extends BaseActionBarActivity {

	public static final String EXTRA_USER = "user";
	public RefreshAndLoadMoreListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_consults);
		setActionBarTitle("");
		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);

		Intent intent = getIntent();
		if (intent != null) {
			// The extra is cast to User. With no user the list stays empty and the title is not
			// set.
			CommonUser user = (User) intent.getSerializableExtra(EXTRA_USER);
			if (user != null) {
				// The adapter is built with the user's id and the list, and is not kept in this
				// class.
				new ConsultListAdapter(this, user.getId(), listView);
				listView.setRecyclerListener(new UserConsultsRecyclerListener(this));

				listView.loadMore();
				CommonUser currentUser = UserSession.getInstance().currentUser;
				// Ids are compared only when a session user exists, so a logged-out viewer always
				// sees the user's name.
				if(currentUser != null && user.getId() == currentUser.getId())
					setTitle(getString(R.string.format_someones_consult, "我"));
				else
					setTitle(getString(R.string.format_someones_consult, user.getName()));
			}
		}
	}
}
