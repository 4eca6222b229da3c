/*
 * Binds SettingsActivity's views. inject stores the version TextView in versionInfo and gives
 * seven clickable views each a listener class that forwards to SettingsActivity.onClick, while
 * reset clears versionInfo.
 */
package com.norbeza.zhoumo.ui.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SettingsActivity$$ViewInjector {

  /**
   * findRequiredView looks up each id in source, and the string describes the binding in the error
   * ButterKnife reports when a view is missing. ButterKnife.inject calls this from onCreate after
   * setContentView.
   */
  public static void inject(ButterKnife.Finder finder, SettingsActivity target, Object source) {
    target.versionInfo = (TextView) finder.findRequiredView(source, R.id.setting_update_version_info, "field 'versionInfo'");
    finder.findRequiredView(source, R.id.setting_receive_message, "method 'onClick'").setOnClickListener(new SettingsReceiveMessageClickListener(target));
    finder.findRequiredView(source, R.id.setting_clear_search_history, "method 'onClick'").setOnClickListener(new SettingsClearSearchHistoryClickListener(target));
    finder.findRequiredView(source, R.id.title_source, "method 'onClick'").setOnClickListener(new SettingsSourceClickListener(target));
    finder.findRequiredView(source, R.id.setting_about_us, "method 'onClick'").setOnClickListener(new SettingsAboutUsClickListener(target));
    finder.findRequiredView(source, R.id.setting_evaluate_us, "method 'onClick'").setOnClickListener(new SettingsEvaluateUsClickListener(target));
    finder.findRequiredView(source, R.id.setting_feedback, "method 'onClick'").setOnClickListener(new SettingsFeedbackClickListener(target));
    finder.findRequiredView(source, R.id.layout_check_update, "method 'onClick'").setOnClickListener(new SettingsCheckUpdateClickListener(target));
  }

  public static void reset(SettingsActivity target) {
    target.versionInfo = null;
  }
}
