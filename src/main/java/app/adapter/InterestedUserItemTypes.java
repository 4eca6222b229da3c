/*
 * Declares the one row layout a UserListAdapter offers, and keeps that adapter in a public final
 * field.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class InterestedUserItemTypes extends ArrayList<Integer> {

    public final UserListAdapter adapter;

    public InterestedUserItemTypes(UserListAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.item_interesed_user);
    }
}
