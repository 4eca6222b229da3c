/*
 * A week list item that always reports the message item type and keeps the WeekAdapter it belongs
 * to.
 */
package app.adapter;

import com.norbeza.zhoumo.data.WeekItem;

public class MessageWeekItem implements WeekItem {


    public final WeekAdapter owner;

    public MessageWeekItem(WeekAdapter owner) {
        this.owner = owner;
    }

    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.message;
    }
}
