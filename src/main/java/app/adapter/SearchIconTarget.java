package app.adapter;

import android.widget.TextView;

/**
 * Puts the loaded icon at the left of the hot-search text.
 */
public class SearchIconTarget extends d.f.a.h.b.j_2<d.f.a.d.d.c.b_2> {
    public final HotSearchAdapter owner;
    public final TextView textView;

    public SearchIconTarget(HotSearchAdapter hotSearchAdapter, TextView textView) {
        this.owner = hotSearchAdapter;
        this.textView = textView;
    }

    @Override
    public void onResourceReady(d.f.a.d.d.c.b_2 bitmap, d.f.a.h.a.c_2<? super d.f.a.d.d.c.b_2> glideAnimation) {
        // 16 px gap between icon and text; the icon keeps its intrinsic size.
        textView.setCompoundDrawablePadding(16);
        textView.setCompoundDrawablesWithIntrinsicBounds(bitmap, null, null, null);
    }
}
