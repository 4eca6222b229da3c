/*
 * Three view-type layouts for ActListAdapter; the middle one is read from the adapter's
 * defaultLayout when the list is built.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TopicActLayoutList extends ArrayList<Integer> {
    public final ActListAdapter adapter;

    public TopicActLayoutList(ActListAdapter adapter) {
        super();

        this.adapter = adapter;
        add(R.layout.item_topic_act);
        add(adapter.defaultLayout);
        add(R.layout.item_can_not_book_act);
    }
}
