package app.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

/**
 * The topmost header row of a RefreshAndLoadMoreListView, holding the pull-to-refresh head.
 */
public class HeaderContainerLayout extends LinearLayout {
    public final RefreshAndLoadMoreListView listView;

    public HeaderContainerLayout(RefreshAndLoadMoreListView listView, Context context, Context themed) {
        super(themed != null ? themed : context);
        this.listView = listView;
        setOrientation(VERTICAL);
    }
}
