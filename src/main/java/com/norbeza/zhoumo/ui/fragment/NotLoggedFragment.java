/*
 * Shows a tip and a login button, and hands the button's click to the host activity, which
 * onAttach requires to implement LoginClickListener.
 */
package com.norbeza.zhoumo.ui.fragment;

import org.json.JSONObject;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;

public class NotLoggedFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = "NotLoggedFragment";

	TextView tipsView;
	Button loginButton;
	LoginClickListener loginListener;

	public interface LoginClickListener {
		public void onLoginClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment take part in the options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_not_logged,
				container, false);
		tipsView = (TextView) fragView.findViewById(R.id.not_logged_tips);
		loginButton = (Button) fragView.findViewById(R.id.now_login);
		loginButton.setOnClickListener(this);
		return fragView;
	}
	
	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public JSONObject getExtraParams() {
		// This page adds no extra parameters.
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			loginListener = (LoginClickListener) activity;
		} catch (ClassCastException e) {
			// Rethrows with the activity's name, so a host that lacks the interface fails at
			// attach time rather than on the first click.
			throw new ClassCastException(activity.toString()
					+ " must LoginClickListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.now_login:
			if (loginListener != null) {
				loginListener.onLoginClick();
			}
			break;
		}
	}
}
