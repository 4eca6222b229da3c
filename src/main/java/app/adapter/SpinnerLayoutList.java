package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * View-type list for PoiAdapter, holding only the spinner item layout.
 */
public class SpinnerLayoutList extends ArrayList<Integer>
{
    public final PoiAdapter owner;

    public SpinnerLayoutList(PoiAdapter poiadapter)
    {
        super();
        owner = poiadapter;
        add(Integer.valueOf(R.layout.item_spinner));
    }
}
