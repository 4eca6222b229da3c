/*
 * Before the next draw of an ExpandableTextView's text, runs once to record its line count as
 * total lines and then notify the pre-change listener.
 */
package app.ui.listeners2;

import android.view.ViewTreeObserver;

import com.norbeza.zhoumo.widget.ExpandableTextView;

public class ExpandableTextPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableTextView view;

    /**
     * Initialize the predraw listener.
     *
     * @param view the ExpandableTextView
     */
    public ExpandableTextPreDrawListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removes itself first so it fires only once; it must have been added to this same text
        // view's observer.
        ExpandableTextView.getTextView(view).getViewTreeObserver().removeOnPreDrawListener(this);

        ExpandableTextView.setTotalLines(view, view.getLineCount());
        if (ExpandableTextView.getPreChangeListener(view) != null) {
            ExpandableTextView.getPreChangeListener(view).onPreChange();
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }
}
