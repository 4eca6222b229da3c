/*
 * Maps incoming intents and per-type order totals onto the order screen's tabs.
 */
package app.order;

import android.content.Intent;

import java.util.List;

public interface OrderTabController {

    void selectTabFromIntent(Intent intent);

    void updateTabLabel(List<CharSequence> tabs,int tabType,int total);
}
