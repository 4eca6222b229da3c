/*
 * Lets the user pick a discount for a booking and hands the choice back to the screen that started
 * it. onCreate reads the price, count, current discount id and amount from the launching intent,
 * shows a progress dialog and requests the available discounts through OrderRequests, with this
 * activity as the ResponseHandler. handler parses the returned "list" and marks a discount
 * unavailable when its pay limits name a type outside VALID_PAY_TYPES, or pay type 2 while WeChat
 * is not installed, then fills the adapter. onBackPressed reports discount, money and discountId
 * back as the result.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Discount;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;
import app.ui.listeners.DiscountItemClickListener;
import app.adapter.DiscountAdapter;
import app.order.api.OrderRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActionBarActivity implements ResponseHandler {

    /**
     * These keys are used both to read the incoming extras in onCreate and to write the result in
     * onBackPressed, so a caller gets its own money and id back unless they are changed in
     * between.
     */
    public static final String EXTRA_DISCOUNT_MONEY = "discount:money";
    public static final String EXTRA_DISCOUNT_ID = "discount:id";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_DISCOUNT_OBJECT = "discount:object";
    /**
     * A discount whose pay limits name any type not in this list is set unavailable in handler,
     * whatever its other limits are.
     */
    public static final List<Integer> VALID_PAY_TYPES = Arrays.asList(1, 2, 3);
    public DiscountAdapter adapter;
    public ProgressDialog progressDialog;
    public double price;
    public double money;
    public int count;
    public Discount discount;
    /**
     * onCreate overwrites this with Bundle.getLong, which yields 0 rather than -1 when the extra
     * is absent.
     */
    public long discountId = -1;
    /**
     * Stays true until onCreate asks the WeChat SDK; handler reads it to decide whether discounts
     * limited to pay type 2 stay available.
     */
    public boolean wechatInstalled = true;

    @Override
    public void onBackPressed() {
        // Back is the only path here that sets a result, and it always reports RESULT_OK, so the
        // caller receives the current selection even when the user just leaves.
        Intent result = new Intent();
        // The object is only present once handler matched discountId or setDiscount was called;
        // money and id are always added.
        if (discount!=null){
            result.putExtra(EXTRA_DISCOUNT_OBJECT, discount);
        }
        result.putExtra(EXTRA_DISCOUNT_MONEY, money);
        result.putExtra(EXTRA_DISCOUNT_ID, discountId);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        setActionBarTitle(R.string.use_discount_text);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final ListView listView = (ListView) findViewById(R.id.list_coupon);

        // Without extras nothing below can be read, so the screen finishes and returns before
        // building the list.
        if ((this.getIntent()==null)||(this.getIntent().getExtras()==null)){
            ToastUtils.showToast(getApplication(), "数据异常，获取信息失败！");
            finish();
            return;
        }

        // Missing keys read as 0; these four values are only passed on to openBooking.
        long activityId = this.getIntent().getExtras().getLong("activity_id");
        long scheduleId = this.getIntent().getExtras().getLong("schedule_id");
        long ticketId = this.getIntent().getExtras().getLong("ticket_id");
        double bookingMoney = this.getIntent().getExtras().getDouble("money");
        // The API object serves only to ask whether the WeChat app is installed, which is why no
        // app id is given.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        progressDialog = new ProgressDialog(DiscountActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        // The dialog is shown before the request starts; handler dismisses it on every response.
        progressDialog.show();
        wechatInstalled = api.isWXAppInstalled();
        //获取折扣信息
        price = this.getIntent().getExtras().getDouble(EXTRA_PRICE);
        count = this.getIntent().getExtras().getInt(EXTRA_COUNT);
        discountId = this.getIntent().getExtras().getLong(EXTRA_DISCOUNT_ID);
        money = this.getIntent().getExtras().getDouble(EXTRA_DISCOUNT_MONEY);
        // The adapter receives price and count at construction, and setSelectedId marks the
        // current choice before any items arrive.
        adapter = new DiscountAdapter(this, price, count);
        adapter.setSelectedId(discountId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DiscountItemClickListener(this));

        //拉取折扣信息
        openBooking(activityId, scheduleId, ticketId, bookingMoney);
    }


    public final void openBooking(long activityId, long scheduleId, long ticketId, double money) {
        // Passing this as the handler routes the response to handler() below.
        OrderRequests.getMarketing(activityId,scheduleId,ticketId,money, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Dismissed before the finishing and error checks so the dialog never outlives the
        // request.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isFinishing()){
            return;
        }

        // finish without setResult leaves the caller with RESULT_CANCELED.
        if (response.hasError()) {
            ToastUtils.showToast(this, response.errorMessage);
            finish();
            return;
        }

        JSONObject json = response.jsonObject;
        // datas holds every parsed discount; displayDatas receives the same objects after the
        // availability checks, and none are dropped.
        List<Discount> datas = new ArrayList<Discount>();
        List<Discount> displayDatas = new ArrayList<Discount>();
        try {
            // getJSONArray throws when "list" is missing, which skips to the catch and leaves the
            // adapter untouched.
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                Discount discount = new Discount(jsonObject);
                datas.add(discount);
            }
            for (Discount discount : datas) {
                // If several entries share the id, the last one wins; if none matches,
                // this.discount keeps its earlier value, which is null on first load.
                if (discountId==discount.getId()){
                    this.discount = discount;
                }
                //判断支付类型是否可用
                List<Discount.PayLimit> payLimits = discount.getPayLimits();
                // Discounts with null or empty pay limits keep the availability they were parsed
                // with. Limits are only ever used to clear availability, so one bad limit
                // suffices: limits [2, 5] mark it unavailable through 5 even with WeChat
                // installed.
                if (payLimits!=null && !payLimits.isEmpty()){
                    for (Discount.PayLimit payLimit:payLimits){
                        if (VALID_PAY_TYPES.contains(payLimit.getPay_type())){
                            //需要验证微信
                            if (payLimit.getPay_type()==2){
                                //没有安装微信
                                if (!wechatInstalled){
                                    discount.setAvailable(0);
                                }
                            }
                        }else {
                            //支付类型不可用
                            discount.setAvailable(0);
                        }
                    }
                }
                displayDatas.add(discount);
            }
            // The adapter receives the whole list at once, only after every entry was checked.
            adapter.replaceItems(displayDatas);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "数据异常，获取信息失败！");
        }
    }


    /**
     * onBackPressed reads these fields directly, so values changed through these setters are what
     * the caller receives.
     */
    public final long getDiscountId() {
        return discountId;
    }

    public final void setDiscountId(long discountId) {
        this.discountId = discountId;
    }

    public final boolean isWechatInstalled() {
        return wechatInstalled;
    }

    public final void setWechatInstalled(boolean wechatInstalled) {
        this.wechatInstalled = wechatInstalled;
    }

    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final Discount getDiscount() {
        return discount;
    }

    public final void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public final double getPrice() {
        return price;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final double getMoney() {
        return money;
    }

    public final void setMoney(double money) {
        this.money = money;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

}
