/*
 * Single-layout view type list for the link grid, so each row uses the topic row layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TopicViewTypes extends ArrayList<Integer> {

    public final LinkGridAdapter adapter;

    public TopicViewTypes(LinkGridAdapter adapter) {
        super();
        this.adapter = adapter;
        add(R.layout.item_all_topic_row);
    }
}
