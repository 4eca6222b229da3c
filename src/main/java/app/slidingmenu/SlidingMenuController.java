/*
 * Operations a screen hosting a sliding menu exposes: setting the behind and above views and the
 * offset, opening either menu or the content, toggling, and enabling sliding.
 */
package app.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface SlidingMenuController {
    void setBehindOffset(int offset);

    void setBehindContentView(View contentView);

    void setAboveContentView(View contentView, ViewGroup.LayoutParams layoutParams);

    SlidingMenu getSlidingMenu();

    void showMenu();

    void showSecondaryMenu();

    void showContent();

    void toggle();

    void setSlidingEnabled(boolean sliding);
}
