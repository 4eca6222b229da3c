/*
 * String adapter for search tips. It builds each list row and drop-down row with ArrayAdapter's
 * default binding, then applies the app's typeface using the activity reached through the tips
 * listener.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import app.util.FontManager;

public class TipsArrayAdapter extends ArrayAdapter<String> {

    public final TipsSearchListener parent;

    public TipsArrayAdapter(TipsSearchListener parent, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.parent = parent;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The font is applied after the super call, so new and recycled rows both get the typeface
        // each time they are bound.
        View view = super.getDropDownView(position, convertView, parent);
        FontManager.applyTypeface(this.parent.owner.activity, view);
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        FontManager.applyTypeface(this.parent.owner.activity, view);
        return view;
    }
}
