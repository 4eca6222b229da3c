/*
 * Layout resource id list for certification detail rows, holding only item_certification_detail.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class CertificationDetailLayoutTypes extends ArrayList<Integer> {
    public final CertificationAdapter owner;

    public CertificationDetailLayoutTypes(CertificationAdapter owner) {
        this.owner = owner;

        add(R.layout.item_certification_detail);
    }
}
