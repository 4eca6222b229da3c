package app.adapter;

import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.adapter.GalleryImageAdapter;

import app.util.ViewHelper;

/**
 * Forwards an image tap as an act click, carrying the index fixed at bind time.
 */
public class GalleryImageClickListener implements View.OnClickListener {

    public final GalleryImageAdapter adapter;
    public final Act act;
    public final int position;

    public GalleryImageClickListener(GalleryImageAdapter adapter, Act act, int position) {
        this.adapter = adapter;
        this.act = act;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no act listener is set or isClickAllowed() returns false. The listener
        // is looked up at click time.
        if (GalleryImageAdapter.getActClickListener(adapter) != null && ViewHelper.isClickAllowed()) {
            GalleryImageAdapter.getActClickListener(adapter).onActClick(act, position);
        }
    }
}
