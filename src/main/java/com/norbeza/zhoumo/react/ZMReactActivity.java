/*
 * Hosts a React Native screen and supplies the native pieces it asks for: a calendar panel, a
 * province/city/district wheel picker backed by a local SQLite table, order payment through
 * several providers, a phone verification dialog with a resend countdown, and action-bar buttons.
 * onCreate binds the views, reads launch parameters from the intent, and either starts the React
 * app at once or first opens LoginActivity with request code 1001. Overlay show and hide steps are
 * posted as messages to ActivityHandler on the main looper, which also records the last overlay
 * state so a tap on the dim background closes the right panel. Results go back to JavaScript as
 * named events through ReactUtils.sendEvent, or through runnables queued on the React UI thread.
 * The static relay methods near the end expose fields and private helpers to code outside the
 * class.
 */
package com.norbeza.zhoumo.react;

import android.support.annotation.Nullable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.ZMMenuItem;
import com.norbeza.zhoumo.pay.uppay.UnionPayUtil;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;
import com.norbeza.zhoumo.util.ReactUtils;
import com.norbeza.zhoumo.widget.CalendarWidget;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ResponseHandler;
import app.util.DisplayUtils;
import com.norbeza.lib.widget.wheel.OnWheelChangedListener;
import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import app.local.DatabaseManager;
import app.local.TimerManager;
import app.order.api.OrderPayApi;
import app.pay.alipay.AlipayPayHandler;
import app.pay.wxpay.WxPayHandler;
import app.react.bridge.AuthPhoneResultHandler;
import app.react.bridge.AuthResultHandler;
import app.react.bridge.BindVerifyCallback;
import app.react.bridge.CalendarDateSelectListener;
import app.react.bridge.CancelDialogClickListener;
import app.react.bridge.CountdownTickRunnable;
import app.react.bridge.DismissDialogClickListener;
import app.react.bridge.InputEnableTextWatcher;
import app.react.bridge.LoginVerifyCallback;
import app.react.bridge.OrderMenuItemListener;
import app.react.bridge.OrderPayResultHandler;
import app.react.bridge.ReactPageUpdateRunnable;
import app.react.bridge.RegisterVerifyCallback;
import app.react.bridge.ResendCodeResetRunnable;
import app.react.bridge.ResetSendCodeRunnable;
import app.react.bridge.WheelDataLoadRunnable;
import app.react.bridge.WheelSelectRunnable;
import app.react.upgrade.adapter.AreaAdapter;
import app.react.host.ReactHost;
import app.react.upgrade.model.AreaInfo;
import app.adapter.ProvinceCityArrayAdapter;
import app.user.UserSession;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReactActivity
 */
public class ZMReactActivity extends BaseActionBarActivity
        implements DefaultHardwareBackBtnHandler, View.OnClickListener, OnWheelChangedListener, TimerManager.TimerListener {

    /**
     * Intent extra key holding a HashMap<String, String> of launch parameters, such as path,
     * need_login and orderNum; cancelOrderAndRestart uses the same key to relaunch this screen.
     */
    public static final String EXTRA_PARAMS = "params";
    /**
     * Shadow colours handed to setShadowColor on all three area wheels in startReactApplication.
     */
    public static final int[] SHADOW_COLORS = new int[]{0xFFFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    /**
     * Read from the intent extras "id" and "ticket_id" in onCreate, defaulting to 0. They go to
     * React only when no launch parameters were given, and activityId is also attached to the
     * analytics events of the verify dialog.
     */
    public long activityId = 0;
    public long ticketId = 0;
    /**
     * Taken from ReactHost in startReactApplication, so it stays null until the user is logged in,
     * if login is required. onBackPressed, onPause, onResume and onKeyUp check for null before
     * using it.
     */
    public ReactInstanceManager reactInstanceManager;
    public ReactRootView reactRootView;
    public FrameLayout alertView;
    public LinearLayout calendarOptions;
    public CalendarWidget calendarWidget;
    public Button calendarCloseButton;
    public LinearLayout areaOptions;
    public WheelView provinceWheel;
    public WheelView cityWheel;
    public WheelView districtWheel;
    public Button areaCancelButton;
    public Button areaConfirmButton;

    /**
     * Event name set from outside through setRightButtonEvent. The value "complain" turns the
     * right action-bar button into the popup menu icon; any other non-empty value shows a text
     * button that sends this name back to React when tapped.
     */
    public String rightButtonEvent;
    public String rightButtonText;
    /**
     * Raw menu definitions set through setMenuItemsJson, parsed into menuItems by loadMenuItems
     * each time the options menu is prepared in "complain" mode.
     */
    public JSONArray menuItemsJson = null;
    /**
     * Created in onCreate before any code that posts overlay messages, so setupCalendar and
     * setTitleAsync rely on onCreate having already run.
     */
    public ActivityHandler handler;
    public UnionPayUtil payUtil;
    /**
     * Null or empty means the React app starts on the default "book" path built from activityId
     * and ticketId; otherwise every entry is passed to React as a launch property.
     */
    public HashMap<String, String> launchParams;

    // 城市选择
    public final String cityDbName = "province_city.db";
    /**
     * Column list for queryRegions; the query reads id, name, level and parent_id from each row.
     */
    public String[] citySelectColumns = new String[]{"id", "name", "post", "level", "parent_id"};
    /**
     * Opened through DatabaseManager when the React app starts, and closed and released in
     * onDestroy.
     */
    public SQLiteDatabase cityDatabase;
    /**
     * Top-level regions (level "0", parent 0), loaded once. Each AreaInfo caches its child list,
     * which loadChildRegions fills on first use.
     */
    public List<AreaInfo> provinces = null;
    /**
     * Current picker choice, updated as the wheels move. A null entry makes confirmAreaSelection
     * fall back to the first row at that level.
     */
    public AreaInfo selectedProvince = null, selectedCity = null, selectedDistrict = null;

    // 下单
    public static final String ORDER_CREATE_TAG = "order_create";
    /**
     * Parsed entries for the order popup menu. The index in this list doubles as the menu item id
     * in onShowPopup.
     */
    public List<ZMMenuItem> menuItems = new ArrayList<>();
    public ProgressDialog progressDialog;
    public Dialog verifyDialog;
    public EditText verifyEdit;
    public TextView verifyTips;
    public Button verifyButton;
    public Button verifyCodeButton;
    /**
     * Countdown for resending the verification code, shared through TimerManager under
     * ORDER_CREATE_TAG and keyed by the phone number, so a timer started by an earlier instance of
     * this screen is picked up again.
     */
    public TimerManager.CountdownTimer codeTimer;

    /**
     * orderNum starts empty and is replaced from the launch parameters in onCreate and again on
     * every payOrder call; mobile is set by showVerifyDialog and used as the timer id.
     */
    public String orderNum = "", mobile;
    /**
     * Selected payment method code. Value 3 also routes every onActivityResult call to the
     * UnionPay helper.
     */
    public int payType = 1;

    /**
     * Hides both the dim backdrop and the calendar panel; called only from ActivityHandler, which
     * records the state change.
     */
    private void hideCalendarOptions() {
        alertView.setVisibility(View.GONE);
        calendarOptions.setVisibility(View.GONE);
    }

    private void hideAreaOptions() {
        alertView.setVisibility(View.GONE);
        areaOptions.setVisibility(View.GONE);
    }

    /**
     * Opens the region database and loads the top-level provinces. If DatabaseManager returns
     * null, provinces stays null and startReactApplication skips wiring the wheels.
     */
    private void openCityDatabase() {

        // 数据加载
        cityDatabase = DatabaseManager.getInstance().openDatabase(cityDbName);
        if (cityDatabase == null) return;
        provinces = queryRegions(0, "0");
    }

    /**
     * Unlike showAreaOptions, this raises the calendar panel itself above its siblings.
     */
    private void showCalendarOptions() {
        alertView.setVisibility(View.VISIBLE);
        calendarOptions.setVisibility(View.VISIBLE);
        calendarOptions.bringToFront();
    }

    private void showAreaOptions() {
        alertView.setVisibility(View.VISIBLE);
        areaOptions.setVisibility(View.VISIBLE);
        alertView.bringToFront();
    }

    /**
     * Posts an "order_cancel" bus event, opens a fresh instance of this screen on the "order" path
     * for the same order number, then finishes this one so only the new instance remains.
     */
    private void cancelOrderAndRestart() {
        BusEvent e = new BusEvent();
        e.name = "order_cancel";
        EventBus.getInstance().post(e);

        Intent intent = new Intent(ZMReactActivity.this, ZMReactActivity.class);
        HashMap<String, String> par = new HashMap<>();
        par.put("path", "order");
        par.put("orderNum", String.valueOf(orderNum));
        intent.putExtra(EXTRA_PARAMS, par);
        startActivity(intent);

        finish();
    }

    /**
     * Sends the current picker choice to React as the "selectAddress" event. The first province,
     * its first city and that city's first district are queried every time, and each is used only
     * for a level the user never selected; for example, with a province picked but no city, the
     * city and district sent are that province's first entries.
     */
    private void confirmAreaSelection() {

        // use default value when the default province not selected
        AreaInfo p = provinces.get(0);
        List<AreaInfo> cities = queryRegions(p.id, "1");

        // queryRegions returns null only when the database is closed, so these checks stop the
        // event when the table cannot be read.
        if (cities == null) {
            showToast("未查询到城市信息!");
            return;
        }

        AreaInfo c = cities.get(0);
        List<AreaInfo> districts = queryRegions(c.id, "2");

        if (districts == null) {
            showToast("未查询到地区信息!");
            return;
        }

        AreaInfo d = districts.get(0);

        // Each AreaInfo goes through its JSON string and back into a JSONObject so ReactUtils can
        // turn it into a WritableMap for the bridge.
        String pJson = selectedProvince == null ? p.toJsonString() : selectedProvince.toJsonString();
        String cJson = selectedCity == null ? c.toJsonString() : selectedCity.toJsonString();
        String dJson = selectedDistrict == null ? d.toJsonString() : selectedDistrict.toJsonString();

        try {
            JSONObject province = new JSONObject(pJson);
            JSONObject city = new JSONObject(cJson);
            JSONObject district = new JSONObject(dJson);
            WritableMap para = Arguments.createMap();
            para.putMap("province", ReactUtils.toWritableMap(province));
            para.putMap("city", ReactUtils.toWritableMap(city));
            para.putMap("district", ReactUtils.toWritableMap(district));
            ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "selectAddress", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the province under the wheel, loads and caches its cities, fills the city wheel (a
     * single blank row when there are none), moves it to initCityIdx, where -1 means the first
     * row, and then refreshes the districts through onCityChanged.
     */
    private void onProvinceChanged(int initCityIdx) {
        int index = provinceWheel.getCurrentItem();
        AreaInfo info = provinces.get(index);
        selectedProvince = info;
        List<AreaInfo> cities = loadChildRegions(info.id, provinces, "1");
        if (cities == null || cities.size() < 1) {
            cityWheel.setViewAdapter(new ProvinceCityArrayAdapter<>(this, new String[]{""}));
        } else {
            cityWheel.setViewAdapter(new AreaAdapter(this, cities, info.title));
        }

        cityWheel.setCurrentItem(initCityIdx == -1 ? 0 : initCityIdx);
        onCityChanged();
    }

    /**
     * Reads cities from the children cached on the current province, so onProvinceChanged must
     * have loaded them first. A province without cities leaves the district wheel one blank row,
     * and city and district null.
     */
    private void onCityChanged() {
        // The index comes from the city wheel, so the city adapter must already hold this
        // province's cities; onProvinceChanged ensures this by filling the adapter before calling
        // here.
        int index = cityWheel.getCurrentItem();
        AreaInfo p = provinces.get(provinceWheel.getCurrentItem());
        List<AreaInfo> allCities = p.getChildren();
        if (allCities == null || allCities.size() < 1) {
            districtWheel.setViewAdapter(new ProvinceCityArrayAdapter<>(this, new String[]{""}));
            districtWheel.setCurrentItem(0);
            selectedCity = null;
            selectedDistrict = null;
            return;
        }
        AreaInfo info = allCities.get(index);
        selectedCity = info;
        // Loads the districts of the chosen city, querying the database only on the first visit
        // and caching them on the city.
        List<AreaInfo> ctznsDistricts = loadChildRegions(info.id, provinces.get(provinceWheel.getCurrentItem()).getChildren(), "2");

        if (ctznsDistricts == null || ctznsDistricts.size() < 1) {
            districtWheel.setViewAdapter(new ProvinceCityArrayAdapter<>(this, new String[]{""}));
        } else {
            districtWheel.setViewAdapter(new AreaAdapter(this, ctznsDistricts, info.title));
        }

        districtWheel.setCurrentItem(0);

        // A missing district list leaves selectedDistrict as it was; an empty list clears it.
        if (ctznsDistricts != null) {
            selectedDistrict = ctznsDistricts.size() > 0 ? ctznsDistricts.get(0) : null;
        }
    }

    /**
     * Dismisses any progress dialog first, ignoring failures from a window that is already gone,
     * and shows nothing if the activity is finishing, since a dialog fragment cannot be added
     * then.
     */
    private void showErrorDialog(String msg) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
        }

        if (isFinishing()) return;

        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(msg);
        dialog.setPositiveButton("我知道了", new CancelDialogClickListener(this, dialog));
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Reuses the timer already registered for this phone number when there is one, and only
     * re-points its listener to this activity. A new code is requested when the timer is created,
     * or when the existing one has expired; a running timer means a code was sent recently, so
     * none is requested.
     */
    public void startCodeCountdown() {
        codeTimer = TimerManager.getInstance().findTimer(ORDER_CREATE_TAG, mobile);
        if (codeTimer == null) {
            codeTimer = new TimerManager.CountdownTimer(mobile, 60L, this);
            TimerManager.getInstance().addTimer(ORDER_CREATE_TAG, codeTimer);
            UserSession.requestMobileBindCode(mobile, orderCallback);
        } else {
            codeTimer.setListener(this);
            if (codeTimer.isExpired()) {
                UserSession.requestMobileBindCode(mobile, orderCallback);
            }
        }
    }

    public void loadMenuItems() {
        // Rebuilt from scratch on each call. An entry that fails to parse is skipped, so the list
        // can be shorter than the JSON array and later indices shift.
        menuItems.clear();
        if (menuItemsJson != null) {
            for (int i = 0; i < menuItemsJson.length(); i++) {
                try {
                    menuItems.add(new ZMMenuItem(menuItemsJson.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setupActionBar() {
        setActionBarTitle("");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds the launch properties for the "zhoumowan" React module. With no launch parameters it
     * sends id, ticketID, the navigation bar height and path "book", plus the same values nested
     * as initialData. Otherwise it adds android_nav_bar to launchParams itself and copies every
     * entry. It then wires the area picker and loads the province wheel.
     */
    public void startReactApplication() {
        reactInstanceManager = ReactHost.getInstance();
        Bundle params = new Bundle();
        Bundle initialData = new Bundle();
        if (launchParams == null || launchParams.isEmpty()) {
            initialData.putString("id", String.valueOf(activityId));
            initialData.putString("ticketID", String.valueOf(ticketId));
            initialData.putString("android_nav_bar", String.valueOf(DisplayUtils.getNavigationBarHeight(ZMReactActivity.this)));
            initialData.putString("path", "book");

            params.putString("id", String.valueOf(activityId));
            params.putString("ticketID", String.valueOf(ticketId));
            params.putString("android_nav_bar", String.valueOf(DisplayUtils.getNavigationBarHeight(ZMReactActivity.this)));
            params.putString("path", "book");
            params.putBundle("initialData", initialData);
        } else {
            launchParams.put("android_nav_bar", String.valueOf(DisplayUtils.getNavigationBarHeight(ZMReactActivity.this)));
            for (String key : launchParams.keySet()) {
                params.putString(key, launchParams.get(key));
            }
        }

        // Must run after reactInstanceManager is assigned; the lifecycle forwarding in onResume
        // and onPause depends on that field being set.
        reactRootView.startReactApplication(reactInstanceManager, "zhoumowan", params);

        provinceWheel.setShadowColor(SHADOW_COLORS);
        cityWheel.setShadowColor(SHADOW_COLORS);
        districtWheel.setShadowColor(SHADOW_COLORS);

        areaCancelButton.setOnClickListener(this);
        areaConfirmButton.setOnClickListener(this);

        alertView.setOnClickListener(this);
        calendarCloseButton.setOnClickListener(this);

        // The wheel listeners are attached only when provinces loaded, so without the database the
        // picker stays empty and wheel movement sends nothing to React.
        openCityDatabase();
        if (provinces != null) {
            provinceWheel.setViewAdapter(new AreaAdapter(ZMReactActivity.this, provinces, ""));
            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);
            districtWheel.addChangingListener(this);
            // Selects the first province, then loads its cities and that first city's districts so
            // the three wheels and the selected* fields agree before the user touches anything.
            provinceWheel.setCurrentItem(0);
            onProvinceChanged(0);
            onCityChanged();
        }
    }

    /**
     * Returns all rows at the given level whose parent_id matches, in table order. A closed
     * database gives null, while no matching rows give an empty list; callers treat the two cases
     * differently.
     */
    private List<AreaInfo> queryRegions(int parent, String level) {

        if (!cityDatabase.isOpen()) return null;

        Cursor cursor = cityDatabase.query("city", citySelectColumns,
                "level=? and parent_id=?", new String[]{level, parent + ""}, null, null, null);

        List<AreaInfo> regions = new ArrayList<>();
        AreaInfo region;

        while (cursor.moveToNext()) {
            region = new AreaInfo();
            region.id = cursor.getInt(cursor.getColumnIndex("id"));
            region.title = cursor.getString(cursor.getColumnIndex("name"));
            region.level = cursor.getInt(cursor.getColumnIndex("level"));
            region.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            regions.add(region);
        }

        cursor.close();
        return regions;
    }

    /**
     * 显示日期选择框
     */
    public void setupCalendar(JSONArray tickets, String defaultDate) {
        // Dates are exchanged as yyyy-MM-dd strings, both for the ticket list and for the default
        // date.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // Starts from today with the hour, minute and second cleared. A defaultDate that fails to
        // parse leaves this value in place, so today is selected; an empty defaultDate sets cal to
        // null and no date is selected.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        try {
            if (!TextUtils.isEmpty(defaultDate)) {
                Date dd = format.parse(defaultDate);
                cal.setTime(dd);
            } else {
                cal = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ArrayList<String> list = new ArrayList<>();
        // Only the entries at index 0 and at the last index set the calendar bounds, and each only
        // when that entry is non-null and parses. For example, with three entries, entry 0 sets
        // the minimum and entry 2 the maximum; a single entry sets both.
        int len = tickets.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (!tickets.isNull(i)) {
                    String str = tickets.optString(i);
                    list.add(str);
                    if (str != null && i == 0) {
                        try {
                            Date st = format.parse(str);
                            calendarWidget.setMinDate(st.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (str != null && i == (len - 1)) {
                        try {
                            Date et = format.parse(str);
                            calendarWidget.setMaxDate(et.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (list.size() > 0) {
            calendarWidget.setActivityDates(list);
        }

        // The date is handed to ActivityHandler, which applies it on the main looper. It is queued
        // before MSG_SHOW_CALENDAR, so the date is selected before the panel appears.
        if (cal != null) {
            Message msg = handler.obtainMessage(ActivityHandler.MSG_SET_CALENDAR_DATE);
            msg.obj = cal;
            handler.sendMessage(msg);
        }

        calendarWidget.setOnDateChangeListener(new CalendarDateSelectListener(this, format));
        handler.sendEmptyMessage(ActivityHandler.MSG_SHOW_CALENDAR);
    }

    /**
     * 判断登录状态
     *
     * @param need 是否需要登录
     */
    public boolean checkLoginStatus(boolean need) {
        // Returns true when no login is needed; otherwise reflects the current session.
        if (need) {
            return UserSession.getInstance().isLoggedIn();
        }
        return true;
    }

    /**
     * 返回区域的序号值
     */
    private int indexOfRegion(AreaInfo region, @Nullable List<AreaInfo> regions) {
        // Matches by id, not by object identity, so a region built from React's JSON can be found
        // in a cached list. Returns -1 for a null list or when no id matches.
        if (regions == null) return -1;

        int currentId = region.id;
        for (AreaInfo reg : regions) {
            if (reg.id == currentId) {
                return regions.indexOf(reg);
            }
        }
        return -1;
    }

    /**
     * Finds regionId in parentRegions and returns its children, querying the database only when
     * none are cached yet. Returns null when the id is not in the list, or when the query fails
     * because the database is closed.
     */
    private List<AreaInfo> loadChildRegions(int regionId, List<AreaInfo> parentRegions, String level) {
        List<AreaInfo> childRegions = null;
        for (AreaInfo region : parentRegions) {
            if (region.id == regionId) {
                if (region.getChildren() == null) {
                    List<AreaInfo> children = queryRegions(regionId, level);
                    region.setChildren(children);
                }

                childRegions = region.getChildren();
                break;
            }
        }
        return childRegions;
    }

    /**
     * Request code 1 pairs with resultCode 1 in onActivityResult, which sends "complainSuccess" to
     * React.
     */
    public void startComplaint(String orderNum, String serviceContent, String serverNumber, String refundNumber) {
        Intent intent = new Intent(this, OrderComplaintsActivity.class);
        intent.putExtra("OrderComplaints:ServiceContent", serviceContent);
        intent.putExtra("OrderComplaints:ServerNumber", serverNumber);
        intent.putExtra("OrderComplaints:OrderNum", orderNum);

        startActivityForResult(intent, 1);
    }

    /**
     * Queues a WheelDataLoadRunnable on the React UI thread carrying the regions React wants
     * preselected. Nothing happens while the React context is not ready.
     */
    public void showProvincePicker(JSONObject province, JSONObject city, JSONObject district) {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new WheelDataLoadRunnable(this, province, city, district));
        }
    }

    /**
     * Stores the order number and payment method for later callbacks and onActivityResult. A zero
     * or negative amount skips the providers and verifies the order directly through payCallback.
     */
    public void payOrder(double amt, int payMethod, String oNum) {
        this.orderNum = oNum;
        this.payType = payMethod;

        if (amt <= 0.0) {
            OrderPayApi.verifyOrder(orderNum, "", 1, payCallback);
            return;
        }

        // Codes 1 and 10 go to Alipay, 2 and 11 to WeChat Pay, and 3 to UnionPay through payUtil.
        // Any other code shows no dialog and starts no payment.
        switch (payType) {
            case 1:
            case 10:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在处理订单，请稍等...");
                // Failures from showing the dialog, for example on a finishing window, are
                // swallowed so the payment still starts.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }

                new AlipayPayHandler(this).performPay(orderNum, payType, new RegisterVerifyCallback(this, payType));

                break;
            case 2:
            case 11:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在处理订单，请稍等...");
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }

                WxPayHandler.getInstance(this).performPay(orderNum, payType, new BindVerifyCallback(this, payType));
                break;
            case 3:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在处理订单，请稍等...");
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                payUtil.performPay(orderNum, payType, new LoginVerifyCallback(this, payType));
                break;
            default:
                break;
        }
    }

    /**
     * Response handlers built when the instance is created and shared by every request this screen
     * makes: order verification, code requests and phone binding.
     */
    public ResponseHandler payCallback = new OrderPayResultHandler(this);
    public ResponseHandler orderCallback = new AuthResultHandler(this);
    public ResponseHandler verifyCallback = new AuthPhoneResultHandler(this);

    @Override
    public JSONObject getExtraParams() {
        JSONObject json = new JSONObject();
        Intent intent = getIntent();
        if (intent == null) return json;

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("uri")) {
                    Uri uri = extras.getParcelable("uri");
                    json = InAppRouter.queryToJson(uri);
                } else {
                    for (String key : extras.keySet()) {
                        json.put(key, extras.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the first matching branch runs. The login result for request 1001 reaches the later
        // RESULT_OK and RESULT_CANCELED branches only when the earlier branches do not match, for
        // RESULT_OK that is when the returned intent is null. A RESULT_OK there starts the React
        // app; a RESULT_CANCELED there closes the screen.
        if (Activity.RESULT_OK == resultCode && intent != null) {
            switch (requestCode) {
                case 257:
                    Coupon coupon = (Coupon) intent.getSerializableExtra("coupon");
                    int total = intent.getIntExtra("useful_count", 0);
                    WritableMap couponMap = Arguments.createMap();
                    // Sends the count of usable coupons and the chosen coupon; a coupon that is
                    // missing or fails conversion is sent as a null map.
                    couponMap.putInt("total:", total);
                    try {
                        couponMap.putMap("coupon", ReactUtils.toWritableMap(coupon.toJson()));
                    } catch (Exception e) {
                        couponMap.putMap("coupon", null);
                    }
                    ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "selectCoupon", couponMap);

                    break;
                case 258:
                    // -1 is the default when no discount id was returned, and is sent to React as
                    // null.
                    Long discountId = intent.getLongExtra("discount:id", -1);
                    ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "selectMarketing", discountId != -1 ? discountId.toString() : null);
                    break;
            }
        } else if (1 == resultCode) {
            ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "complainSuccess");
        } else if (Activity.RESULT_CANCELED == resultCode && intent != null) {
            switch (requestCode) {
                case 32:
                    Review sc = (Review) intent.getSerializableExtra("review");
                    ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "createReview", "" + sc.getId());
                    break;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                startReactApplication();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (1001 == requestCode) {
                finish();
            }
        }

        // Runs after the branches above for every result while the UnionPay method is selected, so
        // the payment helper sees its own result whatever the request code.
        if (3 == payType) {
            payUtil.onActivityResult(orderNum, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "back");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_close:
                handler.sendEmptyMessage(ActivityHandler.MSG_HIDE_CALENDAR);
                break;
            case R.id.alert_view:
                // The backdrop is shared by both panels, so the handler's last recorded state
                // decides which one to close; in any other state the tap does nothing.
                int state = handler.getState();
                if (state == ActivityHandler.MSG_SHOW_CALENDAR) {
                    handler.sendEmptyMessage(ActivityHandler.MSG_HIDE_CALENDAR);
                } else if (state == ActivityHandler.MSG_SHOW_AREA) {
                    handler.sendEmptyMessage(ActivityHandler.MSG_HIDE_AREA);
                }
                break;
            case R.id.area_cancel:
                handler.sendEmptyMessage(ActivityHandler.MSG_HIDE_AREA);
                break;
            case R.id.area_confirm:
                // Hides the panel before sending the selection; confirmAreaSelection reads only
                // the selected* fields, not the wheels.
                handler.sendEmptyMessage(ActivityHandler.MSG_HIDE_AREA);
                confirmAreaSelection();
                break;
            case R.id.btn_verify:
                HashMap<String, String> map = new HashMap<>(1);
                map.put("activity_id", String.valueOf(activityId));
                AnalyticsTracker.trackEvent("order.phone.confirm.clicked", map);
                // Sends the typed code for the stored phone number; the button stays disabled
                // until the result handler changes it.
                UserSession.bindMobile(mobile, verifyEdit.getText() + "", verifyCallback);
                verifyButton.setText(getString(R.string.mobile_verifying_text));
                verifyButton.setEnabled(false);
                break;
            case R.id.verify_code_get_again:
                HashMap<String, String> params = new HashMap<>(1);
                params.put("activity_id", String.valueOf(activityId));
                AnalyticsTracker.trackEvent("order.phone.request.clicked", params);
                // The button shows the starting countdown text at once; later ticks reach it
                // through onTick.
                startCodeCountdown();
                verifyCodeButton.setText(R.string.sixty_count_down_text);
                verifyCodeButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_native);

        reactRootView = (ReactRootView) findViewById(R.id.react_root_view);
        alertView = (FrameLayout) findViewById(R.id.alert_view);
        calendarOptions = (LinearLayout) findViewById(R.id.calendar_options);
        calendarWidget = (CalendarWidget) findViewById(R.id.calendarWidget);
        calendarCloseButton = (Button) findViewById(R.id.calendar_close);
        areaOptions = (LinearLayout) findViewById(R.id.area_options);
        provinceWheel = (WheelView) findViewById(R.id.wheel_province);
        cityWheel = (WheelView) findViewById(R.id.wheel_city);
        districtWheel = (WheelView) findViewById(R.id.wheel_district);
        areaCancelButton = (Button) findViewById(R.id.area_cancel);
        areaConfirmButton = (Button) findViewById(R.id.area_confirm);

        handler = new ActivityHandler(this);

        setupActionBar();

        // Read as longs; missing extras give 0.
        activityId = getIntent().getLongExtra("id", 0);
        ticketId = getIntent().getLongExtra("ticket_id", 0);

        // The launch parameters are read here without a null check, so every intent that opens
        // this screen is expected to carry EXTRA_PARAMS.
        launchParams = (HashMap<String, String>) getIntent().getSerializableExtra(ZMReactActivity.EXTRA_PARAMS);
        String path = launchParams.get("path");
        String need = launchParams.get("need_login");
        String _orderNum = launchParams.get("orderNum");
        if (_orderNum == null) _orderNum = "";
        orderNum = _orderNum;

        // Login is required for the "book" and "order" paths, compared without case, or when
        // need_login is "true" or "1". For example, path "Order" with no need_login still requires
        // login.
        boolean required = !TextUtils.isEmpty(path) && (path.equalsIgnoreCase("book") || path.equalsIgnoreCase("order"));

        if (!TextUtils.isEmpty(need) && (need.equalsIgnoreCase("true") || need.equalsIgnoreCase("1"))) {
            required = true;
        }

        if (checkLoginStatus(required)) {
            startReactApplication();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Request code 1001 is handled in onActivityResult, which starts the React app or
            // finishes this screen.
            startActivityForResult(intent, 1001);
        }

        // Created after the React app may already have started, so a payment call must not arrive
        // before onCreate returns.
        payUtil = new UnionPayUtil(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rn, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        super.onDestroy();
        if (codeTimer != null) {
            // The timer lives on in TimerManager after this screen closes, which lets a later
            // instance find it again in startCodeCountdown.
            codeTimer.reattach(true, mobile);
        }

        // Closing here and then telling DatabaseManager keeps its bookkeeping for the shared
        // database file in step with this instance.
        if (cityDatabase != null && cityDatabase.isOpen()) {
            cityDatabase.close();
            DatabaseManager.getInstance().closeDatabase(cityDbName);
            cityDatabase = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the React Native developer options dialog whenever a React
        // manager exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_text:
                // Tapping the text button sends the stored event name back to React; with no name
                // nothing is sent, though the tap is still consumed.
                if (!TextUtils.isEmpty(rightButtonEvent)) {
                    ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "navigationBarRightButtonClick", rightButtonEvent);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.menu_text);
        MenuItem imgItem = menu.findItem(R.id.menu_icon);

        boolean showMenuMore = "complain".equals(rightButtonEvent);
        if (showMenuMore) {
            loadMenuItems();
        }

        if (item != null) {
            item.setVisible(!TextUtils.isEmpty(rightButtonEvent) && !showMenuMore);
            item.setTitle(rightButtonText);
        }

        if (imgItem != null) {
            imgItem.setVisible(showMenuMore);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    /**
     * Logs an analytics event with the order number, then builds a popup from menuItems. Each
     * item's id and order are its list index, which OrderMenuItemListener receives, and icons are
     * looked up as drawables by name, with "no_picture" used when an item has no icon.
     */
    public void onShowPopup(View v) {
        Map<String, String> map = new HashMap<>();
        map.put("order_num", orderNum);
        AnalyticsTracker.trackEvent("orderdetail.consult.click", map);

        MenuBuilder builder = new MenuBuilder(this);
        android.support.v7.view.menu.MenuPopupHelper popup = new android.support.v7.view.menu.MenuPopupHelper(this, builder, v);
        popup.setForceShowIcon(true);
        builder.setCallback(new OrderMenuItemListener(this));
        for (int i = 0; i < menuItems.size(); i++) {
            builder.add(0, i, i, menuItems.get(i).getTitle())
                    .setIcon(getResources().getIdentifier(
                            TextUtils.isEmpty(menuItems.get(i).getIcon()) ? "no_picture" : menuItems.get(i).getIcon(),
                            "drawable", getApplication().getPackageName()));
        }
        popup.show();
    }

    /**
     * Pauses the shared countdown when the screen starts and resumes it when the screen stops.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (codeTimer != null) {
            codeTimer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (codeTimer != null) {
            codeTimer.resume();
        }
    }

    /**
     * Posts the title to ActivityHandler so it is set on the main looper, whichever thread calls
     * this.
     */
    public void setTitleAsync(String title) {
        Message msg = handler.obtainMessage(ActivityHandler.MSG_SET_TITLE);
        msg.obj = title;
        handler.sendMessage(msg);
    }

    /**
     * Stores the phone number first, since the countdown and the timer callbacks compare ids
     * against it. The dialog cannot be cancelled by back or outside taps and closes only through
     * its close button; starting the countdown as it opens sends the first code request.
     */
    public void showVerifyDialog(String mobile) {

        this.mobile = mobile;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mobile_bind, null);
        builder.setView(view);

        verifyEdit = (EditText) view.findViewById(R.id.verify_edit);
        verifyTips = (TextView) view.findViewById(R.id.verify_tips);
        verifyCodeButton = (Button) view.findViewById(R.id.verify_code_get_again);
        verifyButton = (Button) view.findViewById(R.id.btn_verify);
        ImageView closeButton = (ImageView) view.findViewById(R.id.btn_close);

        verifyEdit.addTextChangedListener(new InputEnableTextWatcher(this));
        verifyTips.setText(getString(R.string.verify_code_send_tips_text, this.mobile));
        verifyCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        verifyDialog = builder.show();
        verifyDialog.setCancelable(false);
        closeButton.setOnClickListener(new DismissDialogClickListener(this));

        startCodeCountdown();
    }

    @Override
    public void onCancel2(String id) {
        if (id.equals(mobile)) {
            if (reactInstanceManager.getCurrentReactContext() == null) return;
            reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new ResetSendCodeRunnable(this));
        }
    }

    @Override
    public void onTick(String id, long l) {
        if (id.equals(mobile)) {
            if (reactInstanceManager.getCurrentReactContext() == null) return;
            reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new CountdownTickRunnable(this, l));
        }
    }

    @Override
    public void onFinish(String id) {
        if (id.equals(mobile)) {
            if (reactInstanceManager.getCurrentReactContext() == null) return;
            reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new ResendCodeResetRunnable(this));
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(reactInstanceManager.getCurrentReactContext() == null) return;
        reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new WheelSelectRunnable(this, wheel, newValue));
    }

    /**
     * Queues a ReactPageUpdateRunnable with the event name, message and arguments; it is dropped
     * when the React context is not ready yet.
     */
    public void callReactEvent(String eventName, String msg, ReadableArray params) {
        if (reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().runOnUiQueueThread(new ReactPageUpdateRunnable(this, msg, eventName, params));
        }
    }

    /**
     * 界面事件处理
     */
    public static ReactInstanceManager getReactInstanceManager(ZMReactActivity a) {
        return a.reactInstanceManager;
    }

    public static ActivityHandler getHandler(ZMReactActivity a) {
        return a.handler;
    }

    public static String getOrderNum(ZMReactActivity a) {
        return a.orderNum;
    }

    public static void setOrderNum(ZMReactActivity a, String orderNum) {
        a.orderNum = orderNum;
    }

    public static String getMobile(ZMReactActivity a) {
        return a.mobile;
    }

    public static ProgressDialog getProgressDialog(ZMReactActivity a) {
        return a.progressDialog;
    }

    public static Dialog getVerifyDialog(ZMReactActivity a) {
        return a.verifyDialog;
    }

    public static Button getVerifyButton(ZMReactActivity a) {
        return a.verifyButton;
    }

    public static Button getVerifyCodeButton(ZMReactActivity a) {
        return a.verifyCodeButton;
    }

    public static void setRightButtonEvent(ZMReactActivity a, String event) {
        a.rightButtonEvent = event;
    }

    public static void setRightButtonText(ZMReactActivity a, String text) {
        a.rightButtonText = text;
    }

    public static void setMenuItemsJson(ZMReactActivity a, JSONArray items) {
        a.menuItemsJson = items;
    }

    /**
     * Delegates to indexOfRegion: the position of the entry with the same id, or -1.
     */
    public static int relayIndexOfRegion(ZMReactActivity a, AreaInfo region, List<AreaInfo> regions) {
        return a.indexOfRegion(region, regions);
    }

    /**
     * Delegates to loadChildRegions, which caches children on the matching parent.
     */
    public static List<AreaInfo> relayLoadChildRegions(ZMReactActivity a, int regionId, List<AreaInfo> parents, String level) {
        return a.loadChildRegions(regionId, parents, level);
    }

    /**
     * Delegates to onProvinceChanged; -1 selects the first city.
     */
    public static void relayProvinceChanged(ZMReactActivity a, int initCityIdx) {
        a.onProvinceChanged(initCityIdx);
    }

    public static void relayCityChanged(ZMReactActivity a) {
        a.onCityChanged();
    }

    public static void relayShowErrorDialog(ZMReactActivity a, String msg) {
        a.showErrorDialog(msg);
    }

    /**
     * Delegates to cancelOrderAndRestart, which finishes this screen.
     */
    public static void relayCancelOrder(ZMReactActivity a) {
        a.cancelOrderAndRestart();
    }

    /**
     * Runs every overlay change on the main looper and remembers which overlay message was handled
     * last. It holds the activity only weakly, so pending messages do not keep a destroyed screen
     * alive.
     */
    public static class ActivityHandler extends Handler {
        public static final int MSG_SHOW_CALENDAR = 1;
        public static final int MSG_HIDE_CALENDAR = 2;
        public static final int MSG_SET_CALENDAR_DATE = 3;
        public static final int MSG_SHOW_AREA = 4;
        public static final int MSG_HIDE_AREA = 5;
        public static final int MSG_SET_TITLE = 6;
        /**
         * Holds the MSG_* code of the last calendar or area message handled, or 0 after an unknown
         * message. MSG_SET_TITLE leaves it unchanged, and onClick reads it to decide what a tap on
         * the backdrop closes.
         */
        public int state = 0;
        public final WeakReference<ZMReactActivity> activityRef;

        public ActivityHandler(ZMReactActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<ZMReactActivity>(activity);
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        @Override
        public void handleMessage(Message msg) {
            ZMReactActivity activity = activityRef.get();
            // Messages that arrive after the activity is collected are dropped.
            if (activity == null) return;

            switch (msg.what) {
                case MSG_SHOW_CALENDAR:
                    setState(MSG_SHOW_CALENDAR);
                    activity.showCalendarOptions();
                    break;
                case MSG_HIDE_CALENDAR:
                    setState(MSG_HIDE_CALENDAR);
                    activity.hideCalendarOptions();
                    break;
                case MSG_SET_CALENDAR_DATE:
                    setState(MSG_SET_CALENDAR_DATE);
                    // The Calendar comes from setupCalendar and is passed on to the calendar
                    // widget's selectDate.
                    Calendar cal = (Calendar) msg.obj;
                    activity.calendarWidget.selectDate(cal, true, false);
                    break;
                case MSG_SHOW_AREA:
                    setState(MSG_SHOW_AREA);
                    activity.showAreaOptions();
                    break;
                case MSG_HIDE_AREA:
                    setState(MSG_HIDE_AREA);
                    activity.hideAreaOptions();
                    break;
                case MSG_SET_TITLE:
                    activity.setTitle((CharSequence) msg.obj);
                    break;
                default:
                    setState(0);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
