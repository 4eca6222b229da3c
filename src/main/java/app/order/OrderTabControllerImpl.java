/*
 * Keeps the order screen's tabs in step with order types. selectTabFromIntent turns the intent's
 * check_type extra into a tab position. updateTabLabel rewrites one tab's title with its count,
 * then pushes the whole title list to the view.
 */
package app.order;

import android.content.Context;
import android.content.Intent;

import com.norbeza.zhoumo.R;

import java.util.List;

public class OrderTabControllerImpl implements OrderTabController {
    public Context context;
    public OrderTabView view;

    public OrderTabControllerImpl(Context c, OrderTabView v) {
        context = c;
        view = v;
    }

    @Override
    public void selectTabFromIntent(Intent intent) {
        int tab_index = -1;
        if (intent != null) {
            tab_index = intent.getIntExtra("check_type", -1);
        }
        int selected = 0;
        // With no intent or no check_type extra, the index stays -1 and no tab is selected. A
        // nonnegative value not listed below still selects tab 0.
        if (tab_index >= 0) {
            // maps the order check type to the tab position
            switch (tab_index) {
                case 1:
                    selected = 0;
                    break;
                case 2:
                    selected = 1;
                    break;
                case 7:
                    selected = 2;
                    break;
                case 9:
                    selected = 3;
                    break;
            }
            view.selectTab(selected);
        }
    }

    @Override
    public void updateTabLabel(List<CharSequence> tabs, int tabType, int total) {
        // Types 1, 2 and 7 own tabs 0, 1 and 2. Type 9 and any other type change no label, but the
        // list is still passed to the view.
        switch (tabType) {
            case 1: {
                // A zero total uses the plain title, 1 to 99 uses the format with the number, and
                // anything above 99 is capped. For example, a total of 150 fills the format with
                // "99+".
                if (total == 0) {
                    tabs.set(0, context.getString(R.string.tab_non_payment));
                } else {
                    if (total > 99) {
                        tabs.set(0, context.getString(R.string.tab_non_payment_format, "99+"));
                    } else {
                        tabs.set(0, context.getString(R.string.tab_non_payment_format, total));
                    }
                }
            }
            break;
            case 2: {
                if (total == 0) {
                    tabs.set(1, context.getString(R.string.tab_non_join));
                } else {
                    if (total > 99) {
                        tabs.set(1, context.getString(R.string.tab_non_join_format, "99+"));
                    } else {
                        tabs.set(1, context.getString(R.string.tab_non_join_format, total));
                    }
                }
            }
            break;
            case 7: {
                if (total == 0) {
                    tabs.set(2, context.getString(R.string.review_not_yet));
                } else {
                    if (total > 99) {
                        tabs.set(2, context.getString(R.string.format_review_not_yet, "99+"));
                    } else {
                        tabs.set(2, context.getString(R.string.format_review_not_yet, total));
                    }
                }
            }
            break;
        }
        view.setTabTitles(tabs);
    }
}
