/*
 * Restyles the main tab bar and some fragment views for either a default or a red theme. The
 * choice lives in the static currentTheme. setTheme stores a value and restyles the tab bar,
 * applyTheme re-applies the stored value to the tab bar or to one fragment, and applyProgressTheme
 * picks a loading drawable from it. Every value other than THEME_RED takes the default branch.
 * postThemeChange only broadcasts a number under THEME_KEY through the notification center; it
 * neither stores that number nor restyles anything.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.ui.fragment.MessageFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

/**
 * 切换app主题
 */
public class ThemeUtils {
    public static final String THEME_KEY = "theme";
    public static final int THEME_DEFAULT = 0;
    /**
     * Evaluates to 1, with THEME_RED at 2; no branch below handles this value, so it renders as
     * the default theme.
     */
    public static final int THEME_ALTERNATE = THEME_DEFAULT + 1;
    public static final int THEME_RED = THEME_ALTERNATE + 1;
    /**
     * Shared static state read by each apply method; starts at THEME_DEFAULT.
     */
    public static int currentTheme = 0;

    /**
     * Reapplies the stored theme to the tab bar; the context only supplies resources.
     */
    public static void applyTheme(Context context) {
        switch (currentTheme) {
            case THEME_RED:
                applyRedTheme(context);
                break;
            case THEME_DEFAULT:
            default:
                applyDefaultTheme(context);
                break;
        }
    }

    /**
     * The fragment must be attached with its view created, since both its activity and its view
     * are used without checks.
     */
    public static void applyTheme(BaseFragment fragment) {
        switch (currentTheme) {
            case THEME_RED:
                applyRedFragmentTheme(fragment);
                break;
            case THEME_DEFAULT:
            default:
                applyDefaultFragmentTheme(fragment);
                break;
        }
    }

    public static void setTheme(Context context, int theme) {
        // Stored before restyling so that later applyTheme and applyProgressTheme calls follow the
        // new value.
        currentTheme = theme;
        switch (theme) {
            case THEME_RED:
                applyRedTheme(context);
                break;
            case THEME_DEFAULT:
            default:
                applyDefaultTheme(context);
                break;
        }
    }

    private static void applyRedTheme(final Context context) {
        Resources res = context.getResources();

        // Views are looked up in MainActivity.instance, not in the passed context; when there is
        // no instance, nothing changes.
        if (MainActivity.instance != null) {
            RadioButton btnFeatured = ButterKnife.findById(MainActivity.instance, R.id.rbt_featured);
            // This is a color state list, so the tab text color can follow each button's state.
            btnFeatured.setTextColor(res.getColorStateList(R.color.tab_btn_text_color_red));
            RadioButton btnFind = ButterKnife.findById(MainActivity.instance, R.id.rbt_find);
            btnFind.setTextColor(res.getColorStateList(R.color.tab_btn_text_color_red));
            RadioButton btnMessage = ButterKnife.findById(MainActivity.instance, R.id.rbt_message);
            btnMessage.setTextColor(res.getColorStateList(R.color.tab_btn_text_color_red));
            RadioButton btnUser = ButterKnife.findById(MainActivity.instance, R.id.rbt_user);
            btnUser.setTextColor(res.getColorStateList(R.color.tab_btn_text_color_red));

            // The icon goes in the top slot, above the label, at the drawable's intrinsic size.
            btnFeatured.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_featured_red), null, null);
            btnFind.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_find_red), null, null);
            btnMessage.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_message_red), null, null);
            btnUser.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_user_red), null, null);
        }
    }

    private static void applyRedFragmentTheme(BaseFragment fragment) {
        Resources res = fragment.getActivity().getResources();
        View v = fragment.getView();

        // These are separate checks rather than else-if; fragments of other types are left
        // untouched.
        if (fragment instanceof FindFragment) {
            TextView tvIco = (TextView) v.findViewById(R.id.tv_search_ico);
            tvIco.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.search_ico_red), null, null, null);
        }

        if (fragment instanceof MessageFragment) {
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            // The title stays black in both themes; only the search icon and the city button
            // differ.
            tvTitle.setTextColor(res.getColor(R.color.black));
        }

        if (fragment instanceof WeekFragment) {
            TextView tvIco = (TextView) v.findViewById(R.id.tv_search_ico);
            tvIco.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.search_ico_red), null, null, null);

            Button btnCity = (Button)v.findViewById(R.id.bar_left);
            btnCity.setTextColor(res.getColor(R.color.main_red));
            // The city icon sits to the right of the button's text.
            btnCity.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.tab_city_red), null);
        }
    }

    private static void applyDefaultTheme(final Context context) {
        Resources res = context.getResources();

        // Mirrors applyRedTheme with the plain resources, so the two methods must list the same
        // tabs for a switch to be complete.
        if (MainActivity.instance != null) {
            RadioButton btnFeatured = ButterKnife.findById(MainActivity.instance, R.id.rbt_featured);
            btnFeatured.setTextColor(res.getColorStateList(R.color.tab_btn_text_color));
            RadioButton btnFind = ButterKnife.findById(MainActivity.instance, R.id.rbt_find);
            btnFind.setTextColor(res.getColorStateList(R.color.tab_btn_text_color));
            RadioButton btnMessage = ButterKnife.findById(MainActivity.instance, R.id.rbt_message);
            btnMessage.setTextColor(res.getColorStateList(R.color.tab_btn_text_color));
            RadioButton btnUser = ButterKnife.findById(MainActivity.instance, R.id.rbt_user);
            btnUser.setTextColor(res.getColorStateList(R.color.tab_btn_text_color));

            btnFeatured.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_featured), null, null);
            btnFind.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_find), null, null);
            btnMessage.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_message), null, null);
            btnUser.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.main_tab_user), null, null);
        }
    }

    private static void applyDefaultFragmentTheme(BaseFragment fragment) {
        Resources res = fragment.getActivity().getResources();
        View v = fragment.getView();;

        if (fragment instanceof FindFragment) {
            TextView tvIco = (TextView) v.findViewById(R.id.tv_search_ico);
            tvIco.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.search_ico), null, null, null);
        }

        if (fragment instanceof MessageFragment) {
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvTitle.setTextColor(res.getColor(R.color.black));
        }

        // Same views as the red version, with main_blue text and unsuffixed drawables.
        if (fragment instanceof WeekFragment) {
            TextView tvIco = (TextView) v.findViewById(R.id.tv_search_ico);
            tvIco.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.search_ico), null, null, null);

            Button btnCity = (Button)v.findViewById(R.id.bar_left);
            btnCity.setTextColor(res.getColor(R.color.main_blue));
            btnCity.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.tab_city), null);
        }
    }

    /**
     * The progress bar's tag records which drawable it already has, "shop" for red and "user"
     * otherwise, so the drawable is set only when the theme changes. For example, a red call on an
     * untagged bar sets the red drawable and tag "shop", and a second red call does nothing. A
     * default call then sees that "shop" differs from "user" and swaps the drawable. Any other tag
     * a caller set is overwritten.
     */
    public static void applyProgressTheme(final Context context, ProgressBar progress) {
        if(currentTheme == THEME_RED) {
            if (progress.getTag() == null || !progress.getTag().toString().equals("shop")) {
                progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading_progress_red));
                progress.setTag("shop");
            }
        } else {
            if (progress.getTag() == null || !progress.getTag().toString().equals("user")) {
                progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.loading_progress));
                progress.setTag("user");
            }
        }
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding, so the
     * four values are saved first and restored afterwards.
     */
    public static void setBackgroundKeepPadding(View view, int resid) {
        int bottom = view.getPaddingBottom();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        view.setBackgroundResource(resid);
        view.setPadding(left, top, right, bottom);
    }

    public static void postThemeChange(int theme) {
        NSNotification notification = new NSNotification();
        notification.name = THEME_KEY;
        // The theme number is boxed as the notification object for listeners to read.
        notification.object = theme;
        NSNotificationCenter.getInstance().postNotification(notification);
    }
}
