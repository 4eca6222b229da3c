/*
 * View-type layouts for MessageListAdapter, holding five message row layouts. The order of the
 * entries fixes each layout's index, so reordering them changes which layout an index selects.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class MessageLayoutList extends ArrayList<Integer> {
    public final MessageListAdapter adapter;

    public MessageLayoutList(MessageListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.add(R.layout.item_message_list);
        this.add(R.layout.item_message_list_consult);
        this.add(R.layout.item_message_list_consult_online);
        this.add(R.layout.item_message_list_native);
        this.add(R.layout.item_message_list_operation);
    }
}
