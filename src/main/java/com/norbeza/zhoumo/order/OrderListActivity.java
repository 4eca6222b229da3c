/*
 * Shows the user's orders as four tabs, each an order-list fragment held in a ViewPager under a
 * sliding tab strip. onCreate finds the two views, sets up the action bar and tab strip, builds
 * the pages, and then asks the presenter to choose the starting tab from the launching intent.
 * Every fragment gets this activity as its PositionListener, and onPositionChanged passes the
 * current tab titles to the presenter. setTabTitles and selectTab are the OrderTabView side given
 * to the presenter, which is built with this activity in both roles. initPages needs tabStrip and
 * viewPager to be assigned first.
 */
package com.norbeza.zhoumo.order;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.norbeza.lib.widget.PagerSlidingTabStrip;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ModelPagerAdapter;

import app.util.FontManager;
import app.order.OrderPageChangeListener;
import app.order.OrderTabController;
import app.order.OrderTabControllerImpl;
import app.order.OrderTabView;
import app.adapter.FragmentPageItems;
import app.detail.listeners.PositionListener;

import java.util.List;

public class OrderListActivity extends BaseActionBarActivity implements OrderTabView, PositionListener {
    public static final String CHECK_TYPE_KEY = "check_type";
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    /**
     * Built when the field is initialised, before onCreate runs, so the presenter must not use any
     * views from its constructor.
     */
    public OrderTabController presenter = new OrderTabControllerImpl(this, this);
    public ModelPagerAdapter pagerAdapter;

    public void initPages() {
        // The order of this array must match the titles added below: fragments[i] is paired with
        // the i-th title.
        Fragment[] fragments = {
                OrderListFragment.createWithCallback(OrderListFragment.TYPE_NON_PAYMENT, this),
                OrderListFragment.createWithCallback(OrderListFragment.TYPE_NON_JOIN, this),
                OrderListFragment.createWithCallback(OrderListFragment.TYPE_NOT_REVIEWED, this),
                OrderListFragment.createWithCallback(OrderListFragment.TYPE_ALL, this),
        };
        FragmentPageItems pages = new FragmentPageItems();
        pages.addFragment(fragments[0], getString(R.string.tab_non_payment));
        pages.addFragment(fragments[1], getString(R.string.tab_non_join));
        pages.addFragment(fragments[2], getString(com.norbeza.zhoumo.R.string.review_not_yet));
        pages.addFragment(fragments[3], getString(com.norbeza.zhoumo.R.string.all_order));
        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), pages);
        // The page-change listener goes on the tab strip, not the pager, and is set before the
        // strip is bound to the pager.
        tabStrip.setOnPageChangeListener(new OrderPageChangeListener(this));
        // Bind the pager adapter to the pager view
        viewPager.setAdapter(pagerAdapter);
        // Keep all four tab pages alive so switching tabs does not recreate them
        viewPager.setOffscreenPageLimit(4);
        // Binding happens after setAdapter, so the strip is attached to a pager that already holds
        // its four pages.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Fragments call this from updateTabCount with an order type and a total, whatever the
     * parameter names say.
     */
    @Override
    public void onPositionChanged(int position, int positionOffsetPixels) {
        // pagerAdapter is only set once initPages has run, which also creates the fragments
        // that call this, so it is non-null by then.
        presenter.updateTabLabel(pagerAdapter.getTitles(), position, positionOffsetPixels);
    }

    @Override
    public void setTabTitles(List<CharSequence> newTitles) {
        // Replaces the adapter's titles; the strip redraws its labels only after the notify on the
        // next line.
        pagerAdapter.setTitles(newTitles);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void selectTab(int position) {
        // true animates the scroll to the chosen page instead of jumping to it.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norbeza.zhoumo.R.layout.activity_order_list);
        tabStrip = (PagerSlidingTabStrip) findViewById(com.norbeza.zhoumo.R.id.tabs);
        viewPager = (ViewPager) findViewById(com.norbeza.zhoumo.R.id.order_pager);

        setActionBarTitle(com.norbeza.zhoumo.R.string.my_order);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Tab text uses the app's default typeface, selected tabs use the main_tips1 colour, and a
        // zero underline height hides the bottom line.
        tabStrip.setTypeface(FontManager.getInstance(this).getDefaultTypeface(), Typeface.NORMAL);
        tabStrip.setTabTextColorSelectResource(com.norbeza.zhoumo.R.color.main_tips1);
        tabStrip.setUnderlineHeight(0);
        // The pages must exist before the presenter selects a tab from the intent, because
        // selectTab moves the already-filled pager.
        initPages();
        presenter.selectTabFromIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
