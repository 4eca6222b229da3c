/*
 * On each tab selection, logs a profile.tab.click analytics event. It then updates
 * OtherUserFragment.sLoaded, the static flag ScrollGuard reads, from the selected list fragment's
 * isListAtTop().
 */
package app.user.other.listener;

import android.support.v4.view.ViewPager;

import app.common.util.AnalyticsTracker;
import app.user.UserSession;

import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.user.other.OtherUserFragment;

import java.util.HashMap;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final OtherUserFragment fragment;

    public TabPageChangeListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        CommonUser currentUser = UserSession.getInstance().currentUser;
        String page = null;
        // Positions 0 to 2 name the page; any other position leaves page null in the event.
        if (0 == position) {
            page = "act";
        } else if (1 == position) {
            page = "shop";
        } else if (2 == position) {
            page = "review";
        }

        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("id", String.valueOf(fragment.userId));
        // Without a signed-in user, self is reported as 0.
        map.put("self", String.valueOf(null != currentUser ? currentUser.getId() : 0L));
        map.put("page", page);
        AnalyticsTracker.trackEvent("profile.tab.click", map);

        // The position indexes the fragment's list array directly, so the page count must not
        // exceed the array's length.
        OtherUserFragment.sLoaded = OtherUserFragment.getListFragments(fragment)[position].isListAtTop();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
