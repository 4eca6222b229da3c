/*
 * Shows coupons in a mode chosen by the "type" argument. In mode 1 the user's own coupons are
 * paged in, and a footer links to the unusable ones. In mode 2 the user picks a coupon for an
 * order, and the choice goes back to the calling activity as a result. When the arguments already
 * carry a coupon list, it is shown with no request; otherwise startLoading runs a refresh. The
 * loading flag keeps requests from overlapping. Redeeming a typed code goes through convertCoupon,
 * and any coupons waiting in pendingCoupons are inserted at the top when the keyboard is hidden.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.adapter.CouponAdapter;
import app.discover.listeners.MyCouponLoadCallback;
import app.discover.listeners.CouponConvertCallback;
import app.discover.listeners.MyCouponLoadMoreCallback;
import app.discover.listeners.MyCouponRefreshCallback;
import app.discover.listeners.UselessCouponClickListener;
import app.discover.listeners.MyCouponRecyclerListener;
import app.order.api.CouponApiImpl;
import app.order.api.ActRepository;
import app.order.api.CouponApi;
import app.order.api.ActivityRequests;
import app.user.UserSession;
import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponFragment extends BaseFragment implements RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TYPE_KEY = "type";
    public static final String COUPON_ID_KEY = "coupon_id";
    public static final String ACTIVITY_ID_KEY = "activity_id";
    public static final String SCHEDULE_ID_KEY = "schedule_id";
    public static final String TICKET_ID_KEY = "ticket_id";
    public static final String MONEY_KEY = "money";
    public static final String LIST_KEY = "list";
    public static final String USELESS_LIST_KEY = "useless_list";
    public static final String USEFUL_LIST_KEY = "useful_list";
    public static final String COUPON_POSITION_KEY = "coupon_position";
    public static final String USER_ID_KEY = "user_id";
    public static final String ORDER_COUPON_UPDATE_ACTION = "order_coupon_update";

    public static final int TYPE_MY_COUPON = 1;
    public static final int TYPE_DEFAULT = 0;

    public RefreshAndLoadMoreListView listView;

    public View footView;

    public CouponAdapter adapter;

    /**
     * Set to true whenever a refresh, load-more or code redemption starts, and checked so that a
     * second request is not started. This class never sets it back to false.
     */
    public boolean loading = false;

    /**
     * Cleared, together with uselessLoaded, on a non-order refresh just before both coupon fetches
     * are sent again; this class only ever clears them.
     */
    public boolean listLoaded = false;

    public boolean uselessLoaded = false;

    /**
     * Stops addUselessFooter from adding a second footer, and is cleared each time footView is
     * removed.
     */
    public boolean footAdded = false;

    public Bundle arguments;

    public int anchorPosition = -1;

    public EditText couponCodeEdit;
    public TextView couponCodeSubmit;

    /**
     * Consumed by hideKeyboard, which inserts these coupons and then clears both fields.
     */
    public List<Coupon> pendingCoupons;
    public boolean hasPendingCoupons;

    public long userId;
    public int pendingPosition = -1;
    /**
     * Index of the chosen coupon among the adapter items, not counting headers, with -1 meaning
     * none. In order mode it starts from "coupon_position".
     */
    public int selectedPosition = -1;
    public int type;
    public LinearLayout uselessCouponView;
    public TextView emptyCouponText;
    public LinearLayout emptyCoupon;
    public ArrayList<Coupon> uselessList;
    public ArrayList<Coupon> usefulList;
    public int previousCount;
    public ArrayList<Coupon> couponList = new ArrayList<>();
    public CouponApi couponLoader;
    public View couponCover;

    public ActRepository couponDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            arguments = getArguments();
            // getInt gives 0 (TYPE_DEFAULT) when the key is missing.
            type = arguments.getInt(TYPE_KEY);
        }

        // Dependency
        couponDataSource = new ActivityRequests();
        couponLoader = new CouponApiImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        couponCodeEdit = (EditText) view.findViewById(R.id.coupon_code_et);
        couponCodeSubmit = (TextView) view.findViewById(R.id.coupon_code_submit);
        uselessCouponView = (LinearLayout) view.findViewById(R.id.useless_coupon_view);
        emptyCouponText = (TextView) view.findViewById(R.id.empty_coupon_txt);
        emptyCoupon = (LinearLayout) view.findViewById(R.id.empty_coupon);
        couponCover = view.findViewById(R.id.coupon_cover);
        couponCodeSubmit.setOnClickListener(this);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        listView.setRecyclerListener(new MyCouponRecyclerListener(this));

        // Only the my-coupon mode resets the footer, and the adapter's tag string differs between
        // the modes.
        if (type == TYPE_MY_COUPON) {
            adapter = new CouponAdapter(getActivity(), "my_coupon");
            listView.resetFootView();
        } else {
            adapter = new CouponAdapter(getActivity(), "order_coupon");
        }

        List<Coupon> couponList = null;
        boolean hasCache = false;
        if (arguments != null) {
            Serializable list = arguments.getSerializable(LIST_KEY);
            Serializable uselessList = arguments.getSerializable(USELESS_LIST_KEY);
            Serializable usefulList = arguments.getSerializable(USEFUL_LIST_KEY);
            // type 2: choosing a coupon for an order
            if (type == 2) {
                selectedPosition = arguments.getInt(COUPON_POSITION_KEY);
            }

            if (list != null) {
                couponList = (List<Coupon>) list;
            }
            this.uselessList = (ArrayList<Coupon>) uselessList;
            this.usefulList = (ArrayList<Coupon>) usefulList;
        }

        // The cached path puts the list into the finished state with a "no more" footer, so no
        // request is made. A non-empty useless list switches the adapter to setCouponsWithUseless.
        if (couponList != null) {
            previousCount = adapter.getCount();
            if (this.uselessList.size() > 0) {
                adapter.setCouponsWithUseless(couponList);

            }else{
                adapter.setCoupons(couponList);
            }
            listView.setInitialLoading(false);
            listView.startRefresh();
            listView.setLoadMore(true);
            listView.setFootNoMore(true);

            if (adapter.getCount() > 0) {
                listView.showEmptyView(false);
                listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
            } else {
                // An empty cached list in order mode shows the dedicated empty panel with a fixed
                // message.
                if(type == 2){
                    emptyCoupon.setVisibility(View.VISIBLE);
                    emptyCouponText.setText("您没有当前可以使用的周末券哟");
                }
            }
            hasCache = true;
        } else {
            listView.showEmptyView(true);
        }

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setLoadMore(true);

        // With no signed-in user, userId stays 0 and is sent as it is to fetchCoupons.
        CommonUser currentUser = UserSession.getInstance().currentUser;
        if (currentUser != null) {
            userId = currentUser.getId();
        }

        if (!hasCache) {
            startLoading();
        }

        uselessCouponView.setOnClickListener(this);
        couponCodeEdit.setOnClickListener(this);
        couponCover.setOnClickListener(this);
        // Lets the adapter mark the coupon that was already chosen for the order.
        adapter.setSelectedPosition(selectedPosition);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Coupon coupon = adapter.getItem(position - listView.getHeaderViewsCount());
        // Only coupons with status 0 respond to taps; header rows and other statuses are ignored.
        if (coupon == null || coupon.getStatus() != 0) {
            return;
        }

        if (type == 2) {
            ImageView imageView = (ImageView) view.findViewById(R.id.choose_icon);
            RelativeLayout couponView = (RelativeLayout) view.findViewById(R.id.coupon_view);

            // Tapping the coupon already chosen deselects it: the result carries id -1 and the
            // usable count. With one header, selectedPosition 2 and a tap at position 3, this
            // branch runs.
            if (selectedPosition == position - listView.getHeaderViewsCount()) {
                imageView.setVisibility(View.GONE);
                couponView.setBackgroundColor(getResources().getColor(R.color.white));
                Intent intent = new Intent();
                intent.putExtra(COUPON_ID_KEY, -1);
                intent.putExtra("useful_count", usefulList.size());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            } else {
                // Any other usable coupon becomes the choice. Its id, amount, index and the coupon
                // itself go back to the caller, and the screen closes with a slide transition.
                selectedPosition = position - listView.getHeaderViewsCount();
                Intent intent = new Intent();
                intent.putExtra(COUPON_ID_KEY, coupon.getId());
                intent.putExtra("amount", coupon.getAmount());
                intent.putExtra("position", selectedPosition);
                intent.putExtra("coupon", coupon);
                intent.putExtra("useful_count", usefulList.size());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else {
            // Outside order mode, a tap only acts on a coupon that has a link; it records an
            // analytics event with the coupon id, then opens the link.
            if (!TextUtils.isEmpty(coupon.link)) {
                long id1 = coupon.getId();

                HashMap<String, String> attr = new HashMap<>(1);
                attr.put("id", id1 + "");

                AnalyticsTracker.trackEvent("minecoupons.availablecoupon.click", attr);

                InAppRouter.handleUri(getActivity(), Uri.parse(coupon.link), null);
            }
        }

    }

    public void startLoading() {
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        // The list's refresh listener is this fragment, set in onCreateView.
        listView.refresh();
    }

    @Override
    public void onRefresh() {
        emptyCoupon.setVisibility(View.GONE);
        uselessCouponView.setVisibility(View.GONE);
        // While a request is running, only the refresh indicator is restarted; otherwise the items
        // are cleared and a new load begins.
        if (loading) {
            listView.startRefresh();
        } else {
            adapter.clearItems();
            loading = true;

            if (arguments != null && type == 2) {
                // Missing argument keys give 0 for the ids and 0.0 for the money.
                couponLoader.checkoutCoupon(arguments.getLong(ACTIVITY_ID_KEY),
                        arguments.getLong(SCHEDULE_ID_KEY),
                        arguments.getLong(TICKET_ID_KEY), arguments.getDouble(MONEY_KEY),
                        new MyCouponLoadCallback(this));

            } else {
                // The useless footer is removed and all load flags are reset, so the footer can be
                // added again after the fresh fetch.
                listView.removeFooterView(footView);
                listLoaded = false;
                uselessLoaded = false;
                footAdded = false;
                loadCoupons();

            }
        }
    }

    @Override
    public void onLoadMore() {
        // Removes the footer before fetching the next page, so it can be re-added below the new
        // rows.
        if (adapter != null & !loading) {
            listView.removeFooterView(footView);
            footAdded = false;
            loadCoupons();
            loading = true;
        }
    }

    /**
     * Sends two requests with page size 15 and the same offset, differing only in the fourth
     * argument (1 or 0) and their callbacks. After a refresh clears the adapter the offset is 0;
     * with 15 rows shown, both requests use 15.
     */
    private void loadCoupons() {

        couponLoader.fetchCoupons(userId, 15, adapter.getCount(), 1, new MyCouponLoadMoreCallback(this));
        couponLoader.fetchCoupons(userId, 15, adapter.getCount(), 0, new MyCouponRefreshCallback(this));

    }

    private ArrayList<Coupon> parseCoupons(JSONObject jsonObject) {
        JSONArray array ;
        ArrayList<Coupon> list = new ArrayList<>();

        try {
            array = jsonObject.getJSONArray(LIST_KEY);
            int cnt = array.length();
            for (int i = 0; i < cnt; i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new Coupon(object));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Lets code outside this class add the private footer through a fragment reference.
     */
    public static void addFooter(MyCouponFragment fragment) {
        fragment.addUselessFooter();
    }

    private void addUselessFooter() {
        // The footer is added only in my-coupon mode, and at most once until footAdded is cleared.
        if (type != TYPE_MY_COUPON || footAdded) {
            return;
        }

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_coupon_foot, listView, false);
        TextView textView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
        textView.setText(R.string.see_useless_coupon);
        textView.setOnClickListener(new UselessCouponClickListener(this));
        // footView is kept in the field so that refresh and load-more can remove it later.
        listView.addFooterView(footView);
        footAdded = true;
        FontManager.applyTypeface(getActivity(), footView);

    }

    @Override
    public String getPageName() {
        return MyCouponFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.coupon_code_et:
                // The cover view appears while the code field is in use; tapping it hides the
                // keyboard.
                couponCover.setVisibility(View.VISIBLE);
                couponCodeEdit.setCursorVisible(true);
                break;
            case R.id.coupon_code_submit:
                submitCouponCode();
                break;
            case R.id.useless_coupon_view:
                startActivity(new Intent(getActivity(), UselessCouponActivity.class));
            case R.id.coupon_cover:
                hideKeyboard();
                couponCodeEdit.setCursorVisible(false);
                break;
        }
    }

    private void submitCouponCode() {
        String couponCode = couponCodeEdit.getText().toString().trim();
        // A code that is empty after trimming only shows a toast, and no request is sent.
        if (couponCode.length() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_insert_coupon_code), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Marks a request as running, so refresh and load-more wait, and disables the submit
        // button while the code is redeemed. The progress dialog goes to the callback along with
        // this fragment.
        loading = true;
        couponCodeSubmit.setEnabled(false);

        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.load_wait));
        pDialog.show();

        couponLoader.convertCoupon(couponCode, new CouponConvertCallback(this, pDialog));
    }

    private void hideKeyboard() {
        couponCover.setVisibility(View.INVISIBLE);
        couponCodeEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(couponCodeEdit.getWindowToken(), 0);
        // Waiting coupons are inserted once and then dropped, so hiding the keyboard again inserts
        // nothing.
        if (hasPendingCoupons) {
            insertCoupons(pendingCoupons);
            hasPendingCoupons = false;
            pendingCoupons = null;
        }
    }

    private void insertCoupons(List<Coupon> coupons) {

        listView.resetFootView();
        listView.startRefresh();
        // An empty list first gets its header, refresh listener and footer back, with 18dp of
        // footer padding and a "no more" state.
        if (adapter.getCount() <= 0) {
            listView.getFirstHeadView().removeAllViews();
            listView.getFirstHeadView().setVisibility(View.VISIBLE);
            listView.getHeadView().setVisibility(View.VISIBLE);
            listView.setOnRefreshListener(this);
            listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(getActivity(), 18.0F));
            listView.setLoadMore(true);
            listView.setFootNoMore(true);
        }
        listView.showEmptyView(false);
        // Going backwards while always inserting at index 0 keeps the given order: [A, B, C]
        // inserts C, then B, then A, and ends up as A, B, C at the top. Each coupon is flagged as
        // new.
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon coupon = coupons.get(i);
            coupon.setInsertNew(true);
            adapter.insertItem(0, coupon);
        }
        listView.refresh();
    }

    /**
     * Posts an "order_coupon_update" event to the app's event bus, with the given coupons as its
     * payload.
     */
    public void sendCouponUpdate(List<Coupon> coupons) {
        BusEvent event = new BusEvent();
        event.name = ORDER_COUPON_UPDATE_ACTION;
        event.payload = coupons;
        EventBus.getInstance().post(event);
    }

}
