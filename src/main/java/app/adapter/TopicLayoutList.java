package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * The "more" layouts of the small and the medium row sit at positions 0 and 2.
 */
public class TopicLayoutList extends ArrayList<Integer> {
    public final TopicAdapter owner;

    public TopicLayoutList(TopicAdapter owner) {
        super();
        this.owner = owner;
        add(R.layout.item_main_topic_list_s_topic_more);
        add(R.layout.item_main_topic_list_s_topic);
        add(R.layout.item_main_topic_list_m_topic_more);
        add(R.layout.item_main_topic_list_m_topic);
    }
}
