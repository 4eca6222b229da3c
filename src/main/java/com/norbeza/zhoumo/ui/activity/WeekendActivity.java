/*
 * Hosts MyWeekendFragment in weekend_fragment_container and hands the intent's extras to it as
 * arguments. The activity's options menu adds a calendar item that logs an analytics event and
 * then calls toggleCalendar on the fragment held in weekendFragment.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.util.Analytics;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.MyWeekendFragment;

public class WeekendActivity extends BaseActionBarActivity {

    /**
     * Set either to the new fragment or to the one the fragment manager restores; the calendar
     * menu item uses it.
     */
    MyWeekendFragment weekendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend);
        initActionBar();
        final View bar = getTitleBar().getCustomView();
        ((TextView) ButterKnife.findById(bar, R.id.bar_title))
                .setText(R.string.my_weekend);
        ButterKnife.findById(bar, R.id.bar_right).setVisibility(View.GONE);

        // Only add the fragment when the layout has a container for it
        if (findViewById(R.id.weekend_fragment_container) != null) {

            // When restored, the fragment manager already holds the fragment
            if (savedInstanceState != null) {
                weekendFragment = (MyWeekendFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.weekend_fragment_container);
                // The early return stops a second fragment from being added on top of the restored
                // one.
                return;
            }

            weekendFragment = new MyWeekendFragment();

            // Pass the Intent's extras to the fragment as arguments
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                weekendFragment.setArguments(extras);
            }

            // commitAllowingStateLoss doesn't throw if the state has already been saved; the add
            // can be lost in that case.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.weekend_fragment_container, weekendFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_calendar, menu);
        // Returning true makes the calendar menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first, and its result is kept for every item except the
        // calendar one.
        boolean consumed = super.onOptionsItemSelected(item);
        if(item.getItemId() == R.id.menu_calendar){
            Analytics.onEvent(this, "myweekend.calendar.click", new Analytics.Callback() {
                @Override
                public void onComplete() {
                }
            });
            weekendFragment.toggleCalendar();
            consumed = true;
        }
        return consumed;
    }
}
