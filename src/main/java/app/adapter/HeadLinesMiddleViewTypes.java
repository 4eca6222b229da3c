/*
 * Declares the single middle-size headline layout that every HeadLinesListAdapter row inflates.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class HeadLinesMiddleViewTypes extends ArrayList<Integer>{
    private final HeadLinesListAdapter adapter;

    public HeadLinesMiddleViewTypes(HeadLinesListAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.item_headlines_middle);
    }
}
