/*
 * Keeps the current theme in the static themeType and repaints views to match it. THEME_RED
 * selects red tab colours, tab icons, search icons and progress drawables. Every other value,
 * THEME_ALT included, gets the default set. setTheme stores the value and repaints the
 * MainActivity tab bar at once. postThemeChange stores it and posts a BusEvent named theme,
 * repainting nothing itself. Fragments and progress bars change only when applyFragmentTheme or
 * applyProgressBarTheme is called for them.
 */
package app.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.message.MessageFragment;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import app.event.BusEvent;
import app.event.EventBus;

public class ThemeHelper {

    /**
     * Read on each apply call, so views painted earlier keep their old look until a theme is
     * applied to them again.
     */
    public static int themeType = 0;

    public static final int THEME_NORMAL = 0;
    public static final int THEME_ALT = 1;
    public static final int THEME_RED = 2;

    /**
     * Event name used by postThemeChange.
     */
    public static final String THEME_KEY = "theme";


    /**
     * Repaints only the tab bar; fragments and progress bars are left unchanged.
     */
    public static void applyTheme(Context context) {
        if (themeType != THEME_RED) {
            applyDefaultTabs(context);
        } else {
            applyRedTabs(context);
        }
    }

    /**
     * Red colour state lists go on the text of all four tabs, then each tab gets its red icon as
     * its top drawable.
     */
    public static void applyRedTabs(Context context) {
        Resources resources = context.getResources();
        // Does nothing when MainActivity.getInstance() returns null. Otherwise the four tab
        // buttons must exist in its layout, or the casts and calls fail.
        if (MainActivity.getInstance() != null) {
            RadioButton btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_featured);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color_red));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_find);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color_red));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_message);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color_red));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_user);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color_red));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_featured);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_featured_red), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_find);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_find_red), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_message);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_message_red), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_user);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_user_red), null, null);
        }
    }

    /**
     * Mirror of applyRedTabs with the default colour list and icons, under the same null check and
     * layout requirement.
     */
    public static void applyDefaultTabs(Context context) {
        Resources resources = context.getResources();
        if (MainActivity.getInstance() != null) {
            RadioButton btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_featured);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_find);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_message);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_user);
            btn.setTextColor(resources.getColorStateList(R.color.tab_btn_text_color));
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_featured);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_featured), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_find);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_find), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_message);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_message), null, null);
            btn = (RadioButton) MainActivity.getInstance().findViewById(R.id.rbt_user);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.main_tab_user), null, null);
        }
    }

    /**
     * Same red-versus-default choice as applyTheme, applied to one fragment's views.
     */
    public static void applyFragmentTheme(BaseFragment fragment) {
        if (themeType != THEME_RED) {
            applyDefaultFragmentTheme(fragment);
        } else {
            applyRedFragmentTheme(fragment);
        }
    }


    /**
     * themeType is set before applyTheme reads it. Unlike postThemeChange, no event is posted.
     */
    public static void setTheme(Context context, int theme) {
        themeType = theme;
        applyTheme(context);
    }

    public static void applyProgressBarTheme(Context context, ProgressBar progressBar) {
        if (themeType == THEME_RED) {
            // The tag records which drawable was last set, shop for red and user for default, so
            // repeat calls do nothing. A bar with a null tag under the red theme gets the red
            // drawable and tag shop. After a switch to normal, shop differs from user and the
            // default drawable replaces it. Any other tag value is overwritten.
            if (progressBar.getTag() == null || !progressBar.getTag().toString().equals("shop")) {
                progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading_progress_red));
                progressBar.setTag("shop");
            }
        } else {
            if (progressBar.getTag() == null || !progressBar.getTag().toString().equals("user")) {
                progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading_progress));
                progressBar.setTag("user");
            }
        }

    }

    /**
     * setBackgroundResource can replace the view's padding with the new background's own padding,
     * so the four values are read first and put back after.
     */
    public static void setBackgroundKeepPadding(View view, int backgroundResource) {
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();

        view.setBackgroundResource(backgroundResource);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * getActivity() is read before the view check, so the fragment must be attached; a fragment
     * with no view is skipped.
     */
    public static void applyRedFragmentTheme(BaseFragment fragment) {
        Resources resources = fragment.getActivity().getResources();
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        // Only FindFragment, MessageFragment and WeekFragment change, and each needs the named
        // view in its layout. MessageFragment gets black title text in both themes.
        if (fragment instanceof FindFragment) {
            ((TextView) view.findViewById(R.id.tv_search_ico)).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.search_ico_red), null, null, null);
        } else if (fragment instanceof MessageFragment) {
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(resources.getColor(R.color.black));
        } else if ((fragment instanceof WeekFragment)) {
            ((TextView) view.findViewById(R.id.tv_search_ico)).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.feature_search_ico_red), null, null, null);
        }
    }

    public static void applyDefaultFragmentTheme(BaseFragment fragment) {


        // Same structure and preconditions as applyRedFragmentTheme, using the default search
        // icons.
        Resources resources = fragment.getActivity().getResources();
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        if (fragment instanceof FindFragment) {
            ((TextView) view.findViewById(R.id.tv_search_ico)).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.search_ico), null, null, null);
        } else if (fragment instanceof MessageFragment) {
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(resources.getColor(R.color.black));
        } else if ((fragment instanceof WeekFragment)) {
            ((TextView) view.findViewById(R.id.tv_search_ico)).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.feature_search_ico), null, null, null);
        }
    }

    /**
     * themeType is set before posting, so a handler that reads it sees the new value. Unlike
     * setTheme, this method repaints nothing itself.
     */
    public static void postThemeChange(int theme) {


        BusEvent event = new BusEvent();
        event.name = THEME_KEY;
        event.payload = theme;
        themeType = theme;
        EventBus.getInstance().post(event);
    }

}
