/*
 * On a tap of the nearby location filter, raises and shows poiBackground, opens the location popup
 * and turns that spinner's arrow to point up.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

public class NearbyFilterClickListener implements View.OnClickListener {
    public final NearbyListFragment fragment;

    public NearbyFilterClickListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // bringToFront runs before the view is made visible, so it is already above its siblings
        // when it appears.
        fragment.poiBackground.bringToFront();
        fragment.poiBackground.setVisibility(View.VISIBLE);

        NearbyListFragment.showLocationPopupFor(fragment);
        NearbyListFragment.setPopupArrowUpFor(fragment, fragment.locationDropIcon, fragment.locationSpinnerText);
    }
}
