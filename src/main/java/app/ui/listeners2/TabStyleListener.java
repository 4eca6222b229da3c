/*
 * Restyles every tab of the EnhanceTabLayout's inner TabLayout whenever a tab is selected. The
 * selected tab gets the selected color and pixel size in bold, with its indicator tinted and
 * shown. Every other tab gets the unselected color and size in normal weight, with the indicator
 * hidden.
 */
package app.ui.listeners2;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.EnhanceTabLayout;

/**
 * Restyles EnhanceTabLayout tabs through their custom views. Only onTabSelected does any work.
 */
public class TabStyleListener implements TabLayout.OnTabSelectedListener {
    public final EnhanceTabLayout layout;

    public TabStyleListener(EnhanceTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        for (int i = 0; i < EnhanceTabLayout.tabLayoutOf(layout).getTabCount(); i++) {
            View tabView = EnhanceTabLayout.tabLayoutOf(layout).getTabAt(i).getCustomView();
            // A tab with no custom view ends the whole pass, so the tabs after it keep their
            // previous style.
            if (tabView == null)
                return;

            TextView textView = (TextView) tabView.findViewById(R.id.tab_item_text);
            View indicator = tabView.findViewById(R.id.tab_item_indicator);
            if (i == tab.getPosition()) {
                // select tab
                textView.setTextColor(EnhanceTabLayout.selectedTextColorOf(layout));
                // The size is applied in raw pixels, not scaled units.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EnhanceTabLayout.selectedTextSizeOf(layout));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                indicator.setBackgroundColor(EnhanceTabLayout.indicatorColorOf(layout));
                indicator.setVisibility(View.VISIBLE);
            } else {
                // unselect tab
                textView.setTextColor(EnhanceTabLayout.unselectedTextColorOf(layout));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EnhanceTabLayout.unselectedTextSizeOf(layout));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // INVISIBLE keeps the indicator's space, so the tab's height doesn't change
                // between states.
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }
}
