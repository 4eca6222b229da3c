/*
 * Declares the one row layout a ConsultListAdapter offers, and keeps that adapter in a public
 * final field.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ConsultItemTypes extends ArrayList<Integer> {

    public final ConsultListAdapter adapter;

    public ConsultItemTypes(ConsultListAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.item_user_consult);
    }
}
