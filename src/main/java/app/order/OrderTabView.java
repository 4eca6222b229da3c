/*
 * View side of the order tabs: replaces all tab titles or selects one tab.
 */
package app.order;

import java.util.List;

public interface OrderTabView {
    void setTabTitles(List<CharSequence> tabTitles);

    void selectTab(int tab_index);
}
