/*
 * Shows a city picker and returns the chosen city to the caller. The picker has a sticky-header
 * list grouped by letter, a quick index bar, loading and error placeholders, and a location row.
 * onCreate builds the CityPageController and starts locating before the views are looked up, so
 * showPage may run first and set up the placeholders itself. When the controller calls refresh,
 * its CityListAdapter model gets item factories, and a new StickyCityAdapter reads every count,
 * title and row from that model. The nested holders and grid adapter mark the entry whose id
 * matches currentCity and attach click listeners for picking a city.
 */
package com.norbeza.zhoumo.city;

import android.support.annotation.LayoutRes;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.city.widget.QuickIndexBar;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.util.AppUtil;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import app.city.CityItemClickListener;
import app.city.CityListView;
import app.city.CityPageController;
import app.city.CityPageView;
import app.city.CurrentCityClickListener;
import app.city.GridItemFactory;
import app.city.ListItemFactory;
import app.city.LetterTouchListener;
import app.city.LocateClickListener;
import app.city.LocationItemFactory;
import app.city.LocationSettingsClickListener;
import app.city.RelocateClickListener;
import app.city.model.BaseViewHolder;
import app.city.model.CityListAdapter;
import app.local.LocationHelper;
import app.common.util.ThemeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class OpenCityActivity extends BaseActionBarActivity implements CityPageView {

    /**
     * Page codes understood by showPage; any value other than stateLoading or stateError, such as
     * stateEmpty, hides both placeholders.
     */
    public static final int stateLoading = 0;
    public static final int stateError = 1;
    public static final int stateEmpty = 2;

    public static final int requestCode = 0x111;
    public static final String packageScheme = "package";

    public StickyListHeadersListView listView;
    public CityListView presenter;
    public LayoutInflater inflater;
    public TextView letterView;

    public LottieAnimationView loadingAnimation;
    public View loadingView;
    public View errorView;

    /**
     * Built in initEmptyViews from the main red colour; showPage only checks that it is non-null
     * before picking the red animation.
     */
    public PorterDuffColorFilter redFilter;

    /**
     * City shown as selected in list rows and grids, compared by id; set in onCreate from
     * LocationHelper, or from its default city when none is current.
     */
    public City currentCity;

    public QuickIndexBar quickIndexBar;
    public StickyCityAdapter adapter;

    /**
     * Looks up the loading and error placeholders; tapping the error view goes to
     * LocateClickListener with this activity. It can run twice, from showPage and from initLayout,
     * which only repeats the lookups and listener setup.
     */
    private void initEmptyViews() {
        redFilter = new PorterDuffColorFilter(getResources().getColor(R.color.main_red), PorterDuff.Mode.SRC_ATOP);
        errorView = findViewById(R.id.layout_empty_view_for_error);
        loadingView = findViewById(R.id.layout_empty_view_for_initial_loading);

        errorView.setOnClickListener(new LocateClickListener(this));
    }

    private void setupLetterListener() {
        quickIndexBar.setOnLetterChangeListener(new LetterTouchListener(this));
    }

    /**
     * Must run after setContentView, since every view here comes from findViewById on the activity
     * layout.
     */
    private void initLayout() {
        initEmptyViews();
        inflater = LayoutInflater.from(this);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.city_quckIndexBar);
        listView = (StickyListHeadersListView) findViewById(R.id.city_listView);
        letterView = (TextView) findViewById(R.id.letter_tv);

        setupLetterListener();
    }

    /**
     * Static bridges that let code holding only an activity reference read its views or reach its
     * private result and settings methods.
     */
    public static TextView getLetterView(OpenCityActivity activity) {
        return activity.letterView;
    }

    public static StickyListHeadersListView getListView(OpenCityActivity activity) {
        return activity.listView;
    }

    public static void returnCity(OpenCityActivity activity, City city) {
        activity.setResultCity(city);
    }

    public static void startAppSettings(OpenCityActivity activity, String packageName) {
        activity.openAppSettings(packageName);
    }

    /**
     * Opens the system app-details settings page for the given package, using a package URI built
     * from the name.
     */
    private void openAppSettings(String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void showPage(int page) {
        // presenter.locate() runs in onCreate before initLayout, so the placeholders may not be
        // looked up yet when the first page state arrives.
        if (loadingView == null) {
            initEmptyViews();
        }
        if (page == stateLoading) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // The animation view is fetched on every loading call and loops until another state
            // hides the loading view.
            loadingAnimation = (LottieAnimationView) loadingView.findViewById(R.id.list_empty_animation_view);
            String lottieAnimation = "lottie/loading.json";
            // theme type 2 uses the red loading animation
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED && redFilter != null) {
                lottieAnimation = "lottie/loading_red.json";
            }
            loadingAnimation.setAnimation(lottieAnimation);
            loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimation.playAnimation();
        } else if (page == stateError) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // The controller's model supplies the index letters and, through the adapter below, every
        // row and header.
        CityListAdapter adapter = presenter.getModel();
        quickIndexBar.setLetterList(adapter.getGroups());
        quickIndexBar.setVisibility(View.VISIBLE);

        // The factories for location, hot and ordinary city entries are installed before the list
        // adapter is attached, so the model has them when the adapter asks it for view holders.
        GridItemFactory gridItemFactory = new GridItemFactory(this);
        adapter.setLocationFactory(new LocationItemFactory(this));
        adapter.setHotFactory(gridItemFactory);
        adapter.setCityFactory(new ListItemFactory(this));

        StickyListHeadersListView stickyList = listView;
        stickyList.setVerticalScrollBarEnabled(false);
        stickyList.setFastScrollEnabled(false);
        stickyList.setDivider(getResources().getDrawable(R.drawable.home_listview_divider));
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        // A fresh adapter is made on each refresh; it keeps no data itself and reads the model on
        // every call.
        this.adapter = new StickyCityAdapter();
        stickyList.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_layout);
        initActionBar("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.cancel_icon);
        }
        setTitle("选择城市");

        presenter = new CityPageController(this);
        presenter.locate();

        initLayout();
        // Falls back to LocationHelper's default city so currentCity has a value for the id
        // comparisons in the holders.
        currentCity = LocationHelper.getInstance().getCurrentCity();
        if (currentCity == null) {
            currentCity = LocationHelper.getDefaultCity();
        }
    }

    /**
     * A null city is ignored and the page stays open.
     */
    private void setResultCity(City city) {
        if (city == null) {
            return;
        }
        Intent intent = new Intent();
        // the retry entry closes the page without setting a result
        if (!"重试".equals(city.getName())) {
            // An empty name returns resultEmpty with an intent carrying no city; any other name
            // returns RESULT_OK with the city under CITY_EXTRA.
            if (TextUtils.isEmpty(city.getName())) {
                setResult(SearchCityActivity.resultEmpty, intent);
            } else {
                intent.putExtra(SearchCityActivity.CITY_EXTRA, city);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        // Every non-null city closes the page, including the retry entry.
        finish();
    }

    /**
     * Page states passed to showPage.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageState {}

    /**
     * Row for one city in the alphabetical list; shows its name and a selected icon when its id
     * matches currentCity.
     */
    public class CityItemHolder extends BaseViewHolder<City> {
        public OpenCityActivity activity = OpenCityActivity.this;

        public TextView nameView;
        public ImageView selectedIcon;

        public CityItemHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutRes) {
            super(inflater, parent, layoutRes);
        }

        @Override
        public void initViews() {
            nameView = (TextView) findView(R.id.city_name_tv);
            selectedIcon = (ImageView) findView(R.id.selected_iv);
        }

        @Override
        public void bind(City city) {
            nameView.setText(city.getName());
            if (currentCity.getId() == city.getId()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so a recycled row always reports the city
            // it currently shows.
            itemView.setOnClickListener(new CurrentCityClickListener(this, city));
        }
    }

    /**
     * Row that shows a list of cities as a grid, with a new CityGridAdapter on every bind.
     */
    public class CityGridHolder extends BaseViewHolder<List<City>> {

        public GridView gridView;

        public CityGridHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutRes) {
            super(inflater, parent, layoutRes);
        }

        @Override
        public void initViews() {
            gridView = (GridView) findView(R.id.gridView);
        }

        @Override
        public void bind(List<City> cities) {
            CityGridAdapter adapter = new CityGridAdapter(cities);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Grid adapter over a fixed city list; the list is read on every call, so it must not be null.
     */
    public class CityGridAdapter extends BaseAdapter {
        public OpenCityActivity activity = OpenCityActivity.this;
        public List<City> cities;

        public CityGridAdapter(List<City> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityNameHolder holder;
            // Inflates and tags a new cell only when no recycled one is given; otherwise reuses
            // the CityNameHolder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_grid_city_item, parent, false);
                holder = new CityNameHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.city_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (CityNameHolder) convertView.getTag();
            }
            City city = cities.get(position);
            holder.nameView.setText(city.getName());

            // The current city gets the accent colour and the selected background. Both branches
            // set the colour and the background, so a reused cell never keeps its previous look.
            if (currentCity.getId() == city.getId()) {
                holder.nameView.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.nameView.setBackgroundResource(R.drawable.home_grid_city_item_bg_selected);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.AppContentSecondaryColor));
                holder.nameView.setBackgroundResource(R.drawable.home_grid_city_item_bg);
            }
            convertView.setOnClickListener(new CityItemClickListener(this, city));
            return convertView;
        }
    }

    class CityNameHolder {
        public TextView nameView;
    }

    /**
     * show notify and city grid
     */
    public class NotifyHolder extends BaseViewHolder<List<City>> {

        public TextView notifyView;
        public TextView actionButton;
        public GridView cityGrid;

        public View.OnClickListener settingsClickListener = new RelocateClickListener(this);
        public View.OnClickListener relocateClickListener = new LocationSettingsClickListener(this);
        public OpenCityActivity activity = OpenCityActivity.this;

        /**
         * Static accessors returning the listeners held by a given holder.
         */
        public static View.OnClickListener getSettingsListener(NotifyHolder holder) {
            return holder.settingsClickListener;
        }

        public static View.OnClickListener getRelocateListener(NotifyHolder holder) {
            return holder.relocateClickListener;
        }

        public NotifyHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutRes) {
            super(inflater, parent, layoutRes);
        }

        @Override
        public void initViews() {
            notifyView = (TextView) findView(R.id.notify_tv);
            actionButton = (TextView) findView(R.id.notify_btn);
            cityGrid = (GridView) findView(R.id.gridView);
        }

        /**
         * A null list means no city was located: the grid is hidden, and the message and button
         * depend on whether fine location permission is granted. Otherwise the grid shows the
         * cities and the notice is hidden.
         */
        @Override
        public void bind(List<City> cities) {
            if (cities == null) {
                if (AppUtil.hasPermission(OpenCityActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    notifyView.setText("定位城市失败");
                    actionButton.setText("重新定位");
                    actionButton.setOnClickListener(relocateClickListener);
                } else {
                    notifyView.setText("定位未开启");
                    actionButton.setText("去设置");
                    actionButton.setOnClickListener(settingsClickListener);
                }
                cityGrid.setVisibility(View.GONE);
                notifyView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                CityGridAdapter adapter = new CityGridAdapter(cities);
                cityGrid.setAdapter(adapter);
                cityGrid.setVisibility(View.VISIBLE);
                notifyView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connects the controller's model to the sticky list; it caches nothing, so counts, titles and
     * rows always reflect the current model.
     */
    private class StickyCityAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            LetterHolder holder;
            if (convertView == null) {
                holder = new LetterHolder();
                convertView = inflater.inflate(R.layout.home_city_list_letter_item, parent, false);
                holder.letterView = (TextView) convertView.findViewById(R.id.letter_tv);
                convertView.setTag(holder);
            } else {
                holder = (LetterHolder) convertView.getTag();
            }

            // Header text is the model's title for the row at this position.
            String title = presenter.getModel().getItemTitle(position);
            holder.letterView.setText(title);
            return convertView;
        }

        @Override
        public int getCount() {
            return presenter.getModel().getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getModel().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BaseViewHolder holder;
            if (view == null) {
                // The model builds the holder for the row type at this position; the holder is
                // stored in the view tag for reuse.
                holder = presenter.getModel().createViewHolder(inflater, parent, position);
                view = holder.itemView;
                view.setTag(holder);
            } else {
                holder = (BaseViewHolder) view.getTag();
                // recreate the holder when the recycled view has another layout
                if (holder.getLayoutRes() != presenter.getModel().getItemViewType(position)) {
                    holder = presenter.getModel().createViewHolder(inflater, parent, position);
                    view = holder.itemView;
                    view.setTag(holder);
                }
            }
            // Data is set on every call, whether the holder is new or reused.
            holder.setData(presenter.getModel().getItem(position).getData());
            return view;
        }

        class LetterHolder {
            public TextView letterView;
        }

        /**
         * Rows share a header when their titles start with the same character; for title "B" the
         * id is 66, and an empty or null title gives 0.
         */
        @Override
        public long getHeaderId(int position) {
            String item = presenter.getModel().getItemTitle(position);
            if (TextUtils.isEmpty(item)) {
                return 0;
            }
            return item.charAt(0);
        }
    }
}
