/*
 * Binds SetBookActivity's list from android.R.id.list and sends save-button clicks to the
 * activity's onClick through a ButterKnife debouncing listener. Reset clears only the list field,
 * because the button listener needs no field.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class SetBookActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.activity.SetBookActivity target, Object source) {
    target.mList = (ListView) finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.norbeza.zhoumo.ui.activity.SetBookActivity target) {
    target.mList = null;
  }
}
