/*
 * Click handler that removes the image at a fixed position from its PhotoAdapter. The position is
 * captured when the row is bound.
 */
package app.adapter;

import android.view.View;

public class PhotoRemoveClickListener implements View.OnClickListener {
    public final int position;
    public final PhotoAdapter adapter;

    public PhotoRemoveClickListener(PhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.removeItemAt(position);
    }
}
