/*
 * Wires clicks on the btn_add_process view to SetProcessActivity.onClick through ButterKnife's
 * DebouncingOnClickListener, which drops clicks arriving in quick succession; unbind has nothing
 * to clear because no field is assigned.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norbeza.zhoumo.R;

public class SetProcessActivity$$ViewBinder<T extends SetProcessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_add_process, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
