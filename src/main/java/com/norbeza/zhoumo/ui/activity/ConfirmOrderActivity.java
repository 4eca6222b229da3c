/*
 * Runs the order confirmation screen. It loads booking details for the activity and builds an
 * editable person-info form from them. It also lets the user pick a join way (voucher), either a
 * coupon or a marketing discount but never both, and a pay type, while keeping the payable amount
 * in step. Control starts in onCreate, continues in the getBookInfo callback into showOrderInfo,
 * which builds the form and starts the coupon and discount requests. Submission validates the
 * form, may first require mobile binding through a verify-code dialog, then sends the order and,
 * on success, starts the selected payment and verifies it. Coupon/discount exclusivity rests on
 * the shared couponId and discountId fields, where -1 means none, and on payableAmount, to which
 * updateNeedPay adds freight to get totalCost.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.lib.ui.CustomDialog;
import app.util.DisplayUtils;
import app.util.StringUtils;
import com.norbeza.lib.util.ToastUtil;
import com.norbeza.lib.widget.wheel.OnWheelChangedListener;
import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.R;
import app.config.InAppRouter;
import app.user.UserSession;
import app.order.api.CouponApi;
import app.order.api.CouponApiImpl;
import app.order.api.OrderRequests;
import app.order.api.OrderService;
import app.order.api.OrderPayApi;
import com.norbeza.zhoumo.book.custom.MultiInfoActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Agreement;
import com.norbeza.zhoumo.data.BookInfo;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.data.Discount;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.ProvinceCityArea;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.data.Voucher;
import app.countdown.CountDown;
import app.countdown.CountDownListener;
import app.countdown.CountDownManager;
import app.local.DatabaseManager;
import app.local.LocationHelper;
import app.pay.PayProcessor;
import app.pay.alipay.AlipayPayHandler;
import com.norbeza.zhoumo.pay.uppay.UnionPayUtil;
import app.pay.wxpay.WxPayHandler;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.AreaWheelAdapter;
import app.adapter.VoucherListAdapter;
import com.norbeza.lib.widget.wheel.WheelArrayAdapter;
import app.adapter.CredentialAdapter;
import app.adapter.PersonSelectAdapter;
import com.norbeza.lib.util.Analytics;
import app.common.util.AppHelper;
import com.norbeza.zhoumo.widget.NoConflictScrollView;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity acts as the listener for almost everything on the screen: API responses arrive
 * through handler(), clicks through onClick(), the verify-code field through the TextWatcher
 * methods, scroll touches through onTouch(), area wheel moves through onChanged(), and countdown
 * ticks through the CountDownListener methods. Because of this, each callback has to branch on the
 * request path, view id, wheel or phone number to tell its sources apart.
 */
public class ConfirmOrderActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, ResponseHandler, EventListener, OnWheelChangedListener, CountDownListener {
    /**
     * ARGB colors handed to each area wheel's setShadowColor, running from fully opaque white
     * (alpha FF) through partly transparent (AA) to fully transparent (00).
     */
    public static final int[] SHADOW_COLORS = new int[]{
            0xFFFFFFFF,  0xAAFFFFFF, 0x00FFFFFF
    };
    @BindView(R.id.form_line4) View line;

    @BindView(R.id.agreement) CheckBox agreementCheckBox;
    @BindView(R.id.form_line7) View SecondFormLine;
    @BindView(R.id.form_line6) View formLine;
    @BindView(R.id.book_discount_layout) LinearLayout mDiscountLayout;
    @BindView(R.id.discount_text) TextView discountText;
    @BindView(R.id.discount_tips) TextView discountTips;
    @BindView(R.id.discount_minus) TextView discountMinus;
    @BindView(R.id.coupon_tips) TextView couponTips;
    @BindView(R.id.coupon_minus) TextView mCoupon;
    @BindView(R.id.divider_pay_type_tips) View mDividerPayTypeTips;
    @BindView(R.id.pay_type_tips) View mPayTypeTips;
    @BindView(R.id.alipay_container) LinearLayout mAlipayContainer;
    @BindView(R.id.wx_pay_container) LinearLayout mWxPayContainer;
    @BindView(R.id.union_pay_container) LinearLayout mUnionPayContainer;
    @BindView(R.id.rdg_pay_type) RadioLinearLayout mRdgPayType;
    @BindView(R.id.book_coupon_layout) LinearLayout mCouponContainer;
    @BindView(R.id.vourcher_type) TextView mVourcherTypeText;
    @BindView(R.id.wheel_province) WheelView mWheelProvince;
    @BindView(R.id.wheel_city) WheelView mWheelCity;
    @BindView(R.id.wheel_area) WheelView mWheelArea;
    @BindView(R.id.area_cancel) Button mAreaCancel;
    @BindView(R.id.area_confirm) Button mAreaConfirm;
    @BindView(R.id.not_pay_discount_tips) TextView notPayDiscountTip;
    @BindView(R.id.book_submit) Button mSubmit;
    @BindView(R.id.way_list) RecyclerView wayList;
    @BindView(R.id.book_join_way_layout) LinearLayout joinWayView;
    @BindView(R.id.join_way) TextView mJoinWay;
    @BindView(R.id.total_cost_layout) RelativeLayout totalCostLayout;
    @BindView(R.id.price) TextView mNeedPay;
    @BindView(R.id.total_cost_text) TextView totalText;
    @BindView(R.id.icon_arrow) ImageView arrowIcon;
    @BindView(R.id.ali_pay_discount_tips) TextView aliPayDiscountTip;
    @BindView(R.id.wx_pay_discount_tips) TextView wxPayDiscountTip;
    @BindView(R.id.union_pay_discount_tips) TextView unionPayDiscountTip;
    @BindView(R.id.options_title) TextView mOptionsTitle;
    @BindView(R.id.layout_options) View mOptionsContainer;
    @BindView(R.id.bg_frame) View mBgFrame;
    @BindView(R.id.price_detail_panel) LinearLayout mPriceOptions;
    @BindView(R.id.area_options) View mAreaSelectContainer;
    @BindView(R.id.btn_close) Button mBtnClose;
    @BindView(R.id.dotted_line) ImageView dottedLine;
    @BindView(R.id.book_edit_info) LinearLayout bookFormLayout;
    @BindView(R.id.book_time) TextView bookTime;
    @BindView(R.id.ticket_name) TextView ticketName;
    @BindView(R.id.price_detail) LinearLayout mPriceContainer;
    @BindView(R.id.price_layout_options) LinearLayout priceLayoutOptions;
    @BindView(R.id.price_line) View priceLine;
    @BindView(R.id.price_options_title) TextView priceTitle;
    @BindView(R.id.single_choice_list) RecyclerView singleChoiceList;

    @BindView(R.id.single_select_list) RecyclerView singleSelectList;
    /**
     * Fetches the coupon lists in loadCoupons; created in onCreate before anything calls it.
     */
    CouponApi couponLoader;
    /**
     * Join ways from the booking info; showOrderInfo, initWayList and refreshJoinWay all branch on
     * whether it has zero, one or several entries.
     */
    List<Voucher> vouchers;
    BookInfo bookInfo;
    EditText verifyEdit;
    TextView verifyTips;
    Button verifyCodeButton;
    Button verifyButton;
    ProgressDialog progressDialog;
    Dialog mobileBindDialog;
    AlertDialog payDiscountDialog;
    AlertDialog tipDialog;
    CountDown codeCountDown;
    /**
     * Ticket subtotal minus the active coupon or discount, before freight is added. updateNeedPay
     * and buildPriceDetail turn it into totalCost.
     */
    double payableAmount;
    String ticketDate;
    String ticketPrice;
    String ticketTitle;
    String ticketTime;
    String playTime;

    /**
     * Starts as the intent's total, then is rewritten by updateNeedPay and buildPriceDetail as
     * payableAmount, clamped at 0, plus voucher freight. submitOrder sends it as total_cost, and
     * pay() compares it with 0 to decide whether a payment channel is needed.
     */
    double totalCost;
    int requestId;

    Act act;
    SharedPreferences prefs = null;
    /**
     * Row holders in the same order as personInfos, so index i of one matches index i of the
     * other; submitOrder, validateForm and collectFormValues rely on this pairing.
     */
    InfoRowHolder[] personInfoViews;
    /**
     * Radio id of the last pay type the user kept. The cancel button of the discount warning
     * checks it again, so a cancelled change snaps back.
     */
    int checkedPayChildId = -1;
    /**
     * Pay type tied to the current discount: 0 for none, and 1, 2 or 3 for the alipay, wx and
     * union containers, matching the codes used in the radio listener.
     */
    int discountPayType = 0;
    /**
     * Pay type actually submitted, set in submitOrder from the checked radio. pay() reads it to
     * choose the payment handler, and onActivityResult uses it to forward union results.
     */
    int payType;
    /**
     * Freight shown in the price detail; only buildPriceDetail assigns it, and only from a type 3
     * voucher.
     */
    double freight = 0.0;
    double couponAmount = 0.0;
    OrderInfo orderInfo;

    String agreementLeftMark;
    String agreementRightMark;
    String agreementTitle;
    private final String cityDbName = "province_city.db";
    private String[] cityColumns = new String[]{"id", "name", "post", "level", "parent_id"};
    /**
     * Order parameters held back while the user binds a phone. The order.mobileBind success branch
     * of handler() sends them and then clears them.
     */
    Map<String, String> pendingOrderParams;

    ArrayList<PersonInfo> pendingPersonInfos;
    ArrayList<PersonInfo> personInfos;
    SQLiteDatabase cityDatabase;

    /**
     * Region text built by the area picker from province, city and area names, or restored from
     * prefs for the address row. An empty value means no region was picked.
     */
    String fullAddress = "";
    /**
     * Index in personInfoViews of the address row, so the area picker's confirm button can write
     * the region into it; -1 when the form has no address.
     */
    int addressIndex = -1;
    List<ProvinceCityArea> provinces = null;
    String provinceName = "";
    String cityName = "";
    String areaName = "";
    /**
     * Province wheel position of the located city, set as a side effect of findCityPosition.
     */
    int provinceIndex;
    int joinWayIndex = 0;
    /**
     * Number of views, rows plus dividers, that the last buildPersonForm inserted into
     * bookFormLayout; removeViews uses it to take out exactly that block before a rebuild.
     */
    int formChildCount;
    int touchAction = -1;
    boolean addressSelected = false;
    /**
     * Money taken off by the selected discount; 0 when none is chosen or the discount only carries
     * a title.
     */
    double discount_money;
    ArrayList<Coupon> coupons = new ArrayList<>();
    ArrayList<Discount> discounts = new ArrayList<>();
    /**
     * Discounts from the marketing response that still have availability and only allowed pay
     * types. Every auto-apply and refresh decision reads this list, not discounts.
     */
    ArrayList<Discount> availableDiscounts = new ArrayList<>();
    Product product;
    Ticket ticket;
    ArrayList<Coupon> usefulCoupons = new ArrayList<>();
    ArrayList<Coupon> uselessCoupons = new ArrayList<>();
    int ticketNum;
    /**
     * Multi-info answers returned by MultiInfoActivity, keyed by the form field's key. Each value
     * is a list of per-person maps.
     */
    HashMap<String, ArrayList<HashMap<String, Object>>> multiInfoMap = new HashMap<>();
    VoucherListAdapter wayAdapter;
    List<HashMap<String, Object>> multiInfoValues;
    /**
     * Position of the chosen coupon in the coupon screen's list, passed back to that screen so it
     * can show its selection; -1 when none.
     */
    int couponPosition = -1;
    /**
     * Chosen coupon id, or -1. Whenever a discount is applied it is forced back to -1, so a coupon
     * and a discount are never sent together.
     */
    long couponId = -1L;
    String phone = "";
    /**
     * Chosen discount id, or -1. Choosing a coupon resets it to -1, the mirror of couponId.
     */
    long discountId = -1L;
    Discount discount = null;
    /**
     * Set until the first marketing response has been handled, so applyFirstDiscount auto-selects
     * a discount only once per screen.
     */
    boolean discountPending = true;
    /**
     * Whether any available discount is tied to pay type 1; refreshNotPayTip reads it together
     * with the wx and union flags to pick its tip.
     */
    boolean alipayDiscount = false;
    boolean wxPayDiscount = false;
    boolean unionPayDiscount = false;
    /**
     * Whole days from today to the play date, computed in initWayList; it decides which type 3
     * vouchers may be picked.
     */
    int daysLeft;
    // The stored phone number is filled into the form only once
    boolean firstPhoneFill = true;

    /**
     * Join way the user picked. A type 3 voucher adds its freight to the amount shown.
     */
    Voucher voucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);

        initActionBar();
        View titleBar = getActionBarView();
        TextView barTitle = (TextView) ButterKnife.findById(titleBar, R.id.bar_title);
        barTitle.setText(R.string.confirm_order);
        titleBar.findViewById(R.id.bar_right).setVisibility(View.GONE);

        couponLoader = new CouponApiImpl();

        User user = UserSession.getInstance().currentUser;
        if (user != null) {
            // The prefs file is named after the user id, so saved form values and the preferred
            // pay type are per account. With no logged-in user prefs stays null and every prefill
            // is skipped.
            prefs = getSharedPreferences("" + user.getId(), MODE_APPEND);
        }
        Intent intent = getIntent();
        if (intent != null) {
            act = (Act) intent.getSerializableExtra("act");
            ticketDate = intent.getStringExtra("ticket_date");
            ticketPrice = intent.getStringExtra("ticket_price");
            ticketTitle = intent.getStringExtra("ticket_name");
            ticketTime = intent.getStringExtra("ticket_time");
            ticketNum = intent.getIntExtra("ticket_num", 0);
            playTime = intent.getStringExtra("play_time");
            product = (Product) intent.getSerializableExtra("selected_product");
            ticket = (Ticket) intent.getSerializableExtra("selected_ticket");
            totalCost = intent.getDoubleExtra("total_cost", 0);
            // No coupon or discount is applied yet, so the payable amount starts equal to the
            // total passed in.
            payableAmount = totalCost;
        }

        bookInfo = new BookInfo();
        String today = StringUtils.formatCalendarDate(Calendar.getInstance());
        // Booking info is requested for today's date. The callback dismisses the progress dialog
        // created just below. An error shows a non-cancelable dialog whose button finishes the
        // activity. Success fills bookInfo and builds the rest of the screen in showOrderInfo, so
        // nothing that needs bookInfo may run before that callback.
        new OrderService().getBookInfo(act.id, today, null, new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isFinishing()) {
                    if (response.hasError()) {
                        CustomDialog dialog = new CustomDialog();
                        dialog.setTitle(getString(R.string.notify));
                        dialog.setMessage(response.errorMessage);
                        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager());
                    } else {
                        bookInfo.init(response.jsonObject);
                        showOrderInfo();
                    }
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        // Free activities hide the coupon and pay-type rows; the discount, total and divider views
        // are only made visible for paid ones.
        setPayViewsVisible(act.isFree() ? View.GONE : View.VISIBLE);
        if (!act.isFree()) {
            mDiscountLayout.setVisibility(View.VISIBLE);
            totalCostLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        bindClickListeners();

        mBtnClose.setOnClickListener(this);
        mBgFrame.setOnClickListener(this);
        mWheelProvince.setShadowColor(SHADOW_COLORS);
        mWheelCity.setShadowColor(SHADOW_COLORS);
        mWheelArea.setShadowColor(SHADOW_COLORS);

        mAreaCancel.setOnClickListener(this);
        mAreaConfirm.setOnClickListener(this);

        mCouponContainer.setOnClickListener(this);
        joinWayView.setOnClickListener(this);
        mDiscountLayout.setOnClickListener(this);
        totalCostLayout.setOnClickListener(this);

        // Falls back to the default city when the located city is missing or has no name, so
        // findCityPosition always gets a name.
        City city = LocationHelper.getInstance().getCurrentCity();
        if (city == null || TextUtils.isEmpty(city.getName())) {
            city = LocationHelper.getDefaultCity();
        }

        // Must run before findCityPosition, because it opens the database and fills provinces, and
        // that method and the wheel setup read both.
        initCityDatabase();

        // Index of the located city inside its province's city list. As a side effect it sets
        // provinceIndex, which is used just below.
        int cityItem = findCityPosition(city.getName());

        // provinces stays null when the city database could not be opened; the wheels then get no
        // adapters or listeners at all.
        if (provinces != null) {
            mWheelProvince.setViewAdapter(new AreaWheelAdapter(this, provinces, ""));
            mWheelProvince.addChangingListener(this);
            mWheelCity.addChangingListener(this);
            mWheelArea.addChangingListener(this);
            // The province wheel is positioned first because updateProvinceWheel reads its current
            // item to decide which cities to load.
            mWheelProvince.setCurrentItem(provinceIndex);

            updateProvinceWheel(cityItem);
            updateCityWheel();
        }
    }

    /**
     * Matches the city by name prefix among level 1 rows (LIKE name%), keeping the last matching
     * row. It then loads that row's siblings under its parent province. It returns the city's
     * index in that list, -1 if the province's list does not contain it, or 0 when the database is
     * missing or no province has the parent id. For example, a name that prefix-matches the third
     * city of its province returns 2 and sets provinceIndex to that province's position.
     */
    private int findCityPosition(String cityName){
        if (cityDatabase == null) return 0;

        ProvinceCityArea area = new ProvinceCityArea();

        if (cityDatabase.isOpen()) {
            Cursor cursor = cityDatabase.query("city", cityColumns, "level=? and name like ?",  new String[]{"1", cityName + "%"}, null, null, null);
            while (cursor.moveToNext()) {
                area.setId(cursor.getInt(cursor.getColumnIndex("id")));
                area.setName(cursor.getString(cursor.getColumnIndex("name")));
                area.setPost(cursor.getString(cursor.getColumnIndex("post")));
                area.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                area.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
            }
            cursor.close();
        }
        List<ProvinceCityArea> citys = findChildAreas(area.getParentId(), provinces, "1");
        if (citys != null ){
            provinceIndex = findProvinceIndex(citys);
            for (ProvinceCityArea provinceCityArea : citys) {
                if (provinceCityArea.getId() == area.getId()) {
                    return citys.indexOf(provinceCityArea);
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Finds the province whose id equals the first list element's parent id and returns its
     * position in provinces, or -1. The list must not be empty, since its first element is read.
     */
    private int findProvinceIndex(List<ProvinceCityArea> t){
        int provinceIndex = -1;
        for (ProvinceCityArea provinceCityArea : provinces) {
            if (provinceCityArea.getId() == t.get(0).getParentId()) {
                provinceIndex = provinces.indexOf(provinceCityArea);
                break;
            }
        }

        return provinceIndex;
    }

    /**
     * Returns the children of the entry in list whose id matches, loading them from the database
     * on first use and caching them on that entry with setAreas, so later wheel moves reuse the
     * loaded list. It returns null when no entry has the id; level is the child level to query.
     */
    private List<ProvinceCityArea> findChildAreas(int id, List<ProvinceCityArea> list, String level) {
        List<ProvinceCityArea> result = null;
        for (ProvinceCityArea provinceCityArea : list) {
            if (provinceCityArea.getId() == id) {
                if (provinceCityArea.getAreas() != null) {
                    result = provinceCityArea.getAreas();
                } else {
                    provinceCityArea.setAreas(queryAreas(id, level));
                    result = provinceCityArea.getAreas();
                }
                break;
            }
        }
        return result;
    }

    /**
     * Reads the rows with the given level and parent id. Callers use "0" with parent 0 for
     * provinces, "1" for cities and "2" for areas. It returns null when the database is closed and
     * otherwise a list that may be empty.
     */
    private List<ProvinceCityArea> queryAreas(int parentId, String level) {
        List<ProvinceCityArea> ts = null;
        if (cityDatabase.isOpen()) {
            Cursor cursor = cityDatabase.query("city", cityColumns, "level=? and parent_id=?", new String[]{level, parentId + ""}, null, null, null);

            ts = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProvinceCityArea t = new ProvinceCityArea();
                t.setId(cursor.getInt(cursor.getColumnIndex("id")));
                t.setName(cursor.getString(cursor.getColumnIndex("name")));
                t.setPost(cursor.getString(cursor.getColumnIndex("post")));
                t.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                t.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));

                ts.add(t);
            }
            cursor.close();
        }
        return ts;
    }

    /**
     * The province list is loaded eagerly; cities and areas are loaded lazily through
     * findChildAreas as the wheels move.
     */
    private void initCityDatabase() {
        cityDatabase = DatabaseManager.getInstance().openDatabase(cityDbName);
        if (cityDatabase != null) {
            provinces = queryAreas(0, "0");
        }
    }
    /**
     * True only when a discount is selected (discountId is not -1) and one of its pay limits names
     * this pay type, meaning switching away from that type would lose the discount.
     */
    private boolean hasPayLimit(int payType) {
        if (discount != null && discountId != -1 && discount.getPayLimits() != null) {
            for (Discount.PayLimit payLimit : discount.getPayLimits()) {
                if (payLimit.getPay_type() ==payType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs when the user picks another pay type, and only if a discount pay type is active. If the
     * selected discount is limited to that type, a dialog asks for confirmation. Confirming drops
     * the discount and records the new type and radio id, while cancelling re-checks the previous
     * radio. Without such a limit the discount state is just recomputed. The message is chosen by
     * discountPayType; for a code outside 1 to 3 it stays null and the dialog is built but never
     * shown.
     */
    private void showPayTypeWarning(final int payType, final int id) {
        if (discountPayType != 0) {
            String msg = null;

            if (discountPayType == 1) {
                msg = "选择其他支付方式,不再享受支付宝支付优惠";
            } else if (discountPayType == 2) {
                msg = "选择其他支付方式,不再享受微信支付优惠";
            } else if (discountPayType == 3) {
                msg = "选择其他支付方式,不再享受银联支付优惠";
            }

            if (hasPayLimit(discountPayType)) {
                payDiscountDialog = new AlertDialog
                        .Builder(this)
                        .setTitle("提示")
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                resetDiscount();
                                refreshNotPayTip();
                                discountPayType = payType;
                                checkedPayChildId = id;
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                payDiscountDialog.dismiss();
                                mRdgPayType.check(checkedPayChildId, false);
                            }
                        }).create();

                if (!TextUtils.isEmpty(msg)) {
                    payDiscountDialog.setMessage(msg);
                    payDiscountDialog.show();
                }
            } else {
                refreshDiscountState();
            }
        }
    }

    /**
     * The wx container is shown only when the WeChat SDK reports the app as installed. If it isn't
     * installed, the container stays hidden even when the others become visible.
     */
    private void setPayViewsVisible(int visible) {
        mCouponContainer.setVisibility(visible);
        mAlipayContainer.setVisibility(visible);
        mUnionPayContainer.setVisibility(visible);
        mPayTypeTips.setVisibility(visible);
        mDividerPayTypeTips.setVisibility(visible);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (api.isWXAppInstalled()) {
            mWxPayContainer.setVisibility(visible);
        } else {
            mWxPayContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the screen once booking info has arrived: ticket line, time, join ways, form,
     * agreement text, the saved pay type and the coupon and discount requests. Free activities
     * replace the price area with a free label and disable the total row.
     */
    private void showOrderInfo() {
        if (act.isFree()) {
            ticketName.setText(ticketTitle + "," + ticketNum + "份");
            discountText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            totalCostLayout.setEnabled(false);
            totalText.setVisibility(View.GONE);
            mNeedPay.setText("免费");
            formLine.setVisibility(View.GONE);
            SecondFormLine.setVisibility(View.GONE);

        } else {
            ticketName.setText(ticketTitle + ticketPrice + "," + ticketNum + "份");
        }

        // Anytime activities show their own time text; other activities show the chosen date and
        // time from the intent.
        bookTime.setText(act.isAnytime() ? act.getTimeText() : ticketDate + " " + ticketTime);
        vouchers = bookInfo.getVouchers();
        ArrayList<PersonInfo> temp = bookInfo.getUserInfoform();

        // Form rows are inserted from the top of bookFormLayout. When no form has been built yet
        // formChildCount is still 0, so the first removeViews in refreshJoinWay removes nothing.
        formStartIndex = 0;
        if (vouchers.size() < 1) {
            buildPersonForm(temp);
        }

        // Exactly one voucher is shown as a fixed line with no picker; zero or several show the
        // join-way row that opens the picker sheet.
        if (vouchers.size() != 1) {

            joinWayView.setVisibility(View.VISIBLE);
        } else {
            dottedLine.setVisibility(View.VISIBLE);
            mVourcherTypeText.setVisibility(View.VISIBLE);
            mVourcherTypeText.setText(String.format("参与凭证:%s", vouchers.get(0).getDisFormat()));
        }

        // initWayList ends in refreshJoinWay, which removes any block built above and rebuilds the
        // form for the current voucher.
        initWayList();
        initSingleChoiceList();
        initSingleSelectList();

        mSubmit.setOnClickListener(this);
        mSubmit.setVisibility(View.VISIBLE);
        // The agreement checkbox appears only when a title exists. If the title contains the left
        // mark, two spans are set: the clickable one from just after the left mark to the
        // character before the last, and the blue one from the left mark to the end. For "Read
        // 《Rules》" both spans start at the 《, at index 5: the click span covers "Rules" and the
        // color covers "《Rules》". The spans assume the right mark is the title's last character.
        final Agreement agreement = bookInfo.getAgreement();

        if (agreement != null && !TextUtils.isEmpty(agreement.getTitle())) {
            agreementCheckBox.setVisibility(View.VISIBLE);
            agreementTitle = agreement.getTitle();
            agreementLeftMark = "《";
            agreementRightMark = "》";
            final int leftIndex = agreementTitle.indexOf(agreementLeftMark);
            if (!TextUtils.isEmpty(agreementTitle)) {
                if (agreementTitle.contains(agreementLeftMark)) {
                    SpannableString span = new SpannableString(agreementTitle);

                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Opens the agreement link in WebViewActivity with the session
                            // appended. The page title comes from the link's "title" query
                            // parameter, and nothing happens when the link is empty.
                            String link = agreement.getLink();
                            if (!TextUtils.isEmpty(link)) {

                                Uri uri = Uri.parse(link);
                                String title = uri.getQueryParameter("title");
                                Intent intent = new Intent(ConfirmOrderActivity.this, WebViewActivity.class);
                                intent.putExtra("uri", InAppRouter.appendSession(ConfirmOrderActivity.this, uri));
                                intent.putExtra("extra_title", title);
                                startActivity(intent);
                            }
                        }
                    };
                    span.setSpan(clickSpan, leftIndex + 1, agreementTitle.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan contentSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_blue));
                    span.setSpan(contentSpan, leftIndex, agreementTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // LinkMovementMethod is what lets the ClickableSpan receive taps inside the
                    // checkbox text.
                    agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
                    agreementCheckBox.setText(span);
                } else {
                    agreementCheckBox.setText(agreementTitle);
                }
            }
        }

        if (!act.isFree()) {
            String payType = "";
            if (prefs != null) {
                // The saved pay type defaults to "alipay", and when prefs is null it is empty. In
                // both cases, and whenever the saved option's container is hidden, the alipay
                // radio is checked.
                payType = prefs.getString("pay_type", "alipay");
            }


            if ("wxpay".equals(payType)) {
                if (mWxPayContainer.getVisibility() == View.VISIBLE) {
                    mRdgPayType.check(R.id.wx_pay_container, false);
                } else {
                    mRdgPayType.check(R.id.alipay_container, false);
                }
            } else if ("unionpay".equals(payType)) {
                if (mUnionPayContainer.getVisibility() == View.VISIBLE) {
                    mRdgPayType.check(R.id.union_pay_container, false);
                } else {
                    mRdgPayType.check(R.id.alipay_container, false);
                }
            } else {
                mRdgPayType.check(R.id.alipay_container, false);
            }

            // Records the starting choice so that cancelling the first discount warning has a
            // radio to go back to.
            checkedPayChildId = mRdgPayType.getCheckedChildId();
            mDiscountLayout.setOnClickListener(this);
            // Maps the radio ids to the pay codes 1, 2 and 3 used throughout the class, and lets
            // showPayTypeWarning decide whether the switch costs a discount.
            mRdgPayType.setOnCheckedChangeListener(new RadioLinearLayout.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioLinearLayout group, final int checkedId) {
                    int payType;
                    switch (checkedId) {
                        case R.id.alipay_container:
                            payType = 1;
                            showPayTypeWarning(payType, checkedId);
                            break;
                        case R.id.wx_pay_container:
                            payType = 2;
                            showPayTypeWarning(payType, checkedId);
                            break;
                        case R.id.union_pay_container:
                            payType = 3;
                            showPayTypeWarning(payType, checkedId);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Starts both the marketing request (through loadDiscounts) and the coupon request; their
        // callbacks update the discount and coupon rows independently.
        loadCoupons();
    }

    /**
     * Countdowns are shared through CountDownManager under "order_create" and keyed by phone.
     * Reopening the dialog for the same number reuses the running one and does not send another
     * code until it has finished. A new 60000 ms countdown is only created and registered here; it
     * is started or cancelled by the bind-code response in handler().
     */
    void requestVerifyCode() {
        codeCountDown = CountDownManager.getInstance().get("order_create", phone);
        if (codeCountDown == null) {
            codeCountDown = new CountDown(phone, this, 60000L, CountDown.DEFAULT_INTERVAL);
            CountDownManager.getInstance().put("order_create", codeCountDown);
            UserSession.requestMobileBindCode(phone, this);
        } else {
            codeCountDown.setCountDownListener(this);
            if (codeCountDown.isFinished()) {
                UserSession.requestMobileBindCode(phone, this);
            }
        }
    }

    @Override
    public void onFinish(String mobile) {
        // Finish events for other numbers go to the base class; only the current phone resets the
        // resend button.
        if (mobile.equals(phone)) {
            verifyCodeButton.setText(getString(R.string.send_mobile_verify_code_text));
            verifyCodeButton.setEnabled(true);
        } else {
            super.onFinish(mobile);
        }
    }

    @Override
    public void onTick(String mobile, long millisecond) {
        if (mobile.equals(phone)) {
            // Rounds the remaining time up to whole seconds. For example 59001 ms shows 60, 59000
            // ms shows 59 and 1 ms shows 1, so the label never reads 0 while time remains.
            verifyCodeButton.setText(String.format("%ds重新获取", (millisecond + 999) / 1000));
        }
    }

    @Override
    public void onStart(String mobile) {
    }

    @Override
    public void onCancel(String mobile) {
        if (mobile.equals(phone)) {
            verifyCodeButton.setText(getString(R.string.send_mobile_verify_code_text));
            verifyCodeButton.setEnabled(true);
        }
    }

    /**
     * Applies the first marketing result once, and only when exactly one discount is available. If
     * it has pay limits, each limit sets its pay-type flag and tip and calls applyDiscountToPay,
     * so with several limits the last one decides the checked radio. Without limits it only
     * selects the discount and clears the coupon. The caller then runs refreshDiscountState, which
     * finds this discount by discountId and computes discount_money.
     */
    public void applyFirstDiscount() {
        if (discountPending) {
            discountPending = false;
            if (availableDiscounts.size() == 1) {
                discount = availableDiscounts.get(0);
                List<Discount.PayLimit> payLimits = discount.getPayLimits();
                if (payLimits != null) {
                    for (Discount.PayLimit payLimit : payLimits) {
                        switch (payLimit.getPay_type()) {
                            case 1:
                                alipayDiscount = true;
                                aliPayDiscountTip.setText(payLimit.getPay_tip());
                                if (availableDiscounts.size() == 1) {
                                    applyDiscountToPay(1);
                                }
                                break;
                            case 2:
                                wxPayDiscount = true;
                                wxPayDiscountTip.setText(payLimit.getPay_tip());
                                if (availableDiscounts.size() == 1) {
                                    applyDiscountToPay(2);
                                }
                                break;
                            case 3:
                                unionPayDiscount = true;
                                unionPayDiscountTip.setText(payLimit.getPay_tip());
                                if (availableDiscounts.size() == 1) {
                                    applyDiscountToPay(3);
                                }
                                break;
                        }
                    }

                } else {
                    discount = availableDiscounts.get(0);
                    discountId = discount.getId();

                    if (discount_money > 0) {
                        discountMinus.setText(String.format("-￥%1$.2f", discount_money));
                    } else {
                        discountMinus.setText(discount.getTitle_discount());
                    }

                    couponId = -1;
                    mCoupon.setText("不可与优惠活动同享");
                    couponTips.setTextColor(getResources().getColor(R.color.main_tips3));
                }
            }
        }
    }

    /**
     * Handles three results: 514 from MultiInfoActivity, 0 from CouponActivity and 1 from
     * DiscountActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && requestCode == 514) {
            ArrayList<HashMap<String, Object>> multiInfoParams = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("key#multiInfoParams");
            String multiInfoKey = data.getStringExtra("key#multiInfoKey");

            // Stores the returned answers under the field key, then rebuilds the form so the
            // multi-info row shows the added count and a new click listener sees the new list.
            multiInfoMap.put(multiInfoKey, multiInfoParams);
            refreshJoinWay();
        }
        if (resultCode == RESULT_OK && data != null && requestCode == 0) {
            couponPosition = data.getIntExtra("position", -1);
            couponId = data.getLongExtra("coupon_id", -1);
             // No coupon was chosen. If a discount is active, the method returns here and leaves
             // the discount labels and amounts as they are. Otherwise the coupon and discount
             // labels go back to their counts and the coupon amount is cleared.
             if (couponId == -1) {
                if (discountId != -1) {
                    return;
                }
                mCoupon.setText(String.format(getString(R.string.format_num_sheet_available), usefulCoupons.size()));
                discountTips.setTextColor(getResources().getColor(R.color.main_tips2));
                discountMinus.setText(String.format(getString(R.string.format_num_sheet_discount), discounts.size()));
                mCoupon.setTextColor(getResources().getColor(R.color.main_tips3));
                couponAmount = 0;
            }else {
                // A chosen coupon cancels any discount. The amount arrives as a string extra and
                // is parsed as a double.
                couponAmount = Double.parseDouble(data.getStringExtra("amount"));
                mCoupon.setText("￥" + String.format("%1$.2f", couponAmount));
                 if (discountId != -1) {
                    discountId = -1;
                    discount = null;
                }
                discountMinus.setText("不可与周末券并用");
                discountTips.setTextColor(getResources().getColor(R.color.main_tips3));
                mCoupon.setTextColor(getResources().getColor(R.color.main_tips1));
                discount_money = 0;
            }
            couponTips.setTextColor(getResources().getColor(R.color.main_tips2));
            if (ticket != null) {
                // The coupon is taken off the ticket subtotal, for example 50 × 2 − 15 = 85. A
                // coupon larger than the subtotal goes negative here, and updateNeedPay shows it
                // as 0. When ticket is null, payableAmount keeps its old value.
                payableAmount = ticket.getPrice() * ticketNum - couponAmount;
            }
            updateNeedPay(payableAmount);
        }

        if (resultCode == RESULT_OK && data != null && requestCode == 1) {
            discountId = data.getLongExtra("discount:id", -1);
            discount_money = data.getDoubleExtra("discount:money", 0);
            discount = (Discount) data.getSerializableExtra("discount:object");

            // A discount needs both a valid id and the serialized object. With them the coupon is
            // cleared; otherwise the discount is dropped and the coupon count label returns. In
            // both cases refreshDiscountState then recomputes money and the pay type.
            if (discountId != -1 && discount != null) {
                if (discount_money > 0) {
                    discountMinus.setText(String.format("-￥%1$.2f", discount_money));
                } else {
                    discountMinus.setText(discount.getTitle_discount());
                }
                couponId = -1;
                mCoupon.setText("不可与优惠活动同享");
                couponTips.setTextColor(getResources().getColor(R.color.main_tips3));
                mCoupon.setTextColor(getResources().getColor(R.color.main_tips3));
                couponAmount = 0;
                couponPosition = -1;
            } else {
                discountId = -1;
                discount = null;
                discountMinus.setText("不使用优惠");
                mCoupon.setText(String.format(getString(R.string.format_num_sheet_available), usefulCoupons.size()));
                couponTips.setTextColor(getResources().getColor(R.color.main_tips2));
            }
            refreshDiscountState();
        }

        // UnionPay returns its result through onActivityResult, so it is forwarded for any request
        // code once payType is 3 and an order exists.
        if (3 == payType && orderInfo != null) {
            UnionPayUtil.getInstance(this).onActivityResult(orderInfo.getOrderNum(), data);
        }
    }

    /**
     * Clamps the amount at 0 and adds the freight of a type 3 voucher, for example 85 + 10 = 95.
     * The result is stored in totalCost and shown; payableAmount itself is not changed.
     */
    private void updateNeedPay(double needPay) {
        if (needPay < 0) {
            needPay = 0;
        }
        if (voucher != null &&voucher.getType() == 3) {
            needPay += voucher.getFreight();
        }
        totalCost = needPay;

        String payStr = "" + StringUtils.formatPrice(totalCost);

        if (needPay <= 0) {
            mNeedPay.setText("￥0");
        } else {
            mNeedPay.setText("￥" + payStr);
        }
    }

    /**
     * Rescans every available discount to rebuild the per-pay-type flags and tips, and finds the
     * selected discount again by discountId (null if it is no longer available). With a selection,
     * it checks the radio for each pay limit, the last limit winning, and recomputes the amount
     * from the ticket. Without one, it resets any stale selection or shows the coupon-exclusive
     * label.
     */
    public void refreshDiscountState() {
        if (availableDiscounts.size() <= 0) {
            mDiscountLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            mDiscountLayout.setVisibility(View.VISIBLE);
        }

        wxPayDiscount = false;
        wxPayDiscountTip.setText("");
        alipayDiscount = false;
        aliPayDiscountTip.setText("");

        discount = null;

        // Every available discount contributes its flags, not only the selected one, so the tips
        // describe what each pay type could unlock.
        for (Discount d : availableDiscounts) {
            if (d.getId() == discountId) {
                discount = d;
            }
            List<Discount.PayLimit> payLimits = d.getPayLimits();
            if (payLimits != null) {
                for (Discount.PayLimit payLimit : payLimits) {
                    switch (payLimit.getPay_type()) {
                        case 1:
                            alipayDiscount = true;
                            aliPayDiscountTip.setText(payLimit.getPay_tip());
                            break;
                        case 2:
                            wxPayDiscount = true;
                            wxPayDiscountTip.setText(payLimit.getPay_tip());
                            break;
                        case 3:
                            unionPayDiscount = true;
                            unionPayDiscountTip.setText(payLimit.getPay_tip());
                            break;
                    }
                }
            }

        }

        refreshNotPayTip();

        if (discount != null) {
            List<Discount.PayLimit> payLimits = discount.getPayLimits();
            if (payLimits != null) {
                for (Discount.PayLimit payLimit : payLimits) {
                    switch (payLimit.getPay_type()) {
                        case 1:
                            mRdgPayType.check(R.id.alipay_container, false);
                            discountPayType = 1;
                            break;
                        case 2:
                            mRdgPayType.check(R.id.wx_pay_container, false);
                            discountPayType = 2;
                            break;
                        case 3:
                            mRdgPayType.check(R.id.union_pay_container, false);
                            discountPayType = 3;
                            break;
                    }
                    checkedPayChildId = mRdgPayType.getCheckedChildId();
                }
            }

            // The discount amount is recomputed from the ticket price and count, for example a
            // price of 100, 2 tickets and a result of 30 give a payable amount of 100 × 2 − 30 =
            // 170.
            discount_money = AppHelper.calcDiscount(discount, ticket.getPrice(), ticketNum);
            if (discount_money > 0) {
                discountMinus.setText(String.format("-￥%1$.2f", discount_money));
            } else {
                discountMinus.setText(discount.getTitle_discount());
            }
            payableAmount = ticket.getPrice() * ticketNum - discount_money;
            discountTips.setTextColor(getResources().getColor(R.color.main_tips2));
            updateNeedPay(payableAmount);
        } else {
             // The stored id matched no available discount, so the selection is reset.
             if (discountId != -1) {
                resetDiscount();
            }
             if (couponId != -1) {
                discountMinus.setText("不可与周末券并用");
                discountTips.setTextColor(getResources().getColor(R.color.main_tips3));
            }

             // Neither a coupon nor a discount is active, so the labels and amount go back to
             // their defaults.
             if (discountId == -1 && couponId == -1) {
                resetDiscount();
            }
        }
    }

    /**
     * Selects the discount held in the discount field, which must be set, for the given pay type.
     * It clears the coupon, checks the matching radio, records the radio id and discountPayType,
     * and then calculates the amount in applyDiscount.
     */
    private void applyDiscountToPay(int payType) {
        discountId = discount.getId();

        if (discount_money > 0) {
            discountMinus.setText(String.format("-￥%1$.2f", discount_money));
        } else {
            discountMinus.setText(discount.getTitle_discount());
        }
        couponId = -1;
        mCoupon.setText("不可与优惠活动同享");
        couponTips.setTextColor(getResources().getColor(R.color.main_tips3));

        switch (payType) {
            case 1:
                mRdgPayType.check(R.id.alipay_container, false);
                break;
            case 2:
                mRdgPayType.check(R.id.wx_pay_container, false);
                break;
            case 3:
                mRdgPayType.check(R.id.union_pay_container, false);
                break;

        }
        checkedPayChildId = mRdgPayType.getCheckedChildId();
        discountPayType = payType;
        applyDiscount(discount);
    }

    /**
     * Recalculates discount_money and the payable amount only when the discount carries at least
     * one entry in getDiscount(). Otherwise the previous money is kept and the label falls back to
     * the discount's title.
     */
    private void applyDiscount(Discount discount) {
        this.discount = discount;
        discountId = this.discount.getId();

         if (this.discount.getDiscount() != null && this.discount.getDiscount().length >= 1) {
            discount_money = AppHelper.calcDiscount(this.discount, ticket.getPrice(), ticketNum);
            payableAmount = ticket.getPrice() * ticketNum - discount_money;
            discountTips.setTextColor(getResources().getColor(R.color.main_tips2));
            updateNeedPay(payableAmount);
        }

        if (discount_money > 0) {
            discountMinus.setText(String.format("-￥%1$.2f", discount_money));
        } else {
            discountMinus.setText(this.discount.getTitle_discount());
        }

        couponId = -1;
        mCoupon.setText("不可与优惠活动同享");
        couponTips.setTextColor(getResources().getColor(R.color.main_tips3));
    }

    /**
     * With no discount selected, the tip is chosen in order of priority: alipay and wx together,
     * then wx, then alipay, then union. With a discount selected, the tip is hidden when all three
     * pay types have discounts or when the selected discount covers the first flagged type
     * (checked as wx, then alipay, then union). Otherwise that type's "not used" tip is shown.
     */
    private void refreshNotPayTip() {
        notPayDiscountTip.setVisibility(View.VISIBLE);
        if (discount == null) {
            if (alipayDiscount && wxPayDiscount) {
                notPayDiscountTip.setText(R.string.not_use_pay_discount);
            } else if (wxPayDiscount) {
                notPayDiscountTip.setText(R.string.not_use_wxpay_discount);
            } else if (alipayDiscount) {
                notPayDiscountTip.setText(R.string.not_use_alipay_discount);
            } else if (unionPayDiscount) {
                notPayDiscountTip.setText(R.string.not_use_unionpay_discount);
            }
        } else {
            if (alipayDiscount && wxPayDiscount && unionPayDiscount) {
                notPayDiscountTip.setVisibility(View.GONE);
            } else if (wxPayDiscount) {
                boolean hasPayType = hasPayType(discount, 2);
                 if (hasPayType) {
                    notPayDiscountTip.setVisibility(View.GONE);
                } else {
                    notPayDiscountTip.setText(R.string.not_use_wxpay_discount);
                }
            } else if (alipayDiscount) {
                boolean hasPayType = hasPayType(discount, 1);
                 if (hasPayType) {
                    notPayDiscountTip.setVisibility(View.GONE);
                } else {
                    notPayDiscountTip.setText(R.string.not_use_alipay_discount);
                }
            }else if (unionPayDiscount) {
                boolean hasPayType = hasPayType(discount, 3);
                if (hasPayType) {
                    notPayDiscountTip.setVisibility(View.GONE);
                } else {
                    notPayDiscountTip.setText(R.string.not_use_unionpay_discount);
                }
            }else {
                notPayDiscountTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scans all pay limits without stopping early and reports whether any limit matches the given
     * type.
     */
    private boolean hasPayType(Discount discount, int payType) {
        List<Discount.PayLimit> payLimits = discount.getPayLimits();
        boolean hasPayType = false;
        if (payLimits != null) {
            for (Discount.PayLimit limit : payLimits) {
                hasPayType = limit.getPay_type() == payType ? true : hasPayType;
            }
        }
        return hasPayType;
    }

    @Override
    protected void onStop() {
        super.onStop();
         // Forwards the stop to the verify-code countdown, if one was ever created.
         if (codeCountDown != null) {
            codeCountDown.onStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
         // Forwards the start to the verify-code countdown, if one was ever created.
         if (codeCountDown != null) {
            codeCountDown.onStart();
        }
    }

    /**
     * One form row per PersonInfo. The field initializers run on construction, so each holder
     * inflates its own row and finds its child views; the row has no parent until buildPersonForm
     * adds it. Every type reports its value through inputField: single_select writes the option
     * key into it, and multi_info writes the added-count text, which lets the required check treat
     * these rows like text fields.
     */
    class InfoRowHolder {
        View rootView = getLayoutInflater().inflate(R.layout.book_info_list_child, null);
        TextView titleText = (TextView) rootView.findViewById(R.id.textView_info_item);
        TextView addressText = (TextView) rootView.findViewById(R.id.address_text);
        TextView choiceLabel = (TextView) rootView.findViewById(R.id.single_choice_label);
        LinearLayout addressLayout = (LinearLayout) rootView.findViewById(R.id.address);
        LinearLayout singleChoiceLayout = (LinearLayout) rootView.findViewById(R.id.single_choice_layout);
        LinearLayout multiInfoLayout = (LinearLayout) rootView.findViewById(R.id.multi_info_layout);
        LinearLayout singleSelectLayout = (LinearLayout) rootView.findViewById(R.id.single_select_layout);
        LinearLayout stringNumberLayout = (LinearLayout) rootView.findViewById(R.id.string_number_layout);
        TextView multiInfoLabel = (TextView) rootView.findViewById(R.id.multi_info_label);
        TextView multiInfoName = (TextView) rootView.findViewById(R.id.multi_info_name);
        TextView singleSelectLabel = (TextView) rootView.findViewById(R.id.single_select_label);
        TextView singleSelectName = (TextView) rootView.findViewById(R.id.single_select_name);
        TextView extraLabel = (TextView) rootView.findViewById(R.id.label_extra);
        View lineView = rootView.findViewById(R.id.line);

        EditText inputField = (EditText) rootView.findViewById(R.id.bookEdit_info_item);
        TextView addressDetail = (TextView) rootView.findViewById(R.id.address_detail);
        TextView singleChoiceName = (TextView) rootView.findViewById(R.id.single_choice_name);

        /**
         * 1 when the phone field is marked private, parsed from the field's phonePrivate string;
         * such a row is locked once filled from the account phone.
         */
        int privateFlag = 0;
        /**
         * Index into the field's infoList of the chosen single_choice option; it defaults to the
         * first option.
         */
        int choiceIndex = 0;
        /**
         * Index of the chosen single_select option, -1 until the user or saved prefs pick one.
         */
        int selectIndex = -1;

    }

    /**
     * Position in bookFormLayout where generated rows begin; -1 until showOrderInfo sets it to 0.
     */
    int formStartIndex = -1;

    private void initWayList() {
        long days = 0L;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date playDate = format.parse(playTime);
            Date today = format.parse(format.format(Calendar.getInstance().getTime()));
            // Both dates are parsed from "yyyy-MM-dd" text, so they start at midnight, and the
            // millisecond difference divided by 86400000 gives whole days, for example 3 for a
            // play date three days after today. A parse failure leaves days at 0.
            days = (playDate.getTime() - today.getTime()) / 86400000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        daysLeft = (int) days;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        wayList.setLayoutManager(layoutManager);
        wayList.setHasFixedSize(false);
        wayAdapter = new VoucherListAdapter(this, vouchers, daysLeft);
        wayList.setAdapter(wayAdapter);
        wayAdapter.setSelectedPosition(joinWayIndex);
        wayAdapter.notifyDataSetChanged();
        wayAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected only closes the sheet. Another voucher
                // is accepted when it isn't type 3 or when more days are left than its risk value.
                // With a risk of 2, 3 days left accepts it, while 2 days left ignores the tap and
                // keeps the sheet open.
                if (!vouchers.isEmpty()) {
                    Voucher picked = vouchers.get(position);
                    if (view.findViewById(R.id.img_selected).isShown()) {
                        mBtnClose.performClick();
                    } else if (daysLeft > picked.getRisk() || picked.getType() != 3) {
                        voucher = picked;
                        // The amount shown is recomputed from the unchanged payableAmount, so
                        // switching vouchers only changes the freight part.
                        updateNeedPay(payableAmount);
                        mJoinWay.setText(voucher.getTitle());
                        joinWayIndex = position;
                        ArrayList<PersonInfo> userVoucherInfo = voucher.getUserVoucherInfo();
                        if (userVoucherInfo != null) {
                            // The old form block is removed and rebuilt with the voucher's fields.
                            // buildPersonForm first saves the typed values to prefs, so the new
                            // rows prefill with them.
                            bookFormLayout.removeViews(formStartIndex, formChildCount);
                            buildPersonForm(userVoucherInfo);
                        }
                        mBtnClose.performClick();
                        wayAdapter.setSelectedPosition(joinWayIndex);
                        wayAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Builds the first form for the default join way.
        refreshJoinWay();
    }

    /**
     * Saves current input, then builds the merged field list: voucher fields first, then booking
     * fields, with duplicates dropped by PersonInfo equality in first-seen order. It inserts one
     * row per field at formStartIndex, plus a divider after each row when there is more than one
     * field. The divider is indented 15dp except after the last row, and is omitted after a
     * private, prefilled phone row. For three plain fields formChildCount becomes 6.
     */
    private void buildPersonForm(ArrayList<PersonInfo> voucherInfos) {
        collectFormValues();
        if (voucherInfos == null) {
            voucherInfos = new ArrayList<>();
        }
        ArrayList<PersonInfo> allInfos = new ArrayList<>();
        ArrayList<PersonInfo> userInfoform = bookInfo.getUserInfoform();
        if (ticketNum == 1) {
            // A single ticket shows the multi-info fields inline in place of the multi_info entry
            int multiInfoIndex = 0;
            for (PersonInfo info : userInfoform) {
                multiInfoIndex = "multi_info".equalsIgnoreCase(info.type) ? userInfoform.indexOf(info) : multiInfoIndex;
            }
            // The inline fields are added to the list returned by getUserInfoform, before the last
            // multi_info entry found, or at index 0 when there is none.
            userInfoform.addAll(multiInfoIndex, bookInfo.getMultiInfoList());
        }
        allInfos.addAll(voucherInfos);
        allInfos.addAll(userInfoform);
        LinkedHashSet<PersonInfo> uniqueInfos = new LinkedHashSet<>(allInfos);
        allInfos.clear();
        allInfos.addAll(uniqueInfos);
        personInfos = allInfos;
        int index = formStartIndex;
        personInfoViews = new InfoRowHolder[allInfos.size()];
        int size = allInfos.size();
        for (int i = 0; i < size; i++) {
            PersonInfo info = allInfos.get(i);
            InfoRowHolder row = new InfoRowHolder();
            bindPersonInfo(info, row);
            bookFormLayout.addView(row.rootView, index);
            index++;
            // The address row's index is remembered for the area picker's confirm button.
            if (info.type.equalsIgnoreCase("address")) {
                addressIndex = i;
            }
            personInfoViews[i] = row;
            if (allInfos.size() != 1) {
                View divider = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(i == allInfos.size() - 1 ? 0 : DisplayUtils.dip2px(this, 15.0F), 0, 0, 0);
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.color.line);
                divider.setVisibility(View.VISIBLE);
                if ("phone".equals(info.key) && row.privateFlag == 1 && !TextUtils.isEmpty(bookInfo.getPhone())) {
                    divider.setVisibility(View.GONE);
                } else {
                    bookFormLayout.addView(divider, index);
                    index++;
                }
            }
        }
        formChildCount = index - formStartIndex;
    }

    /**
     * Used for the initial build, after a join-way change and after multi-info results come back.
     */
    private void refreshJoinWay() {
        // Clears the previous form block and rebuilds it. When there are vouchers, it builds it from
        // the selected voucher, or from the first voucher when none is chosen or index 0 is
        // selected; without vouchers, from the booking form alone.
        bookFormLayout.removeViews(formStartIndex, formChildCount);
        if (vouchers.size() > 0) {
            if (voucher == null || joinWayIndex == 0) {
                if (vouchers.isEmpty()) {
                    joinWayView.setVisibility(View.GONE);
                } else {
                    mJoinWay.setText(vouchers.get(0).getTitle());
                    voucher = vouchers.get(0);
                }
            }
            if (voucher != null) {
                buildPersonForm(voucher.getUserVoucherInfo());
            } else {
                buildPersonForm(null);
            }
        } else {
            buildPersonForm(null);
        }
    }

    /**
     * Configures one row by field type and restores saved values from prefs, where string and
     * number fields are keyed by info.key. Choice and select fields share the sheet lists
     * singleChoiceList and singleSelectList, so each row puts its own adapter back into the list
     * when the row is tapped.
     */
    private void bindPersonInfo(final PersonInfo info, final InfoRowHolder row) {
        final String type = info.type;
        row.titleText.setText(info.name);
        // On focus the hint is cleared and the keyboard shown. On blur the hint comes back, for
        // single_choice as the chosen option's tip.
        row.inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    row.inputField.setCursorVisible(true);
                    row.inputField.setHint("");
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    row.inputField.setCursorVisible(false);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(row.inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    row.inputField.setHint(info.tip);
                    if ("single_choice".equalsIgnoreCase(type) && info.infoList.size() > 0) {
                        row.inputField.setHint(info.infoList.get(row.choiceIndex).tip);
                    }
                }
            }
        });
        row.inputField.setHint(info.tip);
        row.inputField.setHintTextColor(getResources().getColor(R.color.main_tips3));
        row.inputField.setMaxEms(info.length);
        row.inputField.setSingleLine(true);
        switch (type) {
            case "string":
                row.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                if (prefs != null) {
                    row.inputField.setText(prefs.getString(info.key, ""));
                }
                break;
            case "number":
                if (prefs != null) {
                    row.inputField.setText(prefs.getString(info.key, ""));
                }
                row.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                if ("phone".equals(info.key)) {
                    row.inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                    // phonePrivate is parsed with Integer.parseInt, so this field must hold digits
                    // for phone rows.
                    row.privateFlag = Integer.parseInt(info.phonePrivate);
                    if (row.privateFlag == 1 && !TextUtils.isEmpty(bookInfo.getPhone())) {
                        row.extraLabel.setVisibility(View.VISIBLE);
                        row.extraLabel.setText(info.tipsExtra);
                    }
                    // Only the first phone row bound on this screen takes the account phone; later
                    // rebuilds keep what prefs or the user supplied. A private, prefilled phone is
                    // locked against editing.
                    if (firstPhoneFill) {
                        if (!TextUtils.isEmpty(bookInfo.getPhone())) {
                            row.inputField.setText(bookInfo.getPhone());
                            if (row.privateFlag == 1) {
                                row.inputField.setEnabled(false);
                            }
                        }
                        firstPhoneFill = false;
                    }
                }
                // Accepts digits and a decimal point but no sign.
                row.inputField.setKeyListener(new DigitsKeyListener(false, true));
                break;
            case "address":
                if (prefs != null) {
                    // The region text is saved under the field's name and the street detail under
                    // its key, which matches the split that saveFormPrefs writes.
                    fullAddress = prefs.getString(info.name, "");
                    row.addressDetail.setText(fullAddress);
                    row.addressDetail.setTextColor(getResources().getColor(R.color.main_tips1));
                    row.inputField.setText(prefs.getString(info.key, ""));
                }
                row.lineView.setVisibility(View.VISIBLE);
                row.addressLayout.setVisibility(View.VISIBLE);
                row.titleText.setText(info.subtitle);
                row.addressText.setText(info.name);
                row.inputField.setHint("填写地址");
                row.addressDetail.setHint("选择地区");
                row.addressDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // addressSelected is checked right after the picker opens, so it reflects
                        // an earlier confirm, not the one about to happen.
                        showAreaPicker();
                        if (addressSelected) {
                            row.addressDetail.setTextColor(getResources().getColor(R.color.main_tips1));
                        }
                    }
                });
                break;
            case "multi_line_string":
                row.inputField.setSingleLine(false);
                if (prefs != null) {
                    row.inputField.setText(prefs.getString(info.key, ""));
                }
                break;
            case "single_choice": {
                // Choosing an option closes the sheet, updates the row's label and hint, and
                // stores its index in choiceIndex, which submitOrder later reads.
                final CredentialAdapter choiceAdapter = new CredentialAdapter(this, info.infoList);
                singleChoiceList.setAdapter(choiceAdapter);
                choiceAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PersonInfo choice = info.infoList.get(position);
                        row.singleChoiceName.setText(choice.name);
                        mBtnClose.performClick();
                        row.choiceIndex = position;
                        row.inputField.setHint(choice.tip);
                        choiceAdapter.setSelectedPosition(row.choiceIndex);
                        choiceAdapter.notifyDataSetChanged();
                    }
                });
                // The saved value for the field key is the chosen option's key. The matching
                // option is selected, and its typed value is read from prefs under the option's
                // own key. A saved key that matches no option leaves choiceIndex at 0.
                if (prefs != null) {
                    String savedKey = prefs.getString(info.key, "");
                    if (!TextUtils.isEmpty(savedKey)) {
                        for (PersonInfo choice : info.infoList) {
                            if (choice.key.equalsIgnoreCase(savedKey)) {
                                row.choiceIndex = info.infoList.indexOf(choice);
                            }
                        }
                        PersonInfo savedChoice = info.infoList.get(row.choiceIndex);
                        choiceAdapter.setSelectedPosition(row.choiceIndex);
                        row.singleChoiceName.setText(savedChoice.name);
                        row.inputField.setHint(savedChoice.tip);
                        row.inputField.setText(prefs.getString(savedChoice.key, ""));
                    }
                }
                row.lineView.setVisibility(View.VISIBLE);
                row.singleChoiceLayout.setVisibility(View.VISIBLE);
                if (info.infoList.size() > 0) {
                    row.titleText.setText(info.infoList.get(row.choiceIndex).subtitle);
                    row.inputField.setHint(info.infoList.get(row.choiceIndex).tip);
                }
                row.choiceLabel.setText(info.name);
                // The option name is shown as the label only when there is more than one option; a
                // single option keeps the label empty until chosen.
                if (info.infoList.size() > 1) {
                    row.singleChoiceName.setText(info.infoList.get(row.choiceIndex).name);
                }
                row.singleChoiceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wayList.setVisibility(View.GONE);
                        singleSelectList.setVisibility(View.GONE);
                        singleChoiceList.setVisibility(View.VISIBLE);
                        singleChoiceList.setAdapter(choiceAdapter);
                        choiceAdapter.setSelectedPosition(row.choiceIndex);
                        mOptionsTitle.setText(String.format("选择%s", info.name));
                        mBgFrame.setVisibility(View.VISIBLE);
                        mOptionsContainer.setVisibility(View.VISIBLE);
                        mOptionsContainer.bringToFront();
                        hideKeyboard();
                    }
                });
                break;
            }
            case "single_select": {
                final PersonSelectAdapter selectAdapter = new PersonSelectAdapter(this, info.infoList);
                singleSelectList.setAdapter(selectAdapter);
                // The chosen option's key is written into inputField; that text is what
                // submitOrder sends and what the required check tests.
                selectAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PersonInfo option = info.infoList.get(position);
                        row.singleSelectName.setText(option.name);
                        row.inputField.setText(option.key);
                        row.selectIndex = position;
                        mBtnClose.performClick();
                        selectAdapter.setSelectedPosition(position);
                        selectAdapter.notifyDataSetChanged();
                    }
                });
                if (prefs != null) {
                    String savedKey = prefs.getString(info.key, "");
                    if (!TextUtils.isEmpty(savedKey)) {
                        for (PersonInfo option : info.infoList) {
                            if (option.key.equalsIgnoreCase(savedKey)) {
                                row.selectIndex = info.infoList.indexOf(option);
                            }
                        }
                        if (row.selectIndex != -1) {
                            PersonInfo savedOption = info.infoList.get(row.selectIndex);
                            selectAdapter.setSelectedPosition(row.selectIndex);
                            row.singleSelectName.setText(savedOption.name);
                            row.inputField.setText(savedOption.key);
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                }
                row.stringNumberLayout.setVisibility(View.GONE);
                row.singleSelectLayout.setVisibility(View.VISIBLE);
                row.singleSelectLabel.setText(info.name);
                row.singleSelectName.setHint(info.tip);
                row.singleSelectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wayList.setVisibility(View.GONE);
                        singleChoiceList.setVisibility(View.GONE);
                        singleSelectList.setVisibility(View.VISIBLE);
                        singleSelectList.setAdapter(selectAdapter);
                        mOptionsTitle.setText(String.format(getString(R.string.person_info_single_select_format), info.name));
                        mBgFrame.setVisibility(View.VISIBLE);
                        mOptionsContainer.setVisibility(View.VISIBLE);
                        mOptionsContainer.bringToFront();
                        hideKeyboard();
                    }
                });
                break;
            }
            case "multi_info": {
                row.stringNumberLayout.setVisibility(View.GONE);
                final ArrayList<HashMap<String, Object>> multiInfoParams = multiInfoMap.get(info.key);
                // With one ticket the row shows nothing, since its fields are shown inline. With
                // several, the row opens MultiInfoActivity for ticketNum entries and returns under
                // request 514. The count text in inputField is what lets validateForm treat the
                // field as filled.
                if (ticketNum > 1) {
                    row.multiInfoLayout.setVisibility(View.VISIBLE);
                    row.multiInfoLabel.setText(info.name);
                    row.multiInfoName.setHint(info.tip);
                    if (multiInfoParams != null) {
                        row.multiInfoName.setText(String.format("已添加%d个%s", ticketNum, info.name));
                        row.inputField.setText(String.format("已添加%d个%s", ticketNum, info.name));
                    }
                    row.multiInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ConfirmOrderActivity.this, MultiInfoActivity.class);
                            intent.putExtra("key#multiInfoKey", info.key);
                            intent.putExtra("key#multiInfoName", info.name);
                            intent.putExtra("key#multiInfoTip", info.tip);
                            intent.putExtra("key#multiInfoList", info.infoList);
                            intent.putExtra("key#multiInfoSize", ticketNum);
                            if (multiInfoParams != null) {
                                intent.putExtra("key#multiInfoParams", multiInfoParams);
                            }
                            startActivityForResult(intent, 514);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moving the province wheel reloads cities from the first one, moving the city wheel reloads
     * areas, and moving the area wheel stores the picked area name. The area lookup goes through
     * the cached lists of the current province and city.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWheelProvince) {
            updateProvinceWheel(-1);
        } else if (wheel == mWheelCity) {
            updateCityWheel();
        } else {
            List<ProvinceCityArea> areaList = provinces.get(mWheelProvince.getCurrentItem()).getAreas().get(mWheelCity.getCurrentItem()).getAreas();
            areaName = (areaList == null || areaList.size() == 0) ? "" : areaList.get(newValue).getName();
        }
    }

    /**
     * Shows the areas of the selected city, loaded lazily at level "2", or a single blank item
     * when there are none. It resets to the first area and sets areaName to it, or to "" for an
     * empty list; when the lookup returns null, areaName is left unchanged.
     */
    private void updateCityWheel() {

        int idx = mWheelCity.getCurrentItem();
        ProvinceCityArea elArea = provinces.get(mWheelProvince.getCurrentItem()).getAreas().get(idx);
        cityName = elArea.getName();
        List<ProvinceCityArea> areas = findChildAreas(elArea.getId(), provinces.get(mWheelProvince.getCurrentItem()).getAreas(), "2");
        if (areas != null && areas.size() >= 1) {
            mWheelArea.setViewAdapter(new AreaWheelAdapter(this, areas, elArea.getName()));
        } else {
            mWheelArea.setViewAdapter(new WheelArrayAdapter<>(this, new String[]{""}));
        }

        mWheelArea.setCurrentItem(0);

        if (areas != null) {
            areaName = (areas.size() > 0 ) ? areas.get(0).getName() : "";
        }
    }

    /**
     * pcw is the city index to select after reloading, with -1 meaning the first city. onCreate
     * passes the located city's index, and wheel moves pass -1.
     */
    private void updateProvinceWheel(int pcw) {
        int idx = mWheelProvince.getCurrentItem();
        ProvinceCityArea elArea = provinces.get(idx);
        provinceName = elArea.getName();
        List<ProvinceCityArea> childAreas = findChildAreas(elArea.getId(), provinces, "1");
        if (childAreas != null && childAreas.size() >= 1) {
            mWheelCity.setViewAdapter(new AreaWheelAdapter(this, childAreas, elArea.getName()));
        } else {
            mWheelCity.setViewAdapter(new WheelArrayAdapter<>(this, new String[]{""}));
        }

        int cityItem = (pcw == -1) ? 0 : pcw;
        mWheelCity.setCurrentItem(cityItem);
        updateCityWheel();
    }

    private void initSingleChoiceList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        singleChoiceList.setLayoutManager(layoutManager);
        singleChoiceList.setHasFixedSize(false);
    }
    private void initSingleSelectList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        singleSelectList.setLayoutManager(layoutManager);
        singleSelectList.setHasFixedSize(false);

    }

    /**
     * The activity watches the verify-code field so the verify button is enabled only when it has
     * text. Both dialog buttons go to onClick by id. The dialog cannot be cancelled, and its close
     * icon only dismisses it, keeping the pending order for the next submit.
     */
    private void showMobileBindDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_mobile_bind, null);
        builder.setView(view);
        verifyEdit = (EditText) view.findViewById(R.id.verify_edit);
        verifyTips = (TextView) view.findViewById(R.id.verify_tips);
        verifyCodeButton = (Button) view.findViewById(R.id.verify_code_get_again);
        verifyButton = (Button) view.findViewById(R.id.btn_verify);
        ImageView closeView = (ImageView) view.findViewById(R.id.btn_close);

        verifyEdit.addTextChangedListener(this);

        verifyTips.setText(getString(R.string.verify_code_send_tips_text, phone));

        verifyCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        mobileBindDialog = builder.show();
        mobileBindDialog.setCancelable(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("order.phone.close.clicked", new HashMap<String, String>() {
                    {
                        put("activity_id", String.valueOf(act.id));
                    }
                });
                mobileBindDialog.dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        // Coupon updates are accepted only between onShow and onHide.
        EventBus.getInstance().subscribe("order_coupon_update",  this);
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe("order_coupon_update",  this);
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("order_coupon_update".equalsIgnoreCase(event.name)) {
            // The posted list replaces coupons, but the useful and useless lists keep what the
            // last checkout returned.
            if (!coupons.isEmpty()) {
                coupons.clear();
            }
            coupons.addAll((Collection<Coupon>) event.payload);
        }
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Routes each response by request path: bind-code sending, order creation and phone
        // binding.
        if ("order.mobileBindCode".equalsIgnoreCase(request.getRequestPath())) {
            if (!isFinishing()) {
                if (response.hasError()) {
                    Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    // On a send failure the countdown is cancelled so the user can ask again at
                    // once; otherwise it starts.
                    codeCountDown.cancel();
                } else {
                    codeCountDown.start();
                }
            }
        } else if ("/order/create".equalsIgnoreCase(request.path)) {
            if (!isFinishing()) {
                if (response.hasError()) {
                    // Order creation failed. The error dialog may close the screen for some codes;
                    // otherwise the submit button is made usable again.
                    showErrorDialog(response.errorMessage, response.errorCode);
                    mSubmit.setText(R.string.book_submit_text);
                    mSubmit.setEnabled(true);
                } else {
                    orderInfo = new OrderInfo(response.jsonObject);
                    // Free orders go straight to the success page; paid orders start payment. The
                    // order_create event is posted in both cases.
                    if (act.isFree()) {
                        Intent intent = new Intent(this, ZMReactActivity.class);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("path", "orderSuccess");
                        params.put("orderNum", orderInfo.getOrderNum());
                        intent.putExtra("params", params);
                        startActivity(intent);
                        finish();
                    } else {
                        pay();
                    }

                    BusEvent event = new BusEvent();
                    event.name = "order_create";
                    event.payload = response.jsonObject;
                    EventBus.getInstance().post(event);
                }
            }
        } else if ("order.mobileBind".equalsIgnoreCase(request.getRequestPath())) {
            if (!isFinishing()){
                if (response.hasError()) {
                    Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    verifyButton.setText(getString(R.string.mobile_verify_btn));
                    verifyButton.setEnabled(true);
                } else {
                    // The phone is now bound, so the order held back by submitOrder is sent. The
                    // form is saved, and the pending fields are cleared so the same order cannot
                    // be sent twice from here.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.book_submitting));
                    progressDialog.show();

                    OrderRequests.createOrder(pendingOrderParams, pendingPersonInfos, this, requestId);
                    mSubmit.setEnabled(false);
                    mobileBindDialog.dismiss();
                    saveFormPrefs(pendingOrderParams, pendingPersonInfos);
                    pendingOrderParams = null;
                    pendingPersonInfos = null;
                }
            }
        }
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.area_cancel:
                Animation outToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                mAreaSelectContainer.startAnimation(outToBottomAnim);
                mAreaSelectContainer.setVisibility(View.GONE);
                mBgFrame.setVisibility(View.GONE);
                break;

            // Closes the options sheet and the price panel together, which is why the background
            // and other controls call it to dismiss whatever is open.
            case R.id.btn_close:
                outToBottomAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                mOptionsContainer.startAnimation(outToBottomAnim);
                mOptionsContainer.setVisibility(View.GONE);
                mBgFrame.setVisibility(View.GONE);
                priceLayoutOptions.setVisibility(View.GONE);
                singleChoiceList.setVisibility(View.GONE);
                priceLine.setVisibility(View.GONE);
                arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                break;

            case R.id.area_confirm:
                // The region is the plain concatenation of the three names. It is written into the
                // address row when the form has one, and the picker is closed through the cancel
                // button.
                fullAddress = provinceName + cityName + areaName;
                if (addressIndex != -1) {
                    personInfoViews[addressIndex].addressDetail.setText(fullAddress);
                }
                mAreaCancel.performClick();
                addressSelected = true;
                break;

            case R.id.book_join_way_layout:
                mOptionsTitle.setText(R.string.join_way);
                mBgFrame.setVisibility(View.VISIBLE);

                Animation inFromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
                mOptionsContainer.startAnimation(inFromBottomAnim);
                mOptionsContainer.setVisibility(View.VISIBLE);
                mOptionsContainer.bringToFront();

                hideKeyboard();
                wayList.setVisibility(View.VISIBLE);
                singleSelectList.setVisibility(View.GONE);
                singleChoiceList.setVisibility(View.GONE);
                break;
            case R.id.book_discount_layout:
                Intent intent = new Intent(this, DiscountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putLong("activity_id", act.id);
                bundle.putLong("schedule_id", product.id);
                bundle.putLong("ticket_id", ticket.getId());
                // The discount screen gets the subtotal, price times count (for example 100 × 2 =
                // 200), and the current selection. Its result comes back as request 1.
                bundle.putDouble("money", ticket.getPrice() * ticketNum);
                double price = ticket.getPrice();
                bundle.putDouble("price", price);
                bundle.putInt("count", ticketNum);
                bundle.putLong("discount:id", discountId);
                bundle.putDouble("discount:money", discount_money);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.book_coupon_layout:

                // The coupon screen gets all three coupon lists and the current choice. Its result
                // comes back as request 0.
                intent = new Intent(this, CouponActivity.class);

                bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putLong("coupon_id", couponId);
                bundle.putLong("activity_id", act.id);
                bundle.putLong("schedule_id", product.id);
                bundle.putLong("ticket_id", ticket.getId());
                bundle.putDouble("money", ticket.getPrice() * ticketNum);
                bundle.putSerializable("list", coupons);
                bundle.putInt("coupon_position", couponPosition);
                bundle.putSerializable("useless_list", uselessCoupons);
                bundle.putSerializable("useful_list", usefulCoupons);

                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.total_cost_layout:
                // Toggles the price detail panel. Opening it rebuilds the rows from the current
                // amounts, hides the options sheet and points the arrow up.
                if (!priceLayoutOptions.isShown()) {
                    Analytics.onEvent("orderconfirm.showall.clicked", new HashMap<String, String>() {
                        {
                            put("activity_id", String.valueOf(act.id));
                        }
                    });
                    buildPriceDetail();
                    priceTitle.setText(R.string.price_detail);
                    mBgFrame.setVisibility(View.VISIBLE);
                    priceLayoutOptions.setVisibility(View.VISIBLE);

                    inFromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
                    priceLayoutOptions.startAnimation(inFromBottomAnim);
                    mOptionsContainer.setVisibility(View.GONE);
                    wayList.setVisibility(View.GONE);
                    singleSelectList.setVisibility(View.GONE);
                    singleChoiceList.setVisibility(View.GONE);
                    mBtnClose.setVisibility(View.GONE);

                    hideKeyboard();
                    priceLine.setVisibility(View.VISIBLE);
                    priceLine.bringToFront();
                    priceLayoutOptions.bringToFront();
                    mPriceContainer.setVisibility(View.VISIBLE);
                    mPriceContainer.bringToFront();
                    arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

                } else {

                    mBgFrame.setVisibility(View.GONE);
                    priceLayoutOptions.setVisibility(View.GONE);
                    mPriceContainer.setVisibility(View.GONE);
                    priceLine.setVisibility(View.GONE);
                    arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                }
                break;

            case R.id.book_submit:
                       // The button stays disabled while a request is in flight. submitOrder
                       // returns false whenever it stopped before sending the order, including
                       // when it opened the phone-binding dialog, so the button is re-enabled
                       // then.
                       v.setEnabled(false);
                       if (!submitOrder()) {
                           v.setEnabled(true);
                       }
                break;

            case R.id.bg_frame:
                mBtnClose.performClick();
                mAreaCancel.performClick();
                break;

            case R.id.btn_verify:
                Analytics.onEvent("order.phone.confirm.clicked", new HashMap<String, String>() {
                    {
                        put("activity_id", String.valueOf(act.id));
                    }
                });
                // Sends the phone and typed code; the result arrives in handler() under
                // order.mobileBind.
                UserSession.bindMobile(phone, "" + verifyEdit.getText(), this);
                verifyButton.setText(getString(R.string.mobile_verifying_text));
                verifyButton.setEnabled(false);
                break;
            case R.id.verify_code_get_again:
                Analytics.onEvent("order.phone.request.clicked", new HashMap<String, String>() {
                    {
                        put("activity_id", String.valueOf(act.id));
                    }
                });
                // Requests a new code (sent only when the countdown is new or finished) and locks
                // the button until the countdown reports back.
                requestVerifyCode();
                verifyCodeButton.setText(R.string.sixty_count_down_text);
                verifyCodeButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the price rows, pairing the five values with the titles of
     * R.array.price_detail_name by position. For a ticket price of ￥100, 2 tickets, a 15 coupon
     * and no freight, the rows read ￥100, x2, -￥15 and ￥185, and the freight row shows ￥0. The
     * discount row is skipped when nothing is taken off, and the freight row when the chosen
     * voucher isn't type 3.
     */
    private void buildPriceDetail() {
        mPriceContainer.removeAllViews();

        double discountMoney = TextUtils.isEmpty(discount_money + "") ? 0 : discount_money;

        double money = couponAmount + discountMoney;

        if (payableAmount < 0) {
            payableAmount = 0;
        }

        // Repeats updateNeedPay's rule, payable clamped at 0 plus type 3 freight, so the panel and
        // the order total agree.
        totalCost = payableAmount;
        if (voucher != null && 3 == voucher.getType()) {
            freight = voucher.getFreight();
            totalCost += freight;
        }
        String total = totalCost > 0 ? StringUtils.formatPrice(totalCost) : "0";
        String[] values = new String[]{
                ticketPrice, "x" + ticketNum, "￥" + StringUtils.formatPrice(freight), "-￥" + StringUtils.formatPrice(money), "￥" + total
        };
        String[] textTitles = getResources().getStringArray(R.array.price_detail_name);
        List<String> titleList = Arrays.asList(textTitles);

        for (int i = 0; i < titleList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_price_detail, mPriceContainer, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price);
            name.setText(titleList.get(i));
            price.setText(values[i]);

            if(i == titleList.indexOf(getString(R.string.price_detail_name_discount)) && money == 0) {
                continue;
            }else if(i == titleList.indexOf(getString(R.string.price_detail_name_freight)) && voucher != null && voucher.getType() != 3){
                continue;
            }

            // Freight, discount and payment amounts are shown in red; rows are found by comparing
            // their titles with the resource strings.
            if (i == titleList.indexOf(getString(R.string.price_detail_name_freight))
                    || i == titleList.indexOf(getString(R.string.price_detail_name_discount))
                    || i == titleList.indexOf(getString(R.string.price_detail_name_payment_amount))
                    ) {
                price.setTextColor(getResources().getColor(R.color.main_red));
            }
            mPriceContainer.addView(view);
        }
    }

    /**
     * Returns true only once createOrder has been sent. Returning false covers a failed check, the
     * agreement toast, a missing ticket and a detour through phone binding, and in every one of
     * these cases the caller enables the submit button again.
     */
    private boolean submitOrder() {
        boolean finished = false;
        if (bookInfo == null) {
            finished = false;
        } else {
            Analytics.onEvent("orderconfirm.confirm.clicked", new HashMap<String, String>() {
                {
                    put("activity_id", String.valueOf(act.id));
                }
            });

            if (!validateForm(true, true)) {
                finished = false;

            } else {
                // Cuts the agreement name from the left mark through the right mark, inclusive.
                // Example: "Accept 《Terms》" gives "《Terms》". A title without both marks in order is
                // used whole.
                String agreementText = "《Demo Fest》";
                if (!TextUtils.isEmpty(agreementTitle)) {
                    int left = agreementTitle.indexOf(agreementLeftMark);
                    int right = agreementTitle.indexOf(agreementRightMark);
                    agreementText = left >= 0 && right > left ? agreementTitle.substring(left, right + 1) : agreementTitle;
                }
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.showToast(ConfirmOrderActivity.this, "请接受" + agreementText + "才能购买哟", Toast.LENGTH_SHORT);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("activity_id", act.id + "");
                    params.put("play_time", playTime);
                    params.put("schedule_id", product.id + "");
                    // With no ticket chosen, a free activity takes the product's first ticket and
                    // other activities show a toast. Both cases return false, and for a free
                    // activity the ticket picked here lets the next tap go through.
                    if (ticket == null) {
                        boolean singleTicket = act.isFree();
                        if ( singleTicket) {
                            ticket = product.tickets.get(0);
                        } else {
                            Toast.makeText(ConfirmOrderActivity.this, getString(R.string.no_ticket_select_tips), Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                    params.put("ticket_id", ticket.getId() + "");

                     if (discountId != -1) {
                        params.put("marketing_id", discountId + "");
                         // The discount is claimed for at most the number still available. For
                         // example, 1 available and 3 tickets send discount_num 1.
                         if (discount.getAvailable() >= ticketNum) {
                            params.put("discount_num", ticketNum + "");
                        } else {
                            params.put("discount_num", discount.getAvailable() + "");
                        }
                    }

                    params.put("num", ticketNum + "");
                    params.put("phone", bookInfo.getPhone());

                     if (couponId != -1) {
                        params.put("coupon_id", couponId + "");
                    }

                    params.put("cost", ticket.getPrice()+"");
                    params.put("total_cost", totalCost + "");

                    if (voucher != null) {
                        params.put("voucher", voucher.getType() + "");
                    }

                    // A free order has no pay radio checked, so it sends pay_type 0 and pay() is
                    // not used for it.
                    switch (mRdgPayType.getCheckedChildId()) {
                        case R.id.alipay_container:
                            params.put("pay_type", "1");
                            payType = 1;
                            break;
                        case R.id.wx_pay_container:
                            params.put("pay_type", "2");
                            payType = 2;
                            break;
                        case R.id.union_pay_container:
                            params.put("pay_type", "3");
                            payType = 3;
                            break;
                        default:
                            params.put("pay_type", "0");
                            payType = 0;
                            break;
                    }
                    // Copies each row into its PersonInfo much like collectFormValues does, but
                    // the address combines the picked region fullAddress with the typed detail.
                    // After each field its regex is checked, and the first failure shows a toast
                    // and stops the submission.
                    int childCount = personInfos.size();
                    for (int i = 0; i < childCount; i++) {
                        EditText editText = personInfoViews[i].inputField;
                        String value = editText.getText().toString();
                        PersonInfo info = personInfos.get(i);

                        switch (info.type) {
                            case "number":
                                 if ("phone".equalsIgnoreCase(info.key)) {
                                    phone = value;
                                }
                                info.value = value;
                                break;
                            case "string":
                                info.value = value;
                                break;
                            case "multi_line_string":
                                info.value = value;
                                break;
                            case "address":
                                String valueString = "";
                                if (!TextUtils.isEmpty(fullAddress)) {
                                    valueString = fullAddress + value;
                                    info.editAddress = value;
                                } else {
                                    valueString = value;
                                }
                                info.value = valueString;
                                break;
                            case "single_choice":
                                PersonInfo sub = info.infoList.get(personInfoViews[i].choiceIndex);
                                info.value = sub.key;
                                sub.value = value;
                                break;
                            case "single_select":
                                info.value = value;
                                break;
                            case "multi_info":
                                multiInfoValues = multiInfoMap.get(info.key);
                                info.value = multiInfoValues;
                                break;
                            default:
                                info.value = value;
                                break;
                        }

                        if (!checkRegex(info, personInfoViews[i])) {
                            if (info.type.equalsIgnoreCase("single_choice")){
                                Toast.makeText(ConfirmOrderActivity.this, String.format("%s填写格式不正确", info.infoList.get(personInfoViews[i].choiceIndex).name), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(ConfirmOrderActivity.this, String.format("%s填写格式不正确", info.name), Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                    }

                    // Shallow copy, so the list can be reshaped without changing personInfos; the
                    // PersonInfo objects themselves are shared.
                    ArrayList<PersonInfo> subPersonInfos = (ArrayList<PersonInfo>) personInfos.clone();
                     if (ticketNum == 1) {
                        // Fold the inline multi-info fields back into the multi_info entry
                        ArrayList<PersonInfo> mergeList = new ArrayList<>();
                        for (PersonInfo multiInfo : subPersonInfos) {
                            if (multiInfo.type.equalsIgnoreCase("multi_info")) {
                                multiInfoValues = new ArrayList<>();

                                HashMap<String, Object> item = new HashMap<>();
                                for (PersonInfo userInfo : subPersonInfos) {
                                    for (PersonInfo info : multiInfo.infoList) {
                                        // Each inline field whose key and type match a sub-field
                                        // of the multi_info entry goes into one map. A
                                        // single_choice also records its typed text under the
                                        // chosen option's key. For a field "cert" with option "id"
                                        // chosen and "123" typed, the map gets cert → id and id →
                                        // 123, and the inline entries are then removed from the
                                        // list.
                                        if (userInfo.key.equalsIgnoreCase(info.key) && userInfo.type.equalsIgnoreCase(info.type)) {
                                            item.put(userInfo.key, userInfo.value);
                                             if (userInfo.type.equalsIgnoreCase("single_choice")) {
                                                for (int i = 0;i< userInfo.infoList.size();i++) {

                                                    if (userInfo.infoList.get(i).key.equalsIgnoreCase((String)userInfo.value)) {
                                                        item.put((String)userInfo.value, userInfo.infoList.get(i).value);
                                                    }
                                                }
                                            }
                                            mergeList.add(userInfo);
                                        }
                                    }
                                }

                                multiInfoValues.add( item);
                                multiInfo.value = multiInfoValues;
                            }
                        }

                        Iterator<PersonInfo> itor = subPersonInfos.iterator();
                        while(itor.hasNext()){
                            PersonInfo x = itor.next();
                            if(mergeList.contains(x)){
                                itor.remove();
                            }
                        }
                    }

                     // A phone typed differently from the account phone, or an account phone that
                     // isn't verified, sends the user through the bind dialog. The order is parked
                     // in the pending fields and is sent by handler() once binding succeeds.
                     if (bookInfo.getPhone() != null && !phone.equals(bookInfo.getPhone())) {
                        pendingOrderParams = params;
                        pendingPersonInfos = subPersonInfos;
                        if (bookInfo.isAuthPhone()){
                            bookInfo.setAuthPhone(false);
                        }
                        showMobileBindDialog();
                        requestVerifyCode();
                        return false;
                    }
                    else if (!bookInfo.isAuthPhone()){
                        pendingOrderParams = params;
                        pendingPersonInfos = subPersonInfos;
                        showMobileBindDialog();
                        requestVerifyCode();
                        return false;
                    }

                    pendingOrderParams = params;

                    saveFormPrefs(params, personInfos);

                    // When folding removed nothing, each single_choice entry is replaced by its
                    // chosen option, which holds the typed text. The match uses the option key
                    // stored in the original entry's value.
                    if (subPersonInfos.size() == personInfos.size()) {
                        for (int i = 0; i < subPersonInfos.size(); i++) {
                            if (subPersonInfos.get(i).type.equalsIgnoreCase("single_choice")) {
                                for (PersonInfo info : subPersonInfos.get(i).infoList) {
                                    if (info.key.equalsIgnoreCase((String) personInfos.get(i).value)){
                                        subPersonInfos.set(i, info);
                                    }
                                }
                            }
                        }
                    }
                    OrderRequests.createOrder(params, subPersonInfos, ConfirmOrderActivity.this, requestId);
                    finished = true;
                }
            }
        }
        return finished;
    }

    /**
     * The value comes from info.value, except for multi_info, which uses the row's count text, and
     * single_choice, which uses the chosen option's regex and value. An empty regex passes, and an
     * empty value passes when the field isn't required. Otherwise the whole value must match, so
     * "12345" fails a six-digit pattern.
     */
    private boolean checkRegex(PersonInfo info, InfoRowHolder row){
        String regex = info.regex;
        String value = "";
        if (info.type.equalsIgnoreCase("multi_info")){
            value = row.inputField.getText().toString();
        } else {
            value = (String)info.value;
        }
        if (info.type.equalsIgnoreCase("single_choice")) {
            regex = info.infoList.get(row.choiceIndex).regex;
            value = (String) info.infoList.get(row.choiceIndex).value;
        }
        if (TextUtils.isEmpty(regex)) {
            return true;
        }

        if (TextUtils.isEmpty(value) && info.required == 0) {
            return true;
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(value);
        return m.matches();
    }

    /**
     * Stops at the first required row whose inputField is empty and shows a message worded for its
     * type. The address message depends on whether a region was picked, and the phone message
     * differs from other numbers. A multi_info row is skipped for a single ticket, whose inline
     * fields are checked like any other. With required false it always passes.
     */
    private boolean validateForm(boolean required, boolean showToast) {
        if (required) {
            if (personInfoViews != null && personInfos != null) {
                int childCount = personInfoViews.length;
                for (int i = 0; i < childCount; i++) {
                    boolean empty = personInfos.get(i).required == 1 && TextUtils.isEmpty(personInfoViews[i].inputField.getText());
                    if (empty) {
                        switch (personInfos.get(i).type) {
                            case "address":
                                if (showToast) {
                                    if (TextUtils.isEmpty(fullAddress)) {
                                        ToastUtil.show(ConfirmOrderActivity.this, "请选择所在地区");
                                    } else {
                                        ToastUtil.show(ConfirmOrderActivity.this, "请填写详细地址");
                                    }
                                }
                                break;
                            case "number":
                                if (showToast) {
                                    if ("phone".equalsIgnoreCase(personInfos.get(i).key)) {
                                        Toast.makeText(ConfirmOrderActivity.this, "不填手机号，会收不到预订凭证的", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ConfirmOrderActivity.this, String.format("请填写%s", personInfos.get(i).name), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case "single_choice":
                                if (showToast) {
                                    ToastUtil.show(ConfirmOrderActivity.this, String.format("请填写%s", personInfos.get(i).infoList.get(personInfoViews[i].choiceIndex).name));
                                }
                                break;
                            case "single_select":
                                if (showToast) {
                                    ToastUtil.show(ConfirmOrderActivity.this, String.format("请选择%s", personInfos.get(i).name));
                                }
                                break;
                            case "multi_info":
                                 if (ticketNum == 1){
                                    continue;
                                } else if (showToast) {
                                    ToastUtil.showToast(ConfirmOrderActivity.this, String.format("请添加%s", personInfos.get(i).name), Toast.LENGTH_SHORT);
                                }
                                break;
                            default:
                                if (showToast) {
                                    Toast.makeText(ConfirmOrderActivity.this, String.format("请填写%s", personInfos.get(i).name), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Opens the per-user prefs lazily if a user has logged in since onCreate. The pay code is
     * stored by name; a missing or unparsable code counts as 1 and stores "alipay", and null
     * params leave the saved pay type alone. Address detail goes under the key and the region
     * under the name. A single_choice saves the chosen key plus each option's non-empty text under
     * that option's key. Multi-info answers are not saved.
     */
    void saveFormPrefs(Map<String, String> params, List<PersonInfo> personInfos) {
        User user = UserSession.getInstance().currentUser;
        if (prefs != null || user != null) {
            if (prefs == null) {
                prefs = getSharedPreferences("" + user.getId(), MODE_APPEND);
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (params != null) {
                int payType = 1;
                try {
                    payType = Integer.valueOf(params.get("pay_type"));
                } catch (NumberFormatException e) {
                }
                switch (payType) {
                    case 1:
                        editor.putString("pay_type", "alipay");
                        break;
                    case 2:
                        editor.putString("pay_type", "wxpay");
                        break;
                    case 3:
                        editor.putString("pay_type", "unionpay");
                        break;
                    default:
                        break;
                }
            }

            if (personInfos != null) {
                for (PersonInfo info : personInfos) {
                    switch (info.type) {
                        case "address":
                            editor.putString(info.key, info.editAddress);
                            editor.putString(info.name, fullAddress);
                            break;
                        case "single_choice":
                            editor.putString(info.key, (String) info.value);
                            for (PersonInfo choice : info.infoList) {
                                if (!TextUtils.isEmpty((String) choice.value)) {
                                    editor.putString(choice.key, (String) choice.value);
                                }
                            }
                            break;
                        case "single_select":
                            editor.putString(info.key, (String) info.value);
                            break;
                        case "multi_info":
                             break;
                        default:
                            editor.putString(info.key, (String) info.value);
                            break;
                    }
                }
            }

            editor.apply();
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    private void showAreaPicker() {
        mAreaSelectContainer.setVisibility(View.VISIBLE);
        mBgFrame.setVisibility(View.VISIBLE);
        Animation inFromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        mAreaSelectContainer.startAnimation(inFromBottomAnim);
        mAreaSelectContainer.bringToFront();
        hideKeyboard();
    }

    void loadCoupons() {
        loadDiscounts();
        // Coupons are checked against the payable amount at call time. Success replaces all three
        // lists, and the count label is only rewritten when neither a coupon nor a discount is
        // chosen, so it never overwrites an exclusive label.
        couponLoader.checkoutCoupon(act.id, product.id, ticket.getId(), payableAmount, new CouponApi.CouponListCallback() {
            @Override
            public void onSuccess(@NonNull ArrayList<Coupon> couponList, @NonNull ArrayList<Coupon> filerList, @NonNull ArrayList<Coupon> unfilerList) {
                if (!isFinishing()) {
                    if (!coupons.isEmpty()) {
                        coupons.clear();
                    }
                    if (!usefulCoupons.isEmpty()) {
                        usefulCoupons.clear();
                    }
                    if (!uselessCoupons.isEmpty()) {
                        uselessCoupons.clear();
                    }
                    coupons.addAll(couponList);
                    usefulCoupons.addAll(filerList);
                    uselessCoupons.addAll(unfilerList);
                    if (mCoupon != null &&  couponId == -1 && discountId == -1) {
                        mCoupon.setText(String.format(getString(R.string.format_num_sheet_available), usefulCoupons.size()));
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (!isFinishing()) {
                    ToastUtil.show(ConfirmOrderActivity.this, errorMessage);
                     if (mCoupon != null && couponId == -1 && discountId == -1) {
                        mCoupon.setText(String.format(getString(R.string.format_num_sheet_available), usefulCoupons.size()));
                    }
                }
            }
        });
    }

    /**
     * Returns without a request when any of the three ids is 0, or when act, product or ticket is
     * missing, in which case the lookup throws and the exception is caught. The marketing request
     * is made for price times count.
     */
    public void loadDiscounts() {
        long activityId;
        long scheduleId;
        long ticketId;
        double money;
        try {
            activityId = act.id;
            if (activityId == 0) {
                return;
            }
            scheduleId = product.id;
            if (scheduleId == 0) {
                return;
            }

            ticketId = ticket.getId();
            if (ticketId == 0) {
                return;
            }
            money = ticket.getPrice() * ticketNum;
        } catch (Exception e) {
            return;
        }
        OrderRequests.getMarketing(activityId, scheduleId, ticketId, money, new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                if (!ConfirmOrderActivity.this.isFinishing()) {
                    if (response.hasError()) {
                        ToastUtil.show(ConfirmOrderActivity.this, response.errorMessage);
                        mDiscountLayout.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);

                    } else {
                        mDiscountLayout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);

                        JSONObject loc = response.jsonObject;
                        // The first successful response may auto-select a discount, and every
                        // response then refreshes the discount state.
                        parseDiscounts(loc);

                         if (discountPending) {
                            applyFirstDiscount();
                        }

                        refreshDiscountState();
                    }
                }
            }
        });
    }

    /**
     * Builds both lists fresh. A discount with any pay limit outside
     * DiscountActivity.VALID_PAY_TYPES is marked unavailable; it stays in discounts but is left
     * out of availableDiscounts. Any parse error leaves both lists empty.
     */
    private void parseDiscounts(JSONObject loc) {
        discounts = new ArrayList<>();
        availableDiscounts = new ArrayList<>();
        try {
            JSONArray jsonArray = loc.getJSONArray("list");
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Discount discount = new Discount(obj);
                List<Discount.PayLimit> payLimits =  discount.getPayLimits();
                if (payLimits != null && payLimits.size() > 0) {
                    for (Discount.PayLimit payLimit : payLimits) {
                       if(!DiscountActivity.VALID_PAY_TYPES.contains(payLimit.getPay_type())) {
                           discount.setAvailable(0);
                       }
                    }
                }
                 if (discount.getAvailable() != 0) {
                    availableDiscounts.add(discount);
                }
                discounts.add(discount);
            }
        } catch (Exception e) {
            discounts = new ArrayList<>();
            availableDiscounts = new ArrayList<>();
        }
    }

    /**
     * Drops the discount and restores the default labels and colors. The count label uses
     * availableDiscounts, and the coupon label is rewritten only when no coupon is chosen. The
     * payable amount is recomputed as price times count with discount_money 0, for example 100 × 2
     * = 200.
     */
    public void resetDiscount() {
        discountId = -1;
        discount = null;
         if (couponId == -1) {
            mCoupon.setText(String.format(getString(R.string.format_num_sheet_available), usefulCoupons.size()));
        }

        if (alipayDiscount || wxPayDiscount) {
            notPayDiscountTip.setVisibility(View.VISIBLE);
        } else {
            notPayDiscountTip.setVisibility(View.GONE);
        }
        couponTips.setTextColor(getResources().getColor(R.color.main_tips2));
        discountTips.setTextColor(getResources().getColor(R.color.main_tips2));

        discountMinus.setText(String.format(getString(R.string.format_num_sheet_discount), availableDiscounts.size()));
        discount_money = 0;
        String num_str = ticketNum + "";
        int num = 0;
        double price = ticket.getPrice();
        if (!TextUtils.isEmpty(num_str) && TextUtils.isDigitsOnly(num_str)) {
            num = Integer.parseInt(num_str);
        }
        payableAmount = price * num - discount_money ;
        discountTips.setTextColor(getResources().getColor(R.color.main_tips2));
        updateNeedPay(payableAmount);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the verify button only while the code field has text.
        if (TextUtils.isEmpty(s)) {
            verifyButton.setEnabled(false);
        } else {
            verifyButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.onEvent("orderconfirm.back.clicked", new HashMap<String, String>() {
            {
                put("activity_id", String.valueOf(act.id));
            }
        });

        // Typed values are saved to prefs when leaving, so the next visit prefills them.
        collectFormValues();
    }

    /**
     * The scroll view hides the keyboard on touch. Every child of book_edit_info present at this
     * point gets the activity's click listener; form rows are added later and are not among them,
     * and ids without a case in onClick do nothing.
     */
    private void bindClickListeners() {
        NoConflictScrollView scrollView = (NoConflictScrollView) findViewById(R.id.book_scroll_container);
        scrollView.setOnTouchListener(this);
        ViewGroup extraInfoCreator = (ViewGroup) findViewById(R.id.book_edit_info);
        int len = extraInfoCreator.getChildCount();
        for (int i = 0; i < len; i++) {
            View v = extraInfoCreator.getChildAt(i);
            v.setOnClickListener(this);
        }
    }

    /**
     * Reads every row into its PersonInfo and saves them without order params, so the saved pay
     * type is untouched. The address uses the current wheel names, not fullAddress. A
     * single_select with nothing chosen keeps its previous value, and multi-info answers are left
     * alone.
     */
    private void collectFormValues() {
        if (personInfos != null && personInfoViews != null) {
            int childCount = personInfos.size();
            for (int i = 0; i < childCount; i++) {
                EditText editText = personInfoViews[i].inputField;
                String value = editText.getText().toString();
                PersonInfo info = personInfos.get(i);
                switch (info.type) {
                    case "string":
                        info.value = value;
                        break;
                    case "number":
                        info.value = value;
                        if ("phone".equalsIgnoreCase(info.key)) {
                            phone = value;
                        }
                        break;
                    case "multi_line_string":
                        info.value = value;
                        break;
                    case "address":
                        String valueString = "";
                        if (!TextUtils.isEmpty(fullAddress)) {
                            valueString = provinceName + cityName + areaName + value;
                            info.editAddress = value;
                        } else {
                            valueString = value;
                        }
                        info.value = valueString;
                        break;
                    case "single_choice":
                        PersonInfo sub = info.infoList.get(personInfoViews[i].choiceIndex);
                        info.value = sub.key;
                        sub.value = value;
                        break;
                    case "single_select":
                         if (personInfoViews[i].selectIndex != -1) {
                            info.value = info.infoList.get(personInfoViews[i].selectIndex).key;
                        }
                        break;
                    case "multi_info":
                         break;
                    default:
                        info.value = value;
                        break;
                }
            }
            saveFormPrefs(null, personInfos);
        }
    }


    /**
     * Returns false so the scroll view still handles the touch after the keyboard is hidden.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();
        }
        touchAction = event.getAction();
        return false;
    }

    /**
     * The progress dialog is dismissed inside a try because it may not be showing. Acknowledging
     * the error sends the user to BookPayActivity.
     */
    private void showPayError(String msg) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        final CustomDialog dialog = new CustomDialog();
        dialog.setMessage(msg);
        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                goToBookPay();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * A total of 0 or less needs no payment channel; the order is marked with status 2 and
     * verified directly as pay type 1. Otherwise payType chooses the handler. Success verifies the
     * order (wx sends no trade number), cancel goes to BookPayActivity, and failure shows the
     * error dialog. A payType other than 1, 2 or 3 does nothing here.
     */
    private void pay() {
        if (totalCost <= 0) {
            orderInfo.setStatus(2);
            OrderPayApi.verifyOrder(orderInfo.getOrderNum(), "", 1, orderCallback);
        } else {
            if (payType == 1) {
                progressDialog = new ProgressDialog(ConfirmOrderActivity.this);
                progressDialog.setMessage("正在处理订单，请稍等...");

                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                new AlipayPayHandler(ConfirmOrderActivity.this).performPay(orderInfo.getOrderNum(), 1, new PayProcessor.PayListener() {
                    @Override
                    public void onSuccess(String orderId, String tradeNo) {
                        orderInfo.setStatus(2);
                        OrderPayApi.verifyOrder(orderId, tradeNo, 1, orderCallback);
                    }

                    @Override
                    public void onCancel(String orderNum) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        goToBookPay();
                    }

                    @Override
                    public void onFailure(String orderNum, String err) {
                        showPayError(err);
                    }
                });
            } else if (payType == 2) {
                progressDialog = new ProgressDialog(ConfirmOrderActivity.this);
                progressDialog.setMessage("正在处理订单，请稍等...");

                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                WxPayHandler.getInstance(ConfirmOrderActivity.this).performPay(orderInfo.getOrderNum(), 2, new PayProcessor.PayListener() {
                    @Override
                    public void onSuccess(String orderId, String tradeNo) {
                        orderInfo.setStatus(2);
                        OrderPayApi.verifyOrder(orderId, "", 2, orderCallback);
                    }

                    @Override
                    public void onCancel(String orderNum) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        goToBookPay();
                    }

                    @Override
                    public void onFailure(String orderNum, String err) {
                        showPayError(err);
                    }
                });
            } else if (payType == 3) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在处理订单，请稍等...");
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }

                // UnionPayUtil also relies on onActivityResult forwarding its result while payType
                // is 3 and orderInfo is set.
                UnionPayUtil.getInstance(this)
                        .performPay(orderInfo.getOrderNum(), 3, new PayProcessor.PayListener() {
                            @Override
                            public void onSuccess(String orderId, String tradeNo) {
                                orderInfo.setStatus(2);
                                OrderPayApi.verifyOrder(orderId, tradeNo, 3, orderCallback);
                            }

                            @Override
                            public void onCancel(String orderNum) {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                }
                                goToBookPay();
                            }

                            @Override
                            public void onFailure(String orderNum, String errMsg) {
                                showPayError(errMsg);
                            }
                        });
            }
        }
    }

    /**
     * Posts order_cancel with the order, then opens BookPayActivity for the same order number so
     * the user can pay later, and closes this screen.
     */
    private void goToBookPay() {
        BusEvent event = new BusEvent();
        event.name = "order_cancel";
        event.payload = orderInfo;
        EventBus.getInstance().post(event);

        Intent i = new Intent(ConfirmOrderActivity.this, BookPayActivity.class);
        i.putExtra("act", act);
        i.putExtra("order_num", orderInfo.getOrderNum());
        i.putExtra("start_type", 1);
        i.putExtra("is_free", act.isFree() ? 1 : 0);
        startActivity(i);
        finish();
    }

    /**
     * Handles the verification response. Success posts order_info_update with the returned order
     * and opens the success page for this order number. An error only shows a toast and keeps the
     * screen.
     */
    ResponseHandler orderCallback = new ResponseHandler() {
        @Override
        public void handler(ApiRequest request, ApiResponse response) {
            if (!isFinishing()) {
                if (response.hasError()) {
                    Toast.makeText(ConfirmOrderActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    OrderInfo order = new OrderInfo(response.jsonObject);

                    final BusEvent event = new BusEvent();
                    event.name = "order_info_update";
                    event.payload = order;
                    EventBus.getInstance().post(event);

                    Intent intent = new Intent(ConfirmOrderActivity.this, ZMReactActivity.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("path", "orderSuccess");
                    params.put("orderNum", orderInfo.getOrderNum());
                    intent.putExtra("params", params);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * The dialog's button passes the server's error code to handleOrderError, which may close the
     * screen.
     */
    private void showErrorDialog(String message, final String errorCode) {
        tipDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        handleOrderError(errorCode);
                    }
                }).create();
        tipDialog.setMessage(message);
        tipDialog.show();
    }

    /**
     * Ticket-level codes post ticket_error, activity-level codes post order_error, and both finish
     * the screen. The payload is orderInfo, which is null unless an earlier creation succeeded.
     * Other codes leave the screen open so the user can change the order and submit again.
     */
    public void handleOrderError(String errorCode) {
        if ("E_TRADE_TICKET_SOLD_OUT".equalsIgnoreCase(errorCode) ||
                "E_TRADE_TICKET_DELETED".equalsIgnoreCase(errorCode) ||
                "E_WZM_ACTIVITY_DATE_TICKET_EMPTY2".equalsIgnoreCase(errorCode)) {
            BusEvent event = new BusEvent();
            event.name = "ticket_error";
            event.payload = orderInfo;
            EventBus.getInstance().post(event);
            finish();
        } else if ("E_TRADE_BOOK_CLOSED".equalsIgnoreCase(errorCode) ||
                "E_TRADE_ACTIVITY_OFFLINE".equalsIgnoreCase(errorCode) ||
                "E_TRADE_NOT_SUPPORT_ORDER".equalsIgnoreCase(errorCode) ||
                "E_TRADE_SOLD_OUT".equalsIgnoreCase(errorCode) ||
                "E_ACTIVITY_NOT_BUY_TIME".equalsIgnoreCase(errorCode)) {
            BusEvent event = new BusEvent();
            event.name = "order_error";
            event.payload = orderInfo;
            EventBus.getInstance().post(event);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // The countdown stays registered in CountDownManager, so this activity is detached from
         // it as listener.
         if (codeCountDown != null) {
            codeCountDown.setCountDownListener(null);
        }
        // Closes the city database and releases it through DatabaseManager under the same name it
        // was opened with.
        if (cityDatabase != null && cityDatabase.isOpen()) {
            cityDatabase.close();
            DatabaseManager.getInstance().closeDatabase(cityDbName);
            cityDatabase = null;
        }
    }
}
