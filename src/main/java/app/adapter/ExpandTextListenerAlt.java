package app.adapter;

import android.widget.TextView;

import com.norbeza.zhoumo.widget.ExpandableTextView;

import app.common.util.AppHelper;

/**
 * Hands both views to AppHelper.bindExpandButton right before the ExpandableTextView changes
 * state.
 */
public class ExpandTextListenerAlt implements ExpandableTextView.PreChangeListener {

    public final ReviewAdapter owner;
    public final ExpandableTextView expandableView;
    public final TextView textView;

    public ExpandTextListenerAlt(ReviewAdapter owner, ExpandableTextView expandableView, TextView textView) {
        this.owner = owner;
        this.expandableView = expandableView;
        this.textView = textView;
    }

    @Override
    public void onPreChange() {
        AppHelper.bindExpandButton(expandableView, textView);
    }
}
