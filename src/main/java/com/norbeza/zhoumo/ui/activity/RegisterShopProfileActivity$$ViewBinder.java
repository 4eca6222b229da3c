/*
 * Binds the profile screen's icon view, title and intro fields, and confirm button to the
 * activity's fields, and attaches click listeners to the confirm button and the icon layout.
 * Unbind clears only the four fields.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RoundImageView;

public class RegisterShopProfileActivity$$ViewBinder<T extends RegisterShopProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, R.id.icon, "field 'mIconView'");
    view = finder.findRequiredView(source, R.id.title_edit, "field 'mTitleEdit'");
    target.mTitleEdit = finder.castView(view, R.id.title_edit, "field 'mTitleEdit'");
    view = finder.findRequiredView(source, R.id.intro_edit, "field 'mIntroEdit'");
    target.mIntroEdit = finder.castView(view, R.id.intro_edit, "field 'mIntroEdit'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(
      new ViewBinderConfirmClickListener(this, target));
    // The icon layout gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.layout_icon, "method 'onClick'");
    view.setOnClickListener(
      new ViewBinderIconClickListener(this, target));
  }

  /**
   * The listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mIconView = null;
    target.mTitleEdit = null;
    target.mIntroEdit = null;
    target.btnConfirm = null;
  }
}
