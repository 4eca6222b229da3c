/*
 * Hosts a CollectionFragment built from the launch intent. Pressing back first posts a theme
 * change and opens MainActivity with fixed "item" and "switch" extras, then finishes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.fragment.CollectionFragment;

import app.common.util.ThemeHelper;

public class UserCollectionActivity extends BaseActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_holder);
    // Runs only on a fresh start; after recreation the fragment manager restores the fragment
    // already added.
    if (savedInstanceState == null) {
      CollectionFragment fragment = CollectionFragment.newInstance(getIntent());
      getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
    }
  }

  @Override public void onBackPressed() {
    ThemeHelper.postThemeChange(1);
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("item", 4);
    intent.putExtra("switch", 0);
    startActivity(intent);

    super.onBackPressed();
  }
}
