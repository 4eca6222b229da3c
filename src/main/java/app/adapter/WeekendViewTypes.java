/*
 * Lists the only layout a WeekendOrderAdapter row uses, item_weekend_list; owner is stored but not
 * read.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class WeekendViewTypes extends ArrayList<Integer> {
    public final WeekendOrderAdapter owner;
    public WeekendViewTypes(WeekendOrderAdapter owner) {
        super();
        this.owner = owner;
        add(R.layout.item_weekend_list);
    }
}
