package app.widget;

import android.view.View;

/**
 * Pages that hand their scrolling view to a host (e.g. for scroll-linked headers).
 */
public class ScrollableViewHelper {

    public interface ScrollableViewProvider {
        View getScrollableView();
    }
}
