/*
 * Waits for the discount text to be laid out, then shows the "more" text and drop icon only when
 * the act has exactly one marketing entry and the last visible line was ellipsized.
 */
package app.act.detail;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;

public class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ActDetailFragment fragment;

    public DescriptionLayoutListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so the check runs only once; if the layout is still null
        // at that point, the check is not retried.
        fragment.infoDiscountText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Layout layout = fragment.infoDiscountText.getLayout();
        if (layout == null) {
            // Layout not ready, do nothing
            return;
        }

        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            if (fragment.act.marketings.size() == 1) {
                if (layout.getEllipsisCount(lineCount - 1) > 0) {
                    fragment.moreText.setVisibility(View.VISIBLE);
                    fragment.dropIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
