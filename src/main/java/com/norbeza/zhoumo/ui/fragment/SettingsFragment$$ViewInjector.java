/*
 * Binds the settings screen to a SettingsFragment. inject looks up three views by id and stores
 * them in the fragment's fields. It also attaches a click listener to nine views, and each
 * listener forwards to the fragment's single onClick, which branches on the view id. reset nulls
 * only the three stored fields and leaves the listeners on the views.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;

public class SettingsFragment$$ViewInjector {
  /**
   * source is the object each id is searched in; from ButterKnife.inject(this, view) in
   * onViewCreated it is the fragment's root view.
   */
  public static void inject(ButterKnife.Finder finder, final com.norbeza.zhoumo.ui.fragment.SettingsFragment target, Object source) {
    target.versionInfo = (TextView) finder.findRequiredView(source, R.id.setting_update_version_info, "field 'versionInfo'");
    // One local is reused for every view that only needs a listener, so those views are not kept
    // on the fragment.
    View view;
    // The image-cache row is both stored and given a listener, because ClearImageTask disables it
    // and enables it again around a clear.
    view = finder.findRequiredView(source, R.id.setting_clear_image_cache, "field 'clearCacheView' and method 'onClick'");
    target.clearCacheView = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.cacheSpace = (TextView) finder.findRequiredView(source, R.id.setting_cache_space, "field 'cacheSpace'");
    // setting_receive_message gets a listener, but SettingsFragment.onClick has no case for its
    // id, so its clicks reach the default branch.
    view = finder.findRequiredView(source, R.id.setting_receive_message, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_search_history, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.title_source, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_about_us, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_evaluate_us, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_feedback, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_check_update, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_share_app, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }
  /**
   * Runs from onDestroyView through ButterKnife.reset. After it, code that outlives the view, such
   * as ClearImageTask.onPostExecute, finds these fields null.
   */
  public static void reset(com.norbeza.zhoumo.ui.fragment.SettingsFragment target) {
    target.versionInfo = null;
    target.clearCacheView = null;
    target.cacheSpace = null;
  }
}
