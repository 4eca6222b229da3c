/*
 * Opens the act detail screen for an act tapped in the gallery. It passes both the act id and the
 * full Act as extras, and starts the screen from the host WeekAdapter's context.
 */
package app.adapter;

import android.content.Intent;

import app.util.ViewHelper;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.adapter.GalleryImageAdapter;

public class GalleryActClickListener implements GalleryImageAdapter.ActClickListener {
    public final WeekAdapter host;

    public GalleryActClickListener(WeekAdapter host) {
        this.host = host;
    }

    @Override
    public void onActClick(Act act, int pos) {
        // The screen opens only when ViewHelper.isClickAllowed() returns true; otherwise the tap is
        // ignored.
        if(ViewHelper.isClickAllowed()) {
            Intent intent = new Intent(host.context, ActDetailActivity.class);
            intent.putExtra("id", act.id);
            intent.putExtra("act", act);
            host.context.startActivity(intent);
        }
    }
}
