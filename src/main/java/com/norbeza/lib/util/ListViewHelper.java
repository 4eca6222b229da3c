package com.norbeza.lib.util;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the lists of one screen that share a header in step: the list attached in place of
 * another starts at the scroll position the other one had while its first row showed, so the
 * shared header stays where it was.
 */
public class ListViewHelper {

    static final Map<Context, WeakReference<ListView>> attached =
            new WeakHashMap<Context, WeakReference<ListView>>();

    /** Forgets the list the screen showed before; the next attached list starts where it is. */
    public static void init(Context context) {
        attached.remove(context);
    }

    public static void attach(Context context, ListView listView) {
        WeakReference<ListView> previousRef = attached.put(context, new WeakReference<ListView>(listView));
        ListView previous = previousRef == null ? null : previousRef.get();
        if (previous == null || previous == listView || previous.getFirstVisiblePosition() != 0) {
            return;
        }
        View first = previous.getChildAt(0);
        if (first != null) {
            listView.setSelectionFromTop(0, first.getTop());
        }
    }
}
