/*
 * Sizes the logged-in order container and the logged-out placeholder so each fills the height left
 * after the header parts, the bottom navigation, the status bar and the bottom text are taken
 * away. It reads measured heights, so it has to run after layout, which the global layout callback
 * ensures.
 */
package app.user.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.user.UserFragment;

import app.util.DisplayUtils;
import app.util.ViewHelper;

public class UserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final UserFragment fragment;
    public final View view;

    public UserLayoutListener(UserFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing the listener makes the sizing run once; before Jelly Bean it stays
            // registered and runs again on later layout passes.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int totalHeight = view.getMeasuredHeight();
        int bar = fragment.actionBar.getMeasuredHeight() + 1;
        int nav;
        try {
            nav = MainActivity.getInstance().getTabLayout().findViewById(R.id.rbt_featured)
                    .getMeasuredHeight();
        }catch (Exception e){
            // 取不到底部导航栏时按 50dp 计算
            nav = DisplayUtils.dp2px(fragment.getActivity(),50.0F);
        }
        int statusHeight = ViewHelper.getStatusBarHeight();
        int cHeightNoLogin = bar + nav + statusHeight;
        int cHeightLogin = fragment.userInfoLayout.getMeasuredHeight() + 1 +
                fragment.orderLayout.getMeasuredHeight() + (nav+ statusHeight);

        int bottomHeight = fragment.companyRightText.getMeasuredHeight() +
                fragment.companyRightText.getPaddingBottom();

        // Example: total 1800, bottom text 60, user info 400, orders 200, nav 150 and status 75
        // give a container of 1740 and 914 for the logged-in container; a 120 action bar gives
        // 1394 for the logged-out one.
        int containerHeight = totalHeight - bottomHeight;
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                containerHeight - cHeightLogin);
        LinearLayout.LayoutParams noLoginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                containerHeight - cHeightNoLogin);
        fragment.orderContainer.setLayoutParams(loginParams);
        fragment.noLoginLayout.setLayoutParams(noLoginParams);
    }
}
