/*
 * Forwards a click to the activity's fragment as an options-menu selection wrapped in a
 * ClickedMenuItem. If the activity has no fragment, the click is ignored.
 */
package zalderel.listeners;

import android.view.View;

import com.norbeza.zhoumo.zalderel.ZaldeRelListActivity;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

public class ZaldeRelMenuClickListener implements View.OnClickListener {

    public final ZaldeRelListActivity activity;

    public ZaldeRelMenuClickListener(ZaldeRelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClickedMenuItem menuItem = new ClickedMenuItem(this);
        ZaldeRelListFragment fragment = activity.fragment;
        if (fragment != null) {
            fragment.onOptionsItemSelected(menuItem);
        }
    }

}
