/*
 * Click handler that toggles an ExpandableTextView and uses the toggle label's current text as the
 * state: "全文" expands the view and switches the label to "收起", and "收起" collapses it and switches
 * back.
 */
package app.common.util;

import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.widget.ExpandableTextView;

public final class ExpandToggleListener implements View.OnClickListener {
    public final ExpandableTextView expandableView;
    public final TextView toggleView;

    public ExpandToggleListener(TextView toggleView, ExpandableTextView expandableView) {
        this.toggleView = toggleView;
        this.expandableView = expandableView;
    }

    @Override
    public void onClick(View v) {
        // Any other label text leaves both views untouched, so the label must start as one of the
        // two strings.
        if (toggleView.getText().toString().equals("全文")) {
            expandableView.setExpandable(true);
            toggleView.setText("收起");
        } else if (toggleView.getText().toString().equals("收起")) {
            expandableView.setExpandable(false);
            toggleView.setText("全文");
        }
    }
}
