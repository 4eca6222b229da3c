/*
 * Shows an order that is waiting for payment. It reads the order number from the launching intent
 * and adds a NewBookPayFragment to the fragment holder. When the screen is opened from the order
 * list, the action bar's right button becomes a cancel button. Pressing it asks for confirmation
 * and sends the cancel request. On success it posts two EventBus events and shows a result dialog
 * whose button closes the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import app.order.api.OrderRequests;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.NewBookPayFragment;
import com.norbeza.lib.util.Analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPayActivity extends BaseActionBarActivity implements OnClickListener {

	public static final int DEFAULT_FLAG = 1;

	/**
	 * Set only when the is_orderlist extra is exactly 1; it decides whether the cancel button is
	 * shown.
	 */
	boolean fromOrderList;
	/**
	 * Stays null when there is no intent, no order_num extra and no readable order. Analytics then
	 * logs the text "null", and the cancel request receives null.
	 */
	String orderNum;
	TextView cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_holder);
		initActionBar();
		View view = getActionBarView();
		((TextView) ButterKnife.findById(view, R.id.bar_title)).setText(R.string.book_wait_pay);
		cancelButton = (TextView) ButterKnife.findById(view, R.id.bar_right);
		cancelButton.setVisibility(View.GONE);
		ViewUtil.setClickListeners(view, this, new int[] { R.id.bar_right });
		Intent intent = getIntent();
		if (intent != null) {
			fromOrderList = intent.getIntExtra("is_orderlist", 0) == 1;
			orderNum = intent.getStringExtra("order_num");
			// A serialized OrderInfo takes priority, and the order_info JSON string is parsed only
			// when it is absent. A parse failure leaves orderInfo null, so the order_num extra
			// stays in use.
			OrderInfo orderInfo = (OrderInfo) intent.getSerializableExtra("order");
			if (orderInfo == null) {
				String temp = intent.getStringExtra("order_info");
				if (!TextUtils.isEmpty(temp)) {
					try {
						JSONObject object = new JSONObject(temp);
						orderInfo = new OrderInfo(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// When an order object was found, its own number overrides the order_num extra.
			if (orderInfo != null) {
				orderNum = orderInfo.getOrderNum();
			}
		}
		showPayFragment();
	}

	/**
	 * The UnionPay plugin answers the activity that started it, with a request code of its own;
	 * the pay fragment reads that result, so it is handed on (fragment request codes are already).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library puts a fragment's index in the upper 16 bits of codes started from
		// fragments, and this check skips those codes. For example, code 10 gives 10 & 0xffff0000
		// = 0 and is passed to every fragment, while 0x0001000A is not.
		if ((requestCode & 0xffff0000) == 0) {
			for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void showPayFragment() {
		NewBookPayFragment bookFragment = NewBookPayFragment.newInstance(getIntent());
		if (fromOrderList) {
			showCancelButton();
		}
		// Checking the holder, rather than savedInstanceState, keeps a restored fragment from
		// being doubled after recreation, though newInstance is still called each time.
		if (bookFragment != null && getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder) == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.layout_fragment_holder, bookFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	private void showCancelButton() {
		cancelButton.setText(R.string.order_cancel_text);
		cancelButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the right bar button is registered with this listener in onCreate.
		if (R.id.bar_right == v.getId()) {
			Analytics.trackEvent("pay.order.cancle.clicked", new HashMap<String, String>() {
				{
					put("order_id", orderNum + "");
				}
			});
			final CustomDialog customDialog = new CustomDialog();
			customDialog.setMessage("确认取消订单？");
			customDialog.setPositiveButton("是", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("order.cancel.commit", new HashMap<String, String>() {
						{
							put("order_id", orderNum + "");
						}
					});
					OrderRequests.cancelOrder(orderNum, 0, new ResponseHandler() {
						@Override
						public void handler(ApiRequest method, ApiResponse ret) {
							// The response can arrive after the user has left, so the handler does
							// nothing once the activity is finishing.
							if (!isFinishing()) {
								if (ret.hasError()) {
									Toast.makeText(BookPayActivity.this, ret.errorMessage, Toast.LENGTH_SHORT).show();
								} else {

									// The payload carries the order number and status 0 so that
									// listeners know which order changed.
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("order_num", orderNum);
									map.put("status", 0);
									BusEvent event = new BusEvent("order_item_status_change");
									event.payload = map;
									EventBus.getInstance().post(event);

									final CustomDialog cancelResultDialog = new CustomDialog();
									cancelResultDialog.setMessage("取消订单成功");
									cancelResultDialog.setPositiveButton("确定", new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									});
									// finish is deferred to the dialog button, so the screen stays
									// open until the user confirms the message.
									cancelResultDialog.show(getSupportFragmentManager());

									// This second event has no payload and is posted right after
									// the status change, before the user dismisses the dialog.
									BusEvent refreshEvent = new BusEvent();
									refreshEvent.name = "order_cancel";
									EventBus.getInstance().post(refreshEvent);

								}
							}
						}
					});
				}
			});
			customDialog.setNegativeButton("否", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The negative button only logs the choice; no request is sent.
					Analytics.trackEvent("order.cancel.cancel", new HashMap<String, String>() {
						{
							put("order_id", orderNum + "");
						}
					});
				}
			});
			customDialog.show(getSupportFragmentManager());
		}
	}
}
