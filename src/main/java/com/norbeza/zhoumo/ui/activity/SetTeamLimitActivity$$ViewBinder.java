/*
 * Binds the four views of the team-limit screen onto SetTeamLimitActivity's fields by id and
 * clears them again. bind looks up each view with findRequiredView, passing a field description
 * for its error message, and casts it to the field's type; the layout view is stored uncast as a
 * plain View.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SetTeamLimitActivity$$ViewBinder<T extends com.norbeza.zhoumo.ui.activity.SetTeamLimitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_team_limit, "field 'mTeamLimitGroup'");
    target.mTeamLimitGroup = finder.castView(view, R.id.rg_team_limit, "field 'mTeamLimitGroup'");
    view = finder.findRequiredView(source, R.id.layout_team_limit, "field 'mLayoutTeamLimit'");
    target.mLayoutTeamLimit = view;
    view = finder.findRequiredView(source, R.id.edit_team_count, "field 'mEditTeamCount'");
    target.mEditTeamCount = finder.castView(view, R.id.edit_team_count, "field 'mEditTeamCount'");
    view = finder.findRequiredView(source, R.id.edit_team_time, "field 'mEditTeamTime'");
    target.mEditTeamTime = finder.castView(view, R.id.edit_team_time, "field 'mEditTeamTime'");
  }

  /**
   * Nulls the same four fields so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.mTeamLimitGroup = null;
    target.mLayoutTeamLimit = null;
    target.mEditTeamCount = null;
    target.mEditTeamTime = null;
  }
}
