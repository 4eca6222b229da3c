/*
 * Fills a TopicAdapter.ViewHolder by finding each required view by id in source and casting it to
 * the field's type; reset sets the same five fields back to null. Each string names its field, so
 * the finder can report which view is missing.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;

public class TopicAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TopicAdapter.ViewHolder target, Object source) {
    target.topicPic = (ProgressiveURLImageView) finder.findRequiredView(source, R.id.topic_pic, "field 'topicPic'");
    target.timeView = (TextView) finder.findRequiredView(source, R.id.topic_time, "field 'timeView'");
    target.titleView = (TextView) finder.findRequiredView(source, R.id.topic_title, "field 'titleView'");
    target.introView = (TextView) finder.findRequiredView(source, R.id.topic_intro, "field 'introView'");
    target.frameView = (ImageView) finder.findRequiredView(source, R.id.topic_frame, "field 'frameView'");
  }

  public static void reset(TopicAdapter.ViewHolder target) {
    target.topicPic = null;
    target.timeView = null;
    target.titleView = null;
    target.introView = null;
    target.frameView = null;
  }
}
