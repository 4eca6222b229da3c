/*
 * Undoes NearbyFilterClickListener's changes when the location popup closes: the arrow is turned
 * back down, its icon is set to point_down and poiBackground is hidden.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

public class NearbyFilterDismissListener implements PopupWindow.OnDismissListener {
    public final NearbyListFragment fragment;

    public NearbyFilterDismissListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        NearbyListFragment.setPopupArrowDownFor(fragment, fragment.locationDropIcon, fragment.locationSpinnerText);
        // Setting the drawable after setPopupArrowDownFor means the icon ends as point_down,
        // whatever that helper sets.
        fragment.locationDropIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.point_down));
        fragment.poiBackground.setVisibility(View.GONE);
    }
}
