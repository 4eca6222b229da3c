/*
 * Dialog click handler that opens the dialer for the item at the clicked row index, so items must
 * hold strings in the same order as the dialog rows.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public final class DialItemClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final List  items;

    public DialItemClickListener(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        AppUtil.dial(context,(String)items.get(which));
    }
}
