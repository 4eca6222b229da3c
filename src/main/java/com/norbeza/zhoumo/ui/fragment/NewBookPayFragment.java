/*
 * Shows an unpaid order, lets the user choose a payment method and pay, and counts down the time
 * before the order lapses. Intent extras supply an order number or order data. onViewCreated loads
 * the order detail from the server, and refreshOrderViews fills the views, preselects the order's
 * pay type and starts the countdown. The timer is kept in CountDownManager under a key built from
 * the order number, and this fragment receives its ticks and finish. Paying runs the chosen
 * payment handler and then verifies the order through payResultHandler. A finished countdown
 * cancels the order instead.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import app.countdown.CountDown;
import app.countdown.CountDownListener;
import app.countdown.CountDownManager;
import app.order.api.OrderRequests;
import app.order.api.OrderPayApi;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.data.Ticket;
import app.pay.PayProcessor;
import app.pay.alipay.AlipayPayHandler;
import app.pay.wxpay.WxPayHandler;
import com.norbeza.zhoumo.pay.uppay.UnionPayUtil;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.lib.util.Analytics;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the pay button and the service tip, as listener of the shared
 * countdown timer, and as listener of pay type changes in the radio group.
 */
public class NewBookPayFragment extends BaseFragment implements View.OnClickListener, CountDownListener, RadioLinearLayout.OnCheckedChangeListener {

    /**
     * Group tag under which the countdown timer is stored in and read back from CountDownManager.
     */
    private static final String ORDER_OVER_TIME_TAG = "order_over_time";
    /**
     * The view fields below are assigned directly by the generated ViewBinder during
     * ButterKnife.bind in onCreateView, so they cannot be private.
     */
    @BindView(R.id.btn_pay_now)
    Button mBtnPayNow;
    @BindView(R.id.cancel_order_tips)
    TextView cancelOrderTips;
    @BindView(R.id.rdg_pay_type)
    RadioLinearLayout mRdgPayType;
    @BindView(R.id.wx_pay_container)
    LinearLayout mWxPayContainer;
    @BindView(R.id.collapsible_container)
    CollapsibleView mCollapsibleInfo;
    @BindView(R.id.booking_ticket_info)
    TextView mBookingTicketInfo;
    @BindView(R.id.booking_play_time)
    TextView mBookingPlayTime;
    @BindView(R.id.ask_tips)
    TextView mAskTips;
    @BindView(R.id.booking_discount)
    TextView mBookingDiscount;
    @BindView(R.id.total_cost)
    TextView mTotalCost;
    @BindView(R.id.booking_freight)
    TextView mBookingFreight;
    @BindView(R.id.book_info)
    LinearLayout mBookInfo;

    int startType;

    /**
     * Set from the arguments in onCreate and replaced by the server's copy when the detail request
     * succeeds. onClick and onCheckedChanged do nothing while it is null.
     */
    OrderInfo orderInfo;

    /**
     * Read from the "order_num" argument, but overwritten in onCreate by the order's own number
     * whenever order data came with the arguments.
     */
    String orderNum;
    String isShop;

    Act act;

    ProgressDialog progressDialog;

    private CountDown countDownTimer;
    /**
     * Key of this order's timer. startPayCountdown sets it to this prefix followed by the order
     * number, and onTick and onFinish react only to callbacks carrying that key.
     */
    private String overTimeFlag = "flag_over_time";

    public static NewBookPayFragment newInstance(Intent intent) {
        // The intent's extras become the fragment arguments as they are. An empty bundle is used
        // when the intent has none, so onCreate always finds arguments.
        Bundle args = intent.getExtras();
        if (args == null) {
            args = new Bundle();
        }
        NewBookPayFragment fragment = new NewBookPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            startType = args.getInt("start_type", 0);
            act = (Act) args.getSerializable("act");
            orderNum = args.getString("order_num");
            isShop = args.getString("is_shop");
            // A serialized order under "order" takes precedence. The "order_info" JSON string is
            // parsed only when that is absent.
            OrderInfo orderInfo = (OrderInfo) args.getSerializable("order");
            if (orderInfo == null) {
                String orderInfoStr = args.getString("order_info");
                if (!TextUtils.isEmpty(orderInfoStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(orderInfoStr);
                        orderInfo = new OrderInfo(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.orderInfo = orderInfo;
            // With order data present, the order's own number wins over "order_num", so the detail
            // request below targets the same order.
            if (this.orderInfo != null) {
                this.orderNum = this.orderInfo.getOrderNum();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_pay_new, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The detail request is the only path that calls refreshOrderViews, so without an order
        // number the views stay unfilled and no countdown starts.
        if (!TextUtils.isEmpty(orderNum)) {
            OrderRequests.getOrderDetail(orderNum, isShop, new ResponseHandler() {
                @Override
                public void handler(ApiRequest request, ApiResponse response) {
                    try {
                        // Any exception from dismissing is swallowed, so a dialog that is missing
                        // or already gone does not stop the response from being handled.
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                    // The fragment may have left its activity while the request ran. Touching
                    // views or getActivity() then is skipped.
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    if (response.hasError()) {
                        Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
                        // A failed detail load closes the whole screen after the toast, because
                        // nothing can be paid without order data.
                        getActivity().finish();
                        return;
                    }
                    // The server response replaces any order data that came from the arguments.
                    orderInfo = new OrderInfo(response.jsonObject);
                    refreshOrderViews();
                }
            });
            // The loading dialog is created after the request is issued, and a failing show() is
            // ignored.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        // The separator line shares the WeChat row's visibility, so it is not left standing alone
        // when that row is hidden.
        View w = view.findViewById(R.id.form_line7);
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
        // The WeChat pay option is offered only when the WeChat app is installed on the device.
        // selectPayType relies on this through isShown.
        if (api.isWXAppInstalled()) {
            mWxPayContainer.setVisibility(View.VISIBLE);
            w.setVisibility(View.VISIBLE);
        } else {
            mWxPayContainer.setVisibility(View.GONE);
            w.setVisibility(View.GONE);
        }

        ViewHelper.setClickListenerOnViews(view, this, new View[]{mBtnPayNow, mAskTips});

        mCollapsibleInfo.setClickListener(new CollapsibleView.OnToggleClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when the panel shows its full content at click time.
                if (mCollapsibleInfo.isCollapsed()) {
                    Analytics.onEvent("pay.order.detail.clicked", new HashMap<String, String>() {{
                        put("order_id", String.valueOf(orderNum));
                    }});
                }
            }
        });
        // The pay-type listener is attached last, after the views are bound and the click
        // listeners are set.
        mRdgPayType.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are forwarded only to a timer this fragment already took from
        // startPayCountdown. Before the order loads, countDownTimer is null and nothing happens.
        if(countDownTimer != null){
            countDownTimer.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(countDownTimer != null){
            countDownTimer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // The timer can outlive this fragment in CountDownManager. Detaching the listener
            // stops it from calling into a destroyed fragment, and a later instance reattaches
            // itself in startPayCountdown.
            countDownTimer.setCountDownListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a UnionPay payment returns through an activity result. The result data goes to
        // UnionPayUtil together with this order's number.
        if (3 == getCheckedPayType()) {
            UnionPayUtil.getInstance(getActivity()).onActivityResult(orderNum, data);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void refreshOrderViews() {
        showBookPeople(orderInfo.getBookInfoList());

        // An Act passed in the arguments is kept, and the order's own Act is used only as a
        // fallback.
        if (act == null) {
            act = orderInfo.getAct();
        }

        Schedule schedule = orderInfo.getSchedule();
        if (schedule != null) {
            mBookingPlayTime.setText(schedule.getDate());
        }

        Ticket ticket = orderInfo.getTicket();
        String ticketInfo = null;
        if (ticket != null) {
            // The ticket line is the ticket name, the price through StringUtils.formatPrice, and
            // the ticket count. Without a ticket, the view keeps its layout text.
            ticketInfo = String.format("%s ￥%s，%d张", ticket.getName(), StringUtils.formatPrice(ticket.getPrice()), orderInfo.getTicketNum());
        }

        if (!TextUtils.isEmpty(ticketInfo)) {
            mBookingTicketInfo.setText(ticketInfo);
        }

        View toggleView = mCollapsibleInfo.getToggleView();
        // The cost and discount labels sit inside the collapsible panel's toggle view, not in the
        // fragment layout, so they are looked up here on each refresh.
        TextView costView = (TextView) ButterKnife.findById(toggleView, R.id.cost);
        TextView discountView = (TextView) ButterKnife.findById(toggleView, R.id.discount);
        costView.setText(String.format("￥%s", StringUtils.formatPrice(orderInfo.getCost())));
        if (ticket != null && orderInfo != null) {
            // This is the raw product of price and ticket count, not passed through formatPrice.
            mTotalCost.setText("商品总价 ￥" + ticket.getPrice() * orderInfo.getTicketNum());
        }
        // Consume type 3 is the only case with a freight line. The discount label then shows the
        // formatted freight through R.string.include_freight, and for other types it is left
        // untouched.
        int consumeType = orderInfo.getConsume().getType();
        if (consumeType == 3) {
            mBookingFreight.setVisibility(View.VISIBLE);
            mBookingFreight.setText("运费 ￥" + orderInfo.getConsume().getFreight());
            discountView.setText(getString(R.string.include_freight, StringUtils.formatPrice(orderInfo.getConsume().getFreight())));
        } else {
            mBookingFreight.setVisibility(View.GONE);
        }

        double groupDiscount = orderInfo.getDiscount();
        boolean hasGroupDiscount = groupDiscount > 0;
        // The coupon amount is a string. A missing coupon or an empty amount counts as 0, so
        // hasCouponDiscount is false.
        double couponDiscountAmount = Double.valueOf(orderInfo.getCoupon() == null ? "0"
                : TextUtils.isEmpty(orderInfo.getCoupon().getAmount()) ? "0" : orderInfo.getCoupon().getAmount());
        boolean hasCouponDiscount = couponDiscountAmount > 0;

        if (!hasCouponDiscount && !hasGroupDiscount) {
            mBookingDiscount.setVisibility(View.GONE);
        } else {
            mBookingDiscount.setVisibility(View.VISIBLE);
            // Only one discount is shown, and a group discount wins over a coupon. With a group
            // discount of 5.0 and a coupon of "10", the line uses R.string.discount with 5.0 and
            // the coupon is not shown. The amount is the raw double, not passed through
            // formatPrice.
            mBookingDiscount.setText(String.format("%s -￥%s", getString(hasGroupDiscount ? R.string.discount : R.string.my_coupon)
                    , hasGroupDiscount ? groupDiscount : couponDiscountAmount));
        }

        // Preselects the pay type stored on the order, so the radio group matches the server's
        // choice.
        selectPayType(orderInfo.getPayType());


        String serviceNumber = orderInfo.getServiceNumber();
        String serviceContent = orderInfo.getServiceContent();
        // The service number is highlighted in blue at its first occurrence in the service
        // content. The content must contain the number, because index -1 gives setSpan an invalid
        // range.
        int index = serviceContent.indexOf(serviceNumber);
        SpannableString spanText = new SpannableString(serviceContent);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), index, index + serviceNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mAskTips.setText(spanText);
        // The countdown starts last, once all order views are filled.
        startPayCountdown();
    }

    /**
     * Rebuilds the booking rows from scratch on each call. A person with nested values gets one
     * row per nested entry and a hidden row of its own. A plain person gets a single "name:value"
     * row.
     */
    private void showBookPeople(ArrayList<PersonInfo> people) {
        mBookInfo.removeAllViews();
        if (!people.isEmpty()) {
            for (PersonInfo person : people) {
                View personInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_people, mBookInfo, false);
                TextView bookInfoText = (TextView) personInfoView.findViewById(R.id.item_book_info);
                // For a nested entry "Child" with sub-values A=1 and B=2, the loop below builds
                // the row "Child: A:1,B:2". These child rows are added before the parent's hidden
                // row.
                if (person.bookPeopleValue.size() > 0) {
                    bookInfoText.setVisibility(View.GONE);
                    for (PersonInfo personInfo : person.bookPeopleValue) {
                        View childInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_people, mBookInfo, false);
                        TextView childInfoText = (TextView) childInfoView.findViewById(R.id.item_book_info);
                        ArrayList<PersonInfo> bookPeopleValue = personInfo.bookPeopleValue;
                        StringBuilder sb = new StringBuilder();
                        sb.append(personInfo.name).append(": ");
                        for (int i = 0, size = bookPeopleValue.size(); i < size; i++) {
                            PersonInfo info2 = bookPeopleValue.get(i);
                            sb.append(info2.name).append(":").append(info2.value);
                            // A comma goes between the pairs but not after the last one.
                            if (i != bookPeopleValue.size() - 1) {
                                sb.append(",");
                            }
                        }
                        childInfoText.setText(sb);
                        mBookInfo.addView(childInfoView);
                    }
                } else {
                    bookInfoText.setVisibility(View.VISIBLE);
                    String text = String.format("%s:%s", person.name, person.value);
                    bookInfoText.setText(text);
                }
                mBookInfo.addView(personInfoView);
            }
        }

    }

    private void selectPayType(int type) {
        // The current check is cleared first, so an unknown type, such as 0, leaves no method
        // selected.
        mRdgPayType.clearChecked(false);
        switch (type) {
            case 1:
                mRdgPayType.check(R.id.alipay_container, false);
                break;
            case 2:
                // WeChat is chosen only when its row is visible on screen. When onViewCreated hid
                // the row because WeChat is not installed, Alipay is checked instead.
                if (mWxPayContainer.isShown()) {
                    mRdgPayType.check(R.id.wx_pay_container, false);
                } else {
                    mRdgPayType.check(R.id.alipay_container, false);
                }
                break;
            case 3:
                mRdgPayType.check(R.id.union_pay_container, false);
                break;
        }
    }


    private void startPayCountdown() {

        // Status 1 means the order is still waiting for payment. The server's remaining time is in
        // seconds.
        boolean isWaitingForPay = orderInfo.getStatus() == 1;
        long remainSeconds = Long.valueOf(orderInfo.getPayLiveTime());

        // An order with no time left, or one no longer waiting, is treated as expired. A dialog
        // closes the activity, an "order_cancel" event is posted, and no timer starts.
        if (remainSeconds <= 0 || !isWaitingForPay) {
            CustomDialog dialog = new CustomDialog();
            dialog.setMessage("很遗憾，您的订单超时未支付被取消");
            dialog.setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            dialog.show(getFragmentManager());

            BusEvent event = new BusEvent();
            event.name = "order_cancel";
            EventBus.getInstance().post(event);
            return;
        }

        // Timers live in CountDownManager under ORDER_OVER_TIME_TAG and overTimeFlag, so a running
        // timer is reused with this fragment as its listener. Only a new timer (none kept, or the
        // kept one finished) runs from the server's remaining seconds and shows its first text
        // here, before any tick arrives.
        overTimeFlag = "flag_over_time" + orderNum;
        countDownTimer = CountDownManager.getInstance().get(ORDER_OVER_TIME_TAG, overTimeFlag);
        if (countDownTimer == null || countDownTimer.isFinished()) {
            countDownTimer = new CountDown(overTimeFlag, this, remainSeconds * 1000L, CountDown.DEFAULT_INTERVAL);
            CountDownManager.getInstance().put(ORDER_OVER_TIME_TAG, countDownTimer);
            showRemainingTime(remainSeconds);
            countDownTimer.start();
        } else {
            countDownTimer.setCountDownListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both clickable views do nothing until the order has loaded.
        if (orderInfo != null) {
            if (id == R.id.ask_tips) {
                Analytics.onEvent("pay.servicer.clicked", new HashMap<String, String>() {{
                    put("order_id", orderNum);
                }});
                // The number is captured as final because the dial button's listener runs after
                // this method returns. It dials through ACTION_DIAL, which only opens the dialer.
                final String serviceNumber = orderInfo.getServiceNumber();
                CustomDialog dialog = new CustomDialog();
                dialog.setMessage(getString(R.string.call_service_text) + serviceNumber);
                dialog.setMessageGravity(android.view.Gravity.CENTER);
                dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + serviceNumber));
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), null);
                dialog.show(getFragmentManager());

            } else if (id == R.id.btn_pay_now) {

                Analytics.onEvent("pay.pay.clicked", new HashMap<String, String>() {{
                    put("order_id", String.valueOf(orderNum));
                }});

                final int payType = getCheckedPayType();
                // The button is disabled to block a second payment. A payment listener re-enables
                // it on cancel or failure, and payResultHandler re-enables it after verification.
                v.setEnabled(false);
                // An order costing nothing skips every payment SDK. It is verified directly with
                // an empty trade number and pay type 1.
                if (orderInfo.getCost() <= 0) {
                    // Status moves to 2 before confirmation, so onTick stops updating the
                    // countdown text once payment is under way.
                    orderInfo.setStatus(2);
                    OrderPayApi.verifyOrder(orderInfo.getOrderNum(), "", 1, payResultHandler);
                    return;
                }

                v.setEnabled(false);

                // The listener branches below differ only in the pay type and in the trade number
                // sent to verifyOrder.
                if (payType == 1) {

                    new AlipayPayHandler(getActivity()).performPay(orderInfo.getOrderNum(), 1, new PayProcessor.PayListener() {
                        @Override
                        public void onSuccess(String orderNum, String tradeNo) {

                            orderInfo.setStatus(2);
                            OrderPayApi.verifyOrder(orderNum, tradeNo, 1, payResultHandler);
                        }

                        @Override
                        public void onCancel(String orderNum) {
                            mBtnPayNow.setEnabled(true);
                        }

                        @Override
                        public void onFailure(String orderNum, final String errorMessage) {
                            mBtnPayNow.setEnabled(true);
                            final CustomDialog dialog = new CustomDialog();
                            dialog.setMessage(errorMessage);
                            dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager());
                        }
                    });

                } else if (payType == 2) {

                    // 微信支付
                    WxPayHandler.getInstance(getActivity()).performPay(orderInfo.getOrderNum(), 2, new PayProcessor.PayListener() {
                        @Override
                        public void onSuccess(String orderNum, String tradeNo) {

                            orderInfo.setStatus(2);
                            // The WeChat path sends an empty trade number to verifyOrder. The
                            // Alipay and UnionPay paths pass the one they receive.
                            OrderPayApi.verifyOrder(orderNum, "", 2, payResultHandler);
                        }

                        @Override
                        public void onCancel(String orderNum) {
                            mBtnPayNow.setEnabled(true);
                        }

                        @Override
                        public void onFailure(String orderNum, final String errorMessage) {
                            mBtnPayNow.setEnabled(true);
                            final CustomDialog dialog = new CustomDialog();
                            dialog.setMessage(errorMessage);
                            dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager());
                        }
                    });
                } else if (payType == 3) {
                    UnionPayUtil.getInstance(getActivity()).performPay(orderInfo.getOrderNum(), 3, new PayProcessor.PayListener() {
                        @Override
                        public void onSuccess(String orderNum, String tradeNo) {

                            orderInfo.setStatus(2);
                            OrderPayApi.verifyOrder(orderNum, tradeNo, 3, payResultHandler);
                        }

                        @Override
                        public void onCancel(String orderNum) {
                            mBtnPayNow.setEnabled(true);
                        }

                        @Override
                        public void onFailure(String orderNum, final String errorMessage) {
                            mBtnPayNow.setEnabled(true);
                            final CustomDialog dialog = new CustomDialog();
                            dialog.setMessage(errorMessage);
                            dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager());
                        }
                    });
                } else {
                    // With no method checked, the button stays disabled, because nothing here
                    // re-enables it.
                    ToastUtils.showToast(getActivity(), "暂不支持");
                }
            }
        }
    }

    // 1: alipay, 2: wechat pay, 3: union pay, 0: none checked
    private int getCheckedPayType() {
        // Maps the checked container id to the pay type used by selectPayType and
        // onActivityResult. An unmatched id gives 0.
        int payType = 0;
        int payContainer = mRdgPayType.getCheckedChildId();
        switch (payContainer) {
            case R.id.wx_pay_container:
                payType = 2;
                break;
            case R.id.alipay_container:
                payType = 1;
                break;
            case R.id.union_pay_container:
                payType = 3;
                break;
        }
        return payType;
    }

    /**
     * Shared by every payment path and by the zero-cost path to handle the server's verification
     * of the payment.
     */
    ResponseHandler payResultHandler = new ResponseHandler() {
        @Override
        public void handler(ApiRequest request, ApiResponse response) {
            // If the fragment is gone, the response is dropped, and the button and screen are not
            // touched.
            if (!isAdded() || isDetached()) {
                return;
            }
            // The button is re-enabled on both outcomes, so after an error the user can try again.
            mBtnPayNow.setEnabled(true);
            if (response.hasError()) {
                Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                // The verified order from the response is posted as "order_info_update" for other
                // screens. The success page then opens with this order's number, and the pay
                // screen closes.
                OrderInfo order = new OrderInfo(response.jsonObject);
                BusEvent event = new BusEvent();
                event.name = "order_info_update";
                event.payload = order;
                EventBus.getInstance().post(event);

                Intent intent = new Intent(getActivity(), ZMReactActivity.class);
                HashMap<String, Object> map = new HashMap<>();
                map.put("path", "orderSuccess");
                map.put("orderNum", orderNum);
                intent.putExtra("params", map);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    @Override
    public void onStart(String type) {

    }

    @Override
    public void onCancel(String type) {

    }

    @Override
    public void onTick(String type, long millis) {
        // Integer division drops the remainder, so 59999 ms shows as 59 seconds.
        long seconds = millis / 1000;
        if (type.equals(overTimeFlag)) {
            // Once payment is under way, the status is no longer 1, so the text stops changing
            // while the timer keeps running.
            if(orderInfo.getStatus() == 1){
                showRemainingTime(seconds);
            }
        }
    }

    @Override
    public void onFinish(String type) {
        // The text drops to zero for any finished timer, but only this order's timer triggers the
        // cancel request below.
        showRemainingTime(0);
        if (type.equals(overTimeFlag)) {
            // The order is cancelled on the server when its payment time runs out. Both success
            // and error end in the same non-cancelable dialog, which closes the activity.
            OrderRequests.cancelOrder(orderNum, 1, new ResponseHandler() {
                @Override
                public void handler(ApiRequest request, ApiResponse response) {
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    CustomDialog dialog = new CustomDialog();
                    dialog.setCancelable(false);
                    if (response.hasError()) {
                        dialog.setMessage(response.errorMessage);
                    } else {
                        // Other screens get the new status 0 for this order number through
                        // "order_item_status_change", and only when the cancel succeeded.
                        Map<String, Object> params = new HashMap<>();
                        params.put("order_num", orderNum);
                        params.put("status", 0);
                        BusEvent event = new BusEvent("order_item_status_change");
                        event.payload = params;
                        EventBus.getInstance().post(event);

                        dialog.setMessage("很遗憾，您的订单超时未支付被取消");
                    }
                    dialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    dialog.show(getFragmentManager());

                    // "order_cancel" is posted whether or not the cancel request succeeded.
                    BusEvent event = new BusEvent();
                    event.name = "order_cancel";
                    EventBus.getInstance().post(event);
                }
            });
        }
    }


    private void showRemainingTime(long remainingSeconds) {
        // Timer ticks can arrive after the fragment has left its activity. Reading resources then
        // is skipped.
        if (!isAdded() || isDetached()) {
            return;
        }

        long hour = 0;
        long minute = 0;
        long second = 0;
        // Splits the seconds into hours, minutes and seconds. For example, 3725 gives 1 hour 2
        // minutes 5 seconds, and 125 gives 0 hours, 2 minutes and 5 seconds.
        hour = remainingSeconds / 3600;
        minute = remainingSeconds % 3600 / 60;
        second = remainingSeconds % 3600 % 60;

        if (cancelOrderTips != null) {
            // Leading zero units are left out. With 125 seconds, the text shows only minutes and
            // seconds, and below a minute, only seconds.
            if (hour != 0) {
                cancelOrderTips.setText(String.format(getResources().getString(R.string.book_pay_tips), String.format("%d小时%d分钟%d秒", hour, minute, second)));
            } else {
                if (minute != 0) {
                    cancelOrderTips.setText(String.format(getResources().getString(R.string.book_pay_tips), String.format("%d分钟%d秒", minute, second)));
                } else {
                    cancelOrderTips.setText(String.format(getResources().getString(R.string.book_pay_tips), String.format("%d秒", second)));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
        // Changes made before the order loads are accepted without any check.
        if (orderInfo == null) {
            return;
        }
        boolean canChangePayType = orderInfo.isWap();
        // When the order does not allow changing the pay type, or it is a wap order, the user's
        // choice is reverted to the order's stored pay type and the server's tip is shown.
        if (!orderInfo.isPayTypeChangeable() || canChangePayType) {
            selectPayType(orderInfo.getPayType());
            ToastUtils.showToast(getActivity(), orderInfo.getChangePaytypeTip());
        }
    }
}
