/*
 * Layout id list returned by GenreAdapter.getViewTypes, containing only the item_certification row
 * layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class CertificationLayoutTypes extends ArrayList<Integer> {
    public final GenreAdapter owner;

    public CertificationLayoutTypes(GenreAdapter owner) {
        this.owner = owner;

        add(R.layout.item_certification);
    }
}
