/*
 * SimpleAdapter for dialog rows that defers binding to the base class and then applies the app
 * typeface to every row view it returns, including recycled ones.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.norbeza.lib.ui.CustomDialog;

import app.util.FontManager;

import java.util.List;
import java.util.Map;

public class CustomDialogRowAdapter extends SimpleAdapter {

    public final CustomDialog dialog;

    public final Context context;


    /**
     * Only context reaches the superclass for inflation, whereas appContext is retained and given
     * to FontManager whenever getView styles a row.
     */
    public CustomDialogRowAdapter(CustomDialog dialog, Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
            Context appContext) {

        super(context, data, resource, from, to);

        this.dialog  = dialog;
        this.context = appContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        FontManager.applyTypeface(this.context, view);

        return view;
    }
}
