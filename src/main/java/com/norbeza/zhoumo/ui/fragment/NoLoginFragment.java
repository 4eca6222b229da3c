/*
 * Placeholder screen for a user who is not logged in. It hides the action bar when shown inside
 * MainActivity, and its login button opens LoginActivity for a result.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

import app.util.ViewHelper;

/**
 * 没有登录 switch fragment呈现的view
 */
public class NoLoginFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Also returned as the page name.
   */
  public static final String FRAGMENT_TAG = "NotLoggedFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_not_logged, container, false);

    ViewHelper.setClickListenerByIds(view, this, new int[]{
            R.id.now_login
    });

    return view;
  }

  /**
   * A fragment switched with show and hide does not rerun onViewCreated, so the action bar is
   * hidden again each time it becomes visible.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (!hidden && getActivity() instanceof MainActivity) {
      ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
      if (actionBar != null && actionBar.isShowing()) {
        actionBar.hide();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Only under MainActivity, which is cast to BaseActionBarActivity to reach the support action
    // bar.
    if (getActivity() instanceof MainActivity) {
      ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
      if (actionBar != null && actionBar.isShowing()) {
      actionBar.hide();
      }
    }
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.now_login) {
      // Started from the activity, so the result with request code 1001 goes to the activity's
      // onActivityResult, not this fragment's.
      getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
    }
  }

  @Override
  public String getPageName() {
    return FRAGMENT_TAG;
  }

}
