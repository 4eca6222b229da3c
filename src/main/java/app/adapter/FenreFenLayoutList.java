package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * View-type layouts for FenreFenListAdapter. It holds a single layout.
 */
public class FenreFenLayoutList extends ArrayList<Integer> {
    public final FenreFenListAdapter adapter;

    public FenreFenLayoutList(FenreFenListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.add(R.layout.item_fenrefen);
    }
}
