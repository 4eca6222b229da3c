/*
 * Runs the search screen. It shows an input with history suggestions, hot search tags and a
 * recent-history list, and it hosts a SearchResultsFragment that displays results. A keyword comes
 * from the input, the hint text, a tapped tag or history row, or the EXTRA_KEYWORD extra. A
 * submitted keyword is saved to SearchHistoryDb, the suggestion adapter is rebuilt, the search
 * panels are hidden and the results fragment is created once and then reused. onCreate must call
 * setupHotTags and setupHistoryList before showSearchPanels, because showing the panels refreshes
 * history through historyAdapter. Touches on the input bring the panels back, and touches outside
 * a focused text field close the soft keyboard.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.SearchHotTag;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.fragment.SearchResultsFragment;
import com.norbeza.zhoumo.widget.AssignTagFlowLayout;

import app.event.EventBus;
import app.ui.listeners.SearchHotTagClickListener;
import app.ui.listeners.SearchHistoryItemClickListener;
import app.ui.listeners.ClearSearchClickListener;
import app.ui.listeners.SearchBackClickListener;
import app.ui.listeners.SearchHintChangeListener;
import app.ui.listeners.SearchEditorActionListener;
import app.ui.listeners.SearchHistoryAdapterClickListener;
import app.ui.listeners.SearchTextWatcher;
import app.ui.listeners.SearchRefreshTask;
import app.ui.listeners.SearchHotTagListener;
import app.ui.listeners.SearchClickListener;
import app.adapter.SearchHistoryAdapter;
import app.adapter.HotSearchAdapter;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.local.SearchHistoryDb;
import app.local.SearchHintManager;
import app.order.api.MiscApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    public static final String TAG = "SearchActivity";

    public static final String EXTRA_LIST_TYPE = "extra_list_type";
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_SHOW_INPUT = "show_input";
    public static final String EXTRA_SHOP_SEARCH = "shop_search";
    public static final String EXTRA_SOURCE = "source";
    public static final String SOURCE_DISCOVER = "discover";

    /**
     * Doubles as the keyword field and a dropdown of past keywords; its adapter is replaced each
     * time history changes.
     */
    public AutoCompleteTextView searchInput;

    public ImageButton clearButton;

    public View openSearchButton;

    public TextView searchIcon;

    public LinearLayout searchView;

    public TextView cancelButton;

    /**
     * Built over historyKeywords as it was at setup; refreshHistory refills it with clear and
     * addAll because the field is later pointed at a new list.
     */
    public ArrayAdapter<String> historyAdapter;


    public AssignTagFlowLayout hotTagLayout;

    public HotSearchAdapter hotTagAdapter;

    public ArrayList<SearchHotTag> hotTags = new ArrayList<SearchHotTag>();

    public TextView hotSearchTitle;

    /**
     * Never assigned in this class, so it stays 0; setupHotTags passes the literal 0 itself.
     */
    public int hotTagCheckedMode;

    public TextView historyTitle;
    public ListView historyList;
    public View historyFooter;

    public ArrayList<String> historyKeywords = new ArrayList<String>();

    /**
     * True only until the first showSearchPanels call, which clears it and takes the
     * delayed-keyboard path.
     */
    public boolean showInputOnStart = false;

    /**
     * Null until the first doSearch, which creates and attaches it; later searches update this
     * same instance.
     */
    public SearchResultsFragment resultsFragment;

    public SearchResultsFragment.SearchType listType;
    public String sourceFrom;
    public boolean shopSearch = false;

    public View hotSearchView;


    /**
     * Empties the stored history, then rebuilds the list adapter and the autocomplete adapter from
     * the store so both reflect the cleared state. The footer and title are removed directly
     * rather than through refreshHistory.
     */
    public void clearSearchHistory() {
        SearchHistoryDb.getInstance().clearHistory();
        ArrayList<String> keywords = SearchHistoryDb.getInstance().getRecentKeywords(50);
        historyAdapter.clear();
        historyAdapter.addAll(keywords);
        historyList.setAdapter(historyAdapter);
        historyTitle.setVisibility(View.GONE);
        historyList.removeFooterView(historyFooter);

        //刷新了history并且立即刷新了当前autocompletetextview的adapter
        searchInput.setAdapter(new SearchHistoryAdapter(SearchActivity.this, keywords));

    }


    public void hideKeyboard() {
        // With no window token the keyboard call is skipped, so this is a no-op before the input
        // is attached or after it is detached.
        if (searchInput != null && searchInput.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void hideSearchPanels() {

        // Closes the suggestion dropdown only when it is open, then hides the clear button and the
        // whole panel.
        if (searchInput.isPopupShowing()) {
            searchInput.dismissDropDown();
        }

        clearButton.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    public void setupHistoryList() {
        historyAdapter = new ArrayAdapter<String>(this, R.layout.item_history, R.id.title, historyKeywords);
        // The adapter must exist before refreshHistory, which clears and fills it.
        refreshHistory();

        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new SearchHistoryItemClickListener(this));
    }


    private void refreshHistory() {
        // Holds at most 50 keywords. The title and footer are shown only when there is at least
        // one.
        historyKeywords = SearchHistoryDb.getInstance().getRecentKeywords(50);

        if (historyKeywords.size() > 0) {
            historyTitle.setVisibility(View.VISIBLE);
            // The footer count check keeps repeated refreshes from adding the footer twice or
            // removing one that is not there.
            if (historyList.getFooterViewsCount() == 0) {
                historyList.addFooterView(historyFooter);
                historyFooter.setOnClickListener(new SearchClickListener(this));
            }
            //add footer
        } else {
            if (historyList.getFooterViewsCount() > 0) {
                historyList.removeFooterView(historyFooter);
            }
            historyTitle.setVisibility(View.GONE);
        }
        historyAdapter.clear();
        historyAdapter.addAll(historyKeywords);
        historyAdapter.notifyDataSetChanged();
    }


    public void setupHotTags() {
        hotTagAdapter = new HotSearchAdapter(this, hotTags);
        hotTagLayout.setTagCheckedMode(0);
        hotTagLayout.setAdapter(hotTagAdapter);
        hotTagLayout.setOnTagClickListener(new SearchHotTagClickListener(this));
    }


    /**
     * Returns true when a search ran. An empty input falls back to the current hint text, and only
     * when both are empty does it return false without searching.
     */
    public boolean submitSearch() {
        hideKeyboard();

        searchInput.dismissDropDown();

        String keyword = searchInput.getText().toString();

        if (TextUtils.isEmpty(keyword)) {
            keyword = SearchHintManager.getInstance().hintText;
        }


        if (!TextUtils.isEmpty(keyword)) {

            // A failure while storing the keyword or rebuilding suggestions is logged, and the
            // search still runs.
            try {
                SearchHistoryDb.getInstance().addKeyword(keyword);
                refreshSuggestions();
            } catch (Exception e) {
                Log.e(SearchActivity.class.getSimpleName(), "", e);
            }

            doSearch(keyword);
            HashMap<String, String> params = new HashMap<String, String>(1);
            //搜索关键词
            params.put("keywordnotice", keyword);
            AnalyticsTracker.trackEvent("search.confirm.click", params);

            return true;
        } else {
            return false;
        }

    }


    /**
     * Always builds a new adapter from the 50 most recent keywords, so later history changes
     * appear in the dropdown only after another call.
     */
    public void refreshSuggestions() {
        ArrayList<String> keywords = SearchHistoryDb.getInstance().getRecentKeywords(50);
        //更新autocompletetextview的数据源列表
        searchInput.setAdapter(new SearchHistoryAdapter(SearchActivity.this, keywords));

    }

    private void loadHotTags() {
        new MiscApi().loadHotSearchTags(new SearchHotTagListener(this));
    }

    private void clearSearchInput() {
        // Also clears the keyword held by the results fragment, if one has been created.
        searchInput.setText(null);
        if (resultsFragment != null) {
            resultsFragment.clearKeyword();
        }
    }

    public void showKeyboard() {
        if (searchInput != null && searchInput.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示搜索输入 热搜 搜索历史 界面
     */
    private void showSearchPanels() {

        //这里要加载热搜词
        loadHotTags();
        refreshHistory();
        //对于搜索输入栏
        searchInput.setVisibility(View.VISIBLE);

        // Lets a touch give the input focus, so the cursor shows even when the input was reached
        // by tapping.
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocusFromTouch();
        searchInput.setCursorVisible(true);

        //显示取消按钮
        cancelButton.setVisibility(View.VISIBLE);
        //显示搜索视图界面
        searchView.setVisibility(View.VISIBLE);

        // The first display, during onCreate, cannot show the keyboard at once, since showKeyboard
        // skips an input with no window token. The flag is cleared and SearchRefreshTask is
        // scheduled on a Timer 998 ms later. Every later display calls showKeyboard directly.
        if (showInputOnStart) {
            showInputOnStart = false;
            Timer timer = new Timer();
            timer.schedule(new SearchRefreshTask(this), 998);
        } else {
            showKeyboard();
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event can close the keyboard. It still goes through the normal dispatch, so
        // the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (im != null) {
                    if (v != null) {
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. The comparisons are strict, so a touch exactly on an edge counts as outside.
     * For a field at (20, 100) sized 300 by 80, a touch at (10, 150) fails 10 > 20, so the method
     * returns true. Null or non-text focus gives false.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] coords = {0, 0};
            view.getLocationInWindow(coords);
            int left = coords[0];
            int top = coords[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                return false;
            } else {
                // 点击在输入框区域外
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_button) {
            clearSearchInput();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing list type falls back to ACT_LIST, and the keyboard flag defaults to true when
        // the extra is absent.
        listType = (SearchResultsFragment.SearchType) intent.getSerializableExtra(EXTRA_LIST_TYPE);
        sourceFrom = intent.getStringExtra(EXTRA_SOURCE); // discover
        if (null == listType) {
            listType = SearchResultsFragment.SearchType.ACT_LIST;
        }
        // 预置的搜索内容
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);

        showInputOnStart = intent.getBooleanExtra(EXTRA_SHOW_INPUT, true);

        //获取是否从店铺模块进行搜索
        shopSearch = (intent.getIntExtra(EXTRA_SHOP_SEARCH, 0) == 1);

        setContentView(R.layout.activity_search);


        searchInput = (AutoCompleteTextView) this.findViewById(R.id.search_textview);
        clearButton = (ImageButton) findViewById(R.id.del_button);
        openSearchButton = findViewById(R.id.btn_search_open);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        searchIcon = (TextView) findViewById(R.id.tv_search_ico);
        searchView = (LinearLayout) findViewById(R.id.search_view);
        //热 搜 视图
        hotTagLayout = (AssignTagFlowLayout) findViewById(R.id.hot_search_gd);
        historyList = (ListView) findViewById(R.id.history_lv);
        hotSearchTitle = (TextView) findViewById(R.id.hot_search_tv);
        historyTitle = (TextView) findViewById(R.id.history_tv);
        hotSearchView = findViewById(R.id.hot_search);

        //搜索历史
        historyFooter = View.inflate(this, R.layout.layout_search_footer, null);

        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            cancelButton.setTextColor(getResources().getColor(R.color.main_red));
        } else {
            cancelButton.setTextColor(getResources().getColor(R.color.main_blue));
        }
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        searchIcon.setText(keyword);
        openSearchButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new SearchBackClickListener(this));

        if (!shopSearch) {
            // When the hint is not ready yet, this subscribes to the hint-changed event and asks
            // the manager to refresh. The listener sets the hint later.
            if (SearchHintManager.hintAvailable) {
                searchInput.setHint(SearchHintManager.getInstance().hintText);
            } else {
                EventBus.getInstance().subscribe("search_hint_changed", new SearchHintChangeListener(this));
                SearchHintManager.getInstance().refreshIfNeeded();
            }
        } else {
            searchInput.setHint("搜索周末精彩活动");
        }

        // 通过反射强制下拉列表始终显示
        try {
            // Calls the hidden setDropDownAlwaysVisible by reflection. getDeclaredMethod looks
            // only at the exact runtime class, and any failure is printed and skipped, so the
            // screen works without it.
            Method method = searchInput.getClass().getDeclaredMethod("setDropDownAlwaysVisible", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(searchInput, new Object[]{true});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        searchInput.setOnTouchListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        //設置下拉背景是否透明
        searchInput.setDropDownBackgroundResource(R.drawable.white);
        // Makes the suggestion dropdown as wide as the default display.
        searchInput.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth());
        searchInput.setOnItemClickListener(new SearchHistoryAdapterClickListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // This setup order matters: the suggestion adapter, hot tags and history adapter must all
        // exist before showSearchPanels uses them.
        refreshSuggestions();

        setupHotTags();

        setupHistoryList();

        showSearchPanels();

        // A preset keyword searches at once, and doSearch hides the panels that were just shown.
        if (keyword != null) {
            doSearch(keyword);
        }

        // Shop activity lists hide the hot search block and show the history block.
        if (listType == SearchResultsFragment.SearchType.SHOP_ACT_LIST) {
            hotSearchView.setVisibility(View.GONE);
            findViewById(R.id.history_search).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {


            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads suggestions on return, since history may have changed elsewhere, but only while
        // the input is enabled.
        if (searchInput.isEnabled()) {
            refreshSuggestions();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the down event, so the input's own touch handling does not get
        // it. The cursor is moved to the end here instead, and the clear button is shown only when
        // there is text.
        if (v == searchInput && event.getAction() == MotionEvent.ACTION_DOWN) {

            if (searchInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchInput.setSelected(true);
                searchInput.setSelection(searchInput.getText().length());
            }

            showSearchPanels();

            return true;

        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones this switch ignores.
        return true;
    }

    /**
     * Writes the keyword into the input and hides the panels. The first call creates the results
     * fragment and swaps it into the container with commitAllowingStateLoss, which does not throw
     * if state was already saved. Later calls reconfigure the existing fragment and refresh it.
     */
    public void doSearch(String keyword) {
        if (shopSearch) {
            HashMap<String, String> params = new HashMap<String, String>(1);
            //搜索关键词
            params.put("keywordnotice", keyword);
            AnalyticsTracker.trackEvent("shop.searchact.keywordnotice", params);
        }
        searchInput.setText(keyword);
        searchInput.clearFocus();

        hideSearchPanels();
        if (resultsFragment == null) {
            resultsFragment = new SearchResultsFragment().setSearchType(listType).setKeyword(keyword);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, resultsFragment).commitAllowingStateLoss();
        } else {
            resultsFragment.setSearchType(listType).setKeyword(keyword);
            resultsFragment.refresh();
        }


    }

    @Override
    public JSONObject getExtraParams() {
        // Adds to the superclass params, or to a new object when those are null. Values already
        // set for source and sub_source are kept.
        JSONObject params = super.getExtraParams();
        try {
            if (params == null) {
                params = new JSONObject();
            }
            if (listType == SearchResultsFragment.SearchType.ACT_LIST) {
                params.put("type", "act");
                if (!params.has("source")) {
                    params.put("source", "search");
                }
                params.put("keyword", searchInput.getText());
                if (!params.has("sub_source")) {
                    // sub_source is "discover" only when the source extra matches it, ignoring
                    // case. Any other value, or none, gives "home".
                    if (SOURCE_DISCOVER.equalsIgnoreCase(sourceFrom)) {
                        params.put("sub_source", "discover");
                    } else {
                        params.put("sub_source", "home");
                    }
                }
            } else {
                params.put("type", "poi");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static ArrayList<SearchHotTag> getHotTags(SearchActivity activity) {
        return activity.hotTags;
    }

    public static HotSearchAdapter getHotTagAdapter(SearchActivity activity) {
        return activity.hotTagAdapter;
    }

    /**
     * Replaces only the field and returns it; the adapter built in setupHotTags is not touched
     * here.
     */
    public static ArrayList<SearchHotTag> setHotTags(SearchActivity activity, ArrayList<SearchHotTag> hotTags) {
        activity.hotTags = hotTags;
        return hotTags;
    }
}
