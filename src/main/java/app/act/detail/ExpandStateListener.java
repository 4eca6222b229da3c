/*
 * Before an expandable text view changes state, rebinds its expand button against the given text
 * view through AppHelper.
 */
package app.act.detail;

import android.widget.TextView;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.widget.ExpandableTextView;

import app.common.util.AppHelper;

public class ExpandStateListener implements ExpandableTextView.PreChangeListener {
    public final ActDetailFragment fragment;
    public final ExpandableTextView expandView;
    public final TextView textView;


    public ExpandStateListener(ActDetailFragment fragment, ExpandableTextView expandView, TextView textView) {
        this.fragment = fragment;
        this.expandView = expandView;
        this.textView = textView;
    }

    /**
     * Uses the same expand view and text view pair, passed to the constructor, on every change.
     */
    @Override
    public void onPreChange() {
        AppHelper.bindExpandButton(expandView, textView);
    }
}
