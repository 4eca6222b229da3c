/*
 * Caches child-view lookups for an item view by id. The finder is stored on the view's tag, so
 * from returns the same finder for a view each time.
 */
package app.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewFinder {

    public SparseArray<View> views;
    public View itemView;

    public ViewFinder(View itemView) {
        this.itemView = itemView;
        this.views = new SparseArray<>();
        this.itemView.setTag(views);
    }

    public static ViewFinder from(View itemView) {
        // The tag must be null or a ViewFinder; any other tag object makes this cast throw
        // ClassCastException.
        ViewFinder viewFinder = (ViewFinder) itemView.getTag();
        if (viewFinder == null) {
            viewFinder = new ViewFinder(itemView);
            itemView.setTag(viewFinder);
        }
        return viewFinder;
    }

    public Button getButton(int id) {
        return findView(id);
    }

    public ImageView getImageView(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return findView(id);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails only where the result is
     * used. A missing id caches null and is looked up again next time.
     */
    public <T extends View> T findView(int id) {
        T view = (T) views.get(id);
        if (view == null) {
            view = (T) itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getRootView() {
        return itemView;
    }

    public void setText(int id, CharSequence text){
        getTextView(id).setText(text);
    }
}
