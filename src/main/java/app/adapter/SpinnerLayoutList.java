/*
 * Supplies PoiAdapter with its view-type list, which holds just the item_spinner layout id.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class SpinnerLayoutList extends ArrayList<Integer>
{
    public final PoiAdapter owner;

    public SpinnerLayoutList(PoiAdapter owner)
    {
        super();
        this.owner = owner;
        add(Integer.valueOf(R.layout.item_spinner));
    }
}
