/*
 * Shows the account cancellation screen. onCreate sets the layout, then the action bar, then puts
 * an UnsubscribeFragment into the container.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.UnsubscribeFragment;

/**
 * cancel user account
 */

public class UnsubscribeActivity extends BaseActionBarActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unsubscribe);
    initActionBar();

    initFragment();
  }

  /**
   * init actionbar
   */
  public void initActionBar() {
    // The bar's own title is turned off, and the title goes through setActionBarTitle instead.
    setActionBarTitle(R.string.unsubscribe_title);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * init fragment
   */
  private void initFragment() {
    UnsubscribeFragment unsubscribeFragment = UnsubscribeFragment.newInstance();
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
    // replace runs on every onCreate, so after recreation the restored fragment is swapped for a
    // fresh instance.
    fragmentTransaction.replace(R.id.fragment_container, unsubscribeFragment);
    fragmentTransaction.commit();
  }
}
