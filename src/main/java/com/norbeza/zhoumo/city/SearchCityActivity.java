/*
 * Search screen that filters a city list as the user types and returns the tapped city to the
 * caller. onCreate connects the edit box, list and letter bar to listener classes and to
 * CitySearchPresenter, which gets start once setup is done and onDestroy when the screen goes
 * away. The presenter drives the view back through setAdapter, setSelectedPosition and
 * setLetterSelectListener.
 */
package com.norbeza.zhoumo.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.MyLetterListView;

import app.event.BusEvent;
import app.event.EventListener;
import app.city.CityPickerView;
import app.city.CitySearchPresenter;
import app.city.CitySearchView;
import app.city.SearchItemClickListener;
import app.city.SearchTextWatcher;

public class SearchCityActivity extends BaseActionBarActivity implements CityPickerView, EventListener {

    public static final int requestCode = 0x11;
    /**
     * Result code that OpenCityActivity returns when the picked city has an empty name.
     */
    public static final int resultEmpty = 0x21;

    /**
     * Optional name passed in by the caller; when present it becomes the title and puts the
     * presenter into locating mode.
     */
    public static final String EXTRA_NAME = "extra_name";

    public static final String CITY_EXTRA = "city";

    public CitySearchView presenter;

    public ListView cityList;
    public MyLetterListView letterListView;
    public EditText filterEdit;

    @Override
    public void setAdapter(BaseAdapter adapter) {
        cityList.setAdapter(adapter);
    }

    /**
     * Stores the query on the presenter, then searches with the edit box's current text rather
     * than with the argument.
     */
    public void filterCities(CharSequence query) {
        presenter.setQueryText(query);
        presenter.search(filterEdit.getText().toString());
    }

    @Override
    public void setSelectedPosition(int position) {
        cityList.setSelection(position);
    }

    /**
     * Reads the city from whatever adapter the presenter last set, returns it with RESULT_OK under
     * CITY_EXTRA and closes the screen.
     */
    public void onCityClicked(int position) {
        City city = (City) cityList.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra(CITY_EXTRA, city);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);

        Intent intent = getIntent();
        String cityName = intent.getStringExtra(EXTRA_NAME);

        // Created before the views are looked up; presenter.start() at the end runs only once all
        // of them exist.
        presenter = new CitySearchPresenter(this, this);
        initActionBar("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (!TextUtils.isEmpty(cityName)) {
            presenter.setLocating(true);
            setTitle(cityName);
        }

        filterEdit = (EditText) findViewById(R.id.filterEdit);
        filterEdit.addTextChangedListener(new SearchTextWatcher(this));

        cityList = (ListView) findViewById(R.id.city_list);
        cityList.setOnItemClickListener(new SearchItemClickListener(this));

        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told only after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void setLetterSelectListener(MyLetterListView.LetterSelectListener listener) {
        letterListView.setOnTouchingLetterChangedListener(listener);
    }

    @Override
    public void onEvent(BusEvent event) {

    }
}
