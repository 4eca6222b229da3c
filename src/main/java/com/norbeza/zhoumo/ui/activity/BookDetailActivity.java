/*
 * Shows one booked order. It reads an order id, or a serialized order whose id takes precedence,
 * from the launch intent, requests the order detail through OrderApi, and fills the page from the
 * returned OrderInfo in refreshOrderView. onResponse receives the results of several request
 * methods and dispatches on the method name: detail, cancel, verify-code and delete. The label
 * that showOperateButton puts on the main operate button later picks which confirm dialog opens,
 * and it also picks the status reported back through setOrderResult. While the page is shown,
 * review changes arrive over the event bus and trigger a re-render.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.Analytics;
import com.norbeza.lib.util.Util;
import app.util.DisplayUtils;
import com.norbeza.lib.util.TabSwitcher;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import app.qrcode.QrCodeEncoder;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderApi;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.ui.adapter.ImageGridAdapter;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.widget.ExpandableGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BookDetailActivity extends BaseActionBarActivity implements
		View.OnClickListener, ApiListener, EventListener {

	/**
	 * Result code passed to setResult by setOrderResult, together with the order id and the
	 * current status field.
	 */
	public final static int RESULT_ORDER_CHANGED = 11;
	/**
	 * Action bar titles by position; within this class only the first entry is ever applied, as
	 * the initial title in onCreate.
	 */
	public static final String[] titles = { "订单详情", "预订成功", "支付成功", "等待付款" };
	@Bind(R.id.order_form_id)
	TextView mFormId;
	@Bind(R.id.order_form_create_time)
	TextView mCreateTime;
	@Bind(R.id.shop_name)
	TextView mShopName;
	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.layout_consume)
	View mConsumeContainer;
	@Bind(R.id.layout_ticket)
	View mTicketContainer;
	@Bind(R.id.layout_price)
	View mPriceContainer;
	@Bind(R.id.layout_count)
	View mCountContainer;
	@Bind(R.id.layout_discount)
	View mDiscountContainer;
	@Bind(R.id.layout_zhoumo_coupon)
	View mCouponContainer;
	@Bind(R.id.layout_cost)
	View mCostContainer;
	@Bind(R.id.layout_order_other_operate)
	View mOtherOperateContainer;
	@Bind(R.id.btn_order_operate)
	Button mBtnOrderOperate;
	@Bind(R.id.ask_tips)
	TextView mAskTips;
	@Bind(R.id.btn_send_code)
	Button btnSendCode;
	@Bind(R.id.order_review_button)
	Button btnReview;
	@Bind(R.id.qr_code)
	ImageView mQRCodeImage;
	@Bind(R.id.review_content)
	TextView mComment;
	@Bind(R.id.review_layout)
	View mReviewView;
	@Bind(R.id.review_empty)
	TextView mReviewEmpty;
	@Bind(R.id.act_map)
	ImageView mActMap;
	@Bind(R.id.subtitle)
	TextView mPoiName;
	@Bind(R.id.play_time)
	TextView mPlayTime;
	@Bind(R.id.order_status)
	TextView mOrderStatus;
	@Bind(R.id.ticket_name_and_count)
	TextView mTicketNameAndCount;
	@Bind(R.id.act_address)
	TextView mPoiAddress;
	@Bind(R.id.consume_name)
	TextView mConsumeName;
	@Bind(R.id.cover)
	ImageView mCover;
	@Bind(R.id.consume_tips1)
	TextView mFirstConsumeTips;
	@Bind(R.id.consume_tips2)
	TextView mSecondConsumeTips;
	@Bind(R.id.consume_content)
	TextView mConsumeContent;
	@Bind(R.id.layout_act_detail)
	View mActDetail;
	@Bind(R.id.layout_order_user_info)
	LinearLayout mUserForm;
	@Bind(R.id.btn_call_shop)
	Button mBtnCallShop;
	@Bind(R.id.ticket)
	TextView mTicket;
	@Bind(R.id.price)
	TextView mPrice;
	@Bind(R.id.count)
	TextView mCount;
	@Bind(R.id.cost)
	TextView mCost;
	@Bind(R.id.discount)
	TextView mDiscount;
	@Bind(R.id.coupon)
	TextView mCoupon;
	@Bind(R.id.pay_type_text)
	TextView mPayTypeText;
	@Bind(R.id.layout_pay_type)
	View mPayTypeContainer;
	@Bind(R.id.divider_order_user_info)
	View mOrderUserDivider;

	@Bind(R.id.gridView_img)
	ExpandableGridView mReviewGrid;

	/**
	 * Title and right-hand text views found inside the custom action bar view, not bound by
	 * ButterKnife; barRightText toggles between the complaint and my-complaint labels.
	 */
	TextView titleView;
	TextView barRightText;
	/**
	 * Replaced each time a request starts (detail load or verify-code send), so onResponse and
	 * onDestroy only ever dismiss the most recent dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * Passed unchanged to the detail request; on back navigation from a push, the exact value "1"
	 * selects the second tab branch.
	 */
	String isShop;
	/**
	 * -1 means no id was supplied, in which case no detail request is made and the page stays
	 * unfilled.
	 */
	long orderId;
	/**
	 * Updated from each detail response and after a successful cancel; setOrderResult sends it
	 * back to the caller. refreshOrderView uses its own local copy instead.
	 */
	int status;
	boolean fromPush;

	int startType;

	String pendingText = "";
	/**
	 * Null until either the intent's order_info JSON parses or the first detail response arrives;
	 * onClick ignores every click while it is null.
	 */
	OrderInfo orderInfo;

	/**
	 * Reads the extras, wires the action bar and click targets, then starts the detail request
	 * only when an order id is known.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		ButterKnife.bind(this);
		if (getIntent() != null) {
			startType = getIntent().getIntExtra("start_type", 0);
			orderId = getIntent().getLongExtra("order_id", -1);
			isShop = getIntent().getStringExtra("is_shop");
			fromPush = getIntent().getBooleanExtra("isPush", false);
			// A parse failure is only logged, leaving orderInfo null, so the id from the order_id
			// extra is still used.
			String infoString = getIntent().getStringExtra("order_info");
			if (!TextUtils.isEmpty(infoString)) {
				try {
					JSONObject object = new JSONObject(infoString);
					orderInfo = new OrderInfo(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// When a serialized order was supplied, its id overrides the order_id extra, so the
			// detail request always targets the order that was passed in.
			if (null != orderInfo) {
				orderId = orderInfo.getId();
			}
		}

		initActionBar();
		View contentView = getSupportActionBar().getCustomView();
		titleView = (TextView) ButterKnife
				.findById(contentView, R.id.bar_title);
		titleView.setText(titles[0]);
		barRightText = (TextView) ButterKnife.findById(contentView,
				R.id.bar_right);

		ViewUtil.setClickListeners(contentView, this, new int[] { R.id.bar_right });
		ViewHelper.setActivityClickListenerOnViews(this, this, new View[] { mBtnOrderOperate, mAskTips, btnSendCode, btnReview,
				mReviewView, mBtnCallShop, mActDetail, mActMap });
		// The review row starts hidden; showReview makes it visible once a review exists.
		mReviewView.findViewById(R.id.img_open)
				.setVisibility(View.VISIBLE);
		mReviewView.setVisibility(View.GONE);

		mPoiName.setTextColor(getResources().getColor(R.color.main_tips2));
		findViewById(R.id.ic_open).setVisibility(View.VISIBLE);
		if (orderId != -1) {
			OrderApi.getOrderDetail(orderId, isShop, this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
			// The show call is wrapped because showing a dialog can throw if the window is not in
			// a usable state; any exception is swallowed and loading simply proceeds without the
			// spinner.
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}
		mQRCodeImage.setOnClickListener(new QrCodeClickListener(this));
	}

	/**
	 * Renders the given content into a larger QR image inside a title-less dialog with a
	 * transparent window background, using the same URL-or-encode rule as loadQrImage.
	 */
	public void showQrCodeDialog(final String content) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_qrcode);
		ImageView qrcode = (ImageView) dialog.findViewById(R.id.qrcode);
		loadQrImage(qrcode, content);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
	}

	/**
	 * Dismisses a still-showing progress dialog before the window goes away, then releases the
	 * ButterKnife bindings.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	/**
	 * Every response first dismisses the progress dialog. The dismiss call is wrapped, which also
	 * absorbs the case where no dialog was ever created, for example when no order id was given.
	 * Each branch skips UI work once the activity is finishing.
	 */
	@Override
	public void onResponse(ApiParams request, ApiResponse response) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}

		if ("order.detail".equalsIgnoreCase(request.getMethod())) {

			if (!isFinishing()) {
				// A detail error is shown twice, as a short toast and as an alert; the page keeps
				// whatever it showed before.
				if (response.isError()) {
					Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();

					Util.showAlert(this, response.errorMessage, true);

				} else {

					OrderInfo newInfo = new OrderInfo(response.data);

					// 通知订单状态有变化了
					if (null != orderInfo) {
						if (orderInfo.getStatus() != newInfo.getStatus()) {
							BusEvent event = new BusEvent();
							event.name = "order_info_update";
							event.payload = newInfo;
							EventBus.getInstance().post(event);
						}
					}
					orderInfo = newInfo;
					status = orderInfo.getStatus();
					refreshOrderView();
				}
			}

		} else if ("order.cancel".equalsIgnoreCase(request.getMethod())) {
			if (!isFinishing()) {
				if (response.isError()) {
					Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
				} else {
					// The success message is the data string from the response body; when that is
					// missing or empty, a fixed default text is shown instead.
					final CustomDialog dialog = new CustomDialog();
					String message = "";
					if (null != response.data) {
						message = response.data.optString("data");
					}

					if (TextUtils.isEmpty(message)) {
						message = "取消订单成功";
					}

					dialog.setMessage(message);

					dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);

					dialog.setPositiveButton("确定", new ConfirmDialogConfirmListener(this));
					dialog.show(getSupportFragmentManager());

					BusEvent event = new BusEvent();
					event.name = "order.cancel";

					EventBus.getInstance().post(event);
					// The reported status is derived from the operate button's label. If the
					// button read the cancel text, status becomes 0; any other label, such as
					// refund, gives 5. The result is then recorded for the caller through
					// setOrderResult.
					status = mBtnOrderOperate
							.getText()
							.toString()
							.equals(getResources().getString(
									R.string.order_cancel_text)) ? 0
							: 5;
					setOrderResult();
				}
			}
		} else if ("order.sendverifycode".equalsIgnoreCase(request.getMethod())) {
			if (!isFinishing()) {
				if (response.isError()) {
					Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
					btnSendCode.setEnabled(true);
				} else {
					Toast.makeText(this, R.string.send_success,
							Toast.LENGTH_SHORT).show();
					btnSendCode.setEnabled(true);
				}
			}
		} else if ("order.del".equalsIgnoreCase(request.getMethod())) {
			if (isFinishing()) {
				return;
			}
			if (response.isError()) {
				Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();

				BusEvent event = new BusEvent();
				event.name = "order_deleted";
				event.payload = orderId;

				EventBus.getInstance().post(event);

				finish();
			}
		}
	}

	/**
	 * Rebuilds the whole page from orderInfo. Most sections are filled only inside nested checks,
	 * so when the act, schedule or ticket is missing, the sections below that point keep their
	 * previous or layout-default state.
	 */
	private void refreshOrderView() {
		if (orderInfo == null) {
			return;
		}

		// Orders that already have a complaint show a label that leads to the complaint list
		// instead of a new complaint form; onClick makes the same choice.
		if (orderInfo.isComplaints()) {
			barRightText.setText(R.string.my_complaint);
		} else {
			barRightText.setText(R.string.complaint);
		}

		int status = orderInfo.getStatus();
		Consume consume = orderInfo.getConsume();
		// Stays 0 when there is no consume data or when the status is 0 or 5. That also keeps the
		// send-code button hidden further down, because it needs consumeType 1 or 2.
		int consumeType = 0;
		if (consume != null && status != 5
				&& status != 0) {
			consumeType = consume.getType();
			// Type 0 shows only the tips line, with no QR image; types 1 and 3 add the name and
			// content; type 2 adds a fixed first tip and puts the consume tips on the second line.
			// Only types 1 and 2 produce a QR image.
			if (consumeType == 0) {
				mFirstConsumeTips.setText(consume.getTips());

				mConsumeName.setVisibility(View.GONE);
				mConsumeContent.setVisibility(View.GONE);
				mFirstConsumeTips.setVisibility(View.VISIBLE);
				mSecondConsumeTips.setVisibility(View.GONE);
				mQRCodeImage.setVisibility(View.GONE);
			} else if (1 == consumeType
					|| 3 == consumeType) {
				mConsumeName.setText(consume.getName());
				mConsumeContent.setText(consume.getContent());

				mFirstConsumeTips.setText(consume.getTips());

				mConsumeName.setVisibility(View.VISIBLE);
				mConsumeContent.setVisibility(View.VISIBLE);
				mFirstConsumeTips.setVisibility(View.VISIBLE);
				mSecondConsumeTips.setVisibility(View.GONE);
				if (1 == consumeType) {
					// The order's own QR value is preferred; the consume content is encoded only
					// when the order carries none.
					if (TextUtils.isEmpty(orderInfo.getQrCode())) {
						loadQrImage(mQRCodeImage, consume.getContent());
					} else {
						loadQrImage(mQRCodeImage, orderInfo.getQrCode());
					}

				} else {
					mQRCodeImage.setVisibility(View.GONE);
				}
			} else if (2 == consumeType) {

				mConsumeName.setText(consume.getName());
				mConsumeContent.setText(consume.getContent());

				mFirstConsumeTips.setText(R.string.get_self);
				mSecondConsumeTips.setText(consume.getTips());

				mConsumeName.setVisibility(View.VISIBLE);
				mConsumeContent.setVisibility(View.VISIBLE);
				mFirstConsumeTips.setVisibility(View.VISIBLE);
				mSecondConsumeTips.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(orderInfo.getQrCode())) {
					loadQrImage(mQRCodeImage, consume.getContent());
				} else {
					loadQrImage(mQRCodeImage, orderInfo.getQrCode());
				}
			}

			// For types 1 and 2, status 2 draws the consume content plainly and every other status
			// strikes it through. setFlags replaces all paint flags, so anti-aliasing is set again
			// in both branches.
			if (1 == consumeType
					|| 2 == consumeType) {
				if (2 == status) {
					mConsumeContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				} else {
					mConsumeContent.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			}

			mConsumeContainer.setVisibility(View.VISIBLE);
		} else
			mConsumeContainer.setVisibility(View.GONE);

		Act act = orderInfo.getAct();
		if (act != null) {
			// Cover and map images are loaded asynchronously by Glide with a 10% thumbnail first;
			// the map image also bypasses the memory cache.
			com.bumptech.glide.Glide.with(this).load(act.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
					.centerCrop().placeholder(R.drawable.default_loading_bg_with_divider)
					.thumbnail(0.1f).into(mCover);
			mTitle.setText(act.getTitle());
			mTitle.setMaxLines(2);
			
			mPoiName.setText(act.getCompatiblePOITitle());
			mPoiName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.location_icon, 0, 0, 0);
			mPoiName.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 3.0F));
			mPoiName.setVisibility(View.VISIBLE);

			com.bumptech.glide.Glide.with(this).load(act.getMapurl()).asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).centerCrop().thumbnail(0.1f)
					.placeholder(R.drawable.default_loading_bg).into(mActMap);
			mActMap.setOnClickListener(this);
			Schedule schedule = orderInfo.getSchedule();
			if (schedule != null) {
				// Anytime activities append a fixed suffix to the schedule date; otherwise the
				// date is shown alone.
				String playTimeStyle = act.isAnytime() ? "%s随时去" : "%s";
				mPlayTime.setText(String.format(playTimeStyle, schedule.getDate()));
				mOrderStatus.setText(orderInfo.getStatusTxt());
				// 显示操作按钮
				if (orderInfo.getUnsubscribe() == 1 || status == 0)
					showOperateButton(status, orderInfo.isFree());
				Ticket ticket = orderInfo.getTicket();
				if (ticket != null) {
					mTicketNameAndCount.setText(String.format("%s，%d份", ticket.getName(),
							orderInfo.getTicketNum()));
					POI poi = act.getPoi();
					if (poi != null) {
						mPoiAddress.setText(poi.getAddress());
					}

					Shop shop = act.getShop();
					if (shop != null) {
						mShopName.setText(shop.getTitle());
						mBtnCallShop.setVisibility(View.VISIBLE);
						
					}
					// The user form is expected to hold three TextView children in order: booker
					// line, id card and address.
					TextView name = (TextView) mUserForm.getChildAt(0);
					TextView card = (TextView) mUserForm.getChildAt(1);
					TextView addressTextView = (TextView) mUserForm.getChildAt(2);
					List<PersonInfo> book = orderInfo.getBookInfoList();
					String phone = "";
					String username = "";
					String idCard = "";
					String address = "";
					// Each entry has a key and a value. Only four keys are read, and a repeated key
					// keeps its last value.
					for (PersonInfo item : book) {
						if ("phone".equals(item.key))
							phone = String.valueOf(item.value);
						else if ("name".equals(item.key))
							username = String.valueOf(item.value);
						else if ("id_card".equals(item.key))
							idCard = String.valueOf(item.value);
						else if ("address".equals(item.key))
							address = String.valueOf(item.value);
					}
					// Joins phone and name with a comma only when both exist. Phone "555" with
					// name "A" gives "label：555,A"; with the phone empty it gives "label：A"; with
					// both empty only "label：" remains.
					name.setText(String.format("%s：%s%s",getString(R.string.book_people_text), TextUtils.isEmpty(phone) ? "" : (phone + (TextUtils.isEmpty(username)?"":",")), TextUtils.isEmpty(username)?"":username));
					name.setVisibility(View.VISIBLE);
					// The id card and address rows are only made visible here, never hidden again,
					// so a later render with empty values keeps showing the earlier text.
					if (!TextUtils.isEmpty(idCard)) {
						card.setText(idCard);
						card.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(address)) {
						addressTextView.setText(address);
						addressTextView.setVisibility(View.VISIBLE);
					}
					// Status 0 hides the whole price breakdown; every other status shows ticket,
					// price, count and cost, and shows the discount and coupon rows only when
					// their amounts are positive.
					if (status == 0) {
						mTicketContainer.setVisibility(View.GONE);
						mPriceContainer.setVisibility(View.GONE);
						mCountContainer.setVisibility(View.GONE);
						mDiscountContainer.setVisibility(View.GONE);
						mCouponContainer.setVisibility(View.GONE);
						mCostContainer.setVisibility(View.GONE);
						mOrderUserDivider.setVisibility(View.GONE);
					} else {
						mTicket.setText(ticket.getName());
						mPrice.setText(String.format("￥%1$.2f",ticket.getPrice()));
						mCount.setText(String.format("x%d", orderInfo.getTicketNum()));
						
						double discount = orderInfo.getDiscount();
						if (discount > 0) {
							mDiscount.setText(String.format("-￥%1$.2f", discount));
							mDiscountContainer.setVisibility(View.VISIBLE);
						} else {
							mDiscountContainer.setVisibility(View.GONE);
						}
						// A missing coupon counts as "0", which parses to 0.0 and hides the coupon
						// row; otherwise the coupon amount is parsed as a double.
						double couponAmount = Double.valueOf(orderInfo
								.getCoupon() == null ? "0" : orderInfo
								.getCoupon().getAmount());
						if (couponAmount > 0) {
							mCoupon.setText(String.format("-￥%1$.2f", couponAmount));
							mCouponContainer.setVisibility(View.VISIBLE);
						} else {
							mCouponContainer.setVisibility(View.GONE);
						}
						mCost.setText(String.format("￥%1$.2f", orderInfo.getCost()));
						mTicketContainer.setVisibility(View.VISIBLE);
						mPriceContainer.setVisibility(View.VISIBLE);
						mCountContainer.setVisibility(View.VISIBLE);
						mCostContainer.setVisibility(View.VISIBLE);
						mOrderUserDivider.setVisibility(View.VISIBLE);
					}
					mFormId.setText(orderInfo.getOrderNum());
					mCreateTime.setText(orderInfo.getCreateTime());
					
					// The pay type row is hidden for a zero total or status 0; the equality test
					// needs the total to be exactly 0.0.
					if (0.0 == orderInfo.getTotalCost() || status == 0) {
						mPayTypeContainer.setVisibility(View.GONE);
					} else {
						mPayTypeText.setText(orderInfo.getPayTypeTxt());
						mPayTypeContainer.setVisibility(View.VISIBLE);
					}
					
					String serviceNumber = orderInfo.getServiceNumber();					
					String serviceContent = orderInfo.getServiceContent();			
					// Colours the service number inside the service text. For example, content
					// "call 123 now" with number "123" gives index 5 and a blue span over [5, 8);
					// when the number is not found, the index is -1 and no span is set.
					int i = serviceContent.indexOf(serviceNumber);
					SpannableString sp = new SpannableString(serviceContent);
					// 客服号码不在文案中时不着色
					if (i >= 0) {
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), i, i + serviceNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					mAskTips.setText(sp);

					// The send-code button requires a status outside {0, 3, 4, 5} and a consume
					// type of 1 or 2.
					boolean isShowButton = status != 0
							&& status != 4
							&& status != 5
							&& status != 3
							&& (consumeType == 1 || consumeType == 2);

					// The extra-operations row appears when either the review button or the
					// send-code button is needed. When the review button is hidden, the send-code
					// button is aligned to the parent's right edge (-1 is RelativeLayout.TRUE);
					// when it is shown, the rule is cleared with 0.
					if ("valid".equals(orderInfo.getReviewStatus())
							|| isShowButton) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnSendCode
								.getLayoutParams();
						if ("valid".equals(orderInfo.getReviewStatus())) {
							btnReview.setVisibility(View.VISIBLE);
						} else {
							btnReview.setVisibility(View.GONE);
						}
						if (!isShowButton) {
							btnSendCode.setVisibility(View.GONE);
						} else {
							btnSendCode.setVisibility(View.VISIBLE);
						}
						if (btnReview.getVisibility() != View.VISIBLE) {
							params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
									-1);
						} else {
							params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						}
						mOtherOperateContainer.setVisibility(View.VISIBLE);
					} else {
						mOtherOperateContainer.setVisibility(View.GONE);
					}
					showReview(orderInfo.getReview());
				}
			}
		}
	}

	/**
	 * A null review hides the review row together with its divider lines and index section.
	 * Otherwise it shows the comment if it is non-empty and a thumbnail grid if there are
	 * thumbnails, and the full picture list goes to the adapter alongside the thumbnails.
	 */
	private void showReview(final Review review) {
		if (review == null) {
			mReviewView.setVisibility(View.GONE);
			mReviewEmpty.setVisibility(View.GONE);
			findViewById(R.id.form_line6).setVisibility(View.GONE);
			findViewById(R.id.form_line2).setVisibility(View.GONE);
			findViewById(R.id.layout_show_act_index).setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(review.getComment())) {
				mComment.setVisibility(View.GONE);
			} else {
				mComment.setText(review.getComment());
				mComment.setVisibility(View.VISIBLE);
			}

			ArrayList<String> picUrls = review.getThumbList();
			if (picUrls != null && picUrls.size() > 0) {
				ImageGridAdapter adapter = new ImageGridAdapter(this,
						picUrls, review.getPicList(), true, false,
						-13, 4, -1);
				adapter.setImageClickable(true);
				mReviewGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mReviewGrid.setVisibility(View.VISIBLE);
			} else {
				mReviewGrid.setVisibility(View.GONE);
			}

			// Taps on empty grid space go to a separate listener, so the grid does not swallow
			// them.
			mReviewGrid.setTouchBlankAreaListener(new ReviewGridTouchBlankListener(this));

			mReviewView.setVisibility(View.VISIBLE);
			mReviewEmpty.setVisibility(View.GONE);
			findViewById(R.id.form_line6).setVisibility(View.VISIBLE);
			findViewById(R.id.form_line2).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_show_act_index).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isFree takes precedence, giving the cancel label whatever the status is; otherwise status 2
	 * or 6 gives refund and 0 gives delete. Any other status leaves the button unchanged. The
	 * chosen label later drives showOperateDialog and the status set after a cancel.
	 */
	private void showOperateButton(int orderStatus, boolean isFree) {
		if (isFree) {
			mBtnOrderOperate.setVisibility(View.VISIBLE);
			mBtnOrderOperate.setText(R.string.order_cancel_text);
		} else if (orderStatus == 2
				|| orderStatus == 6) {
			mBtnOrderOperate.setVisibility(View.VISIBLE);
			mBtnOrderOperate.setText(R.string.order_refund_text);
		} else if (orderStatus == 0) {
			mBtnOrderOperate.setVisibility(View.VISIBLE);
			mBtnOrderOperate.setText(R.string.order_delete_text);
		}
	}

	/**
	 * Routes clicks by view id. Nothing happens until an order is loaded, because orderInfo is
	 * checked first.
	 */
	@Override
	public void onClick(View v) {
		if (orderInfo == null) {
			return;
		}
		Act act = orderInfo.getAct();
		switch (v.getId()) {
		case R.id.layout_act_detail:
			Analytics.trackEvent(this, "order.actdetail.clicked", null);
			Intent actDetailIntent = new Intent(this, ActDetailActivity.class);
			actDetailIntent.putExtra("act",
					orderInfo.getAct());
			startActivity(actDetailIntent);
			break;
		// With an existing complaint, this opens the complaint list; otherwise it opens the
		// complaint form for a result with request code 1, which onActivityResult handles.
		case R.id.bar_right:
			if (orderInfo.isComplaints()) {
				Intent intent1 = new Intent(this, MyComplaintsActivity.class);
				intent1.putExtra("MyComplaints:OrderId",
						orderInfo.getId());
				startActivity(intent1);
			} else {
				Analytics.trackEvent(this, "order.complain.clicked", null);
				Intent intent = new Intent(this, OrderComplaintsActivity.class);
				intent.putExtra("OrderComplaints:ServiceContent",
						orderInfo.getServiceContent());
				intent.putExtra("OrderComplaints:ServerNumber",
						orderInfo.getServiceNumber());
				intent.putExtra("OrderComplaints:OrderId",
						orderId);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_order_operate:
			showOperateDialog(mBtnOrderOperate.getText().toString());
			break;
		case R.id.act_map:
			if (act != null) {
				Analytics.trackEvent(this, "order.map.clicked", null);
				POI poi = act.getPoi();
				// The map opens only when the act has a POI; the name falls back to an empty
				// string but is used only inside the non-null branch.
				String name = poi != null ? poi.getTitle() : "";
				if (poi != null)
					Util.openMap(this, poi.getLat(), poi.getLon(), name,
							poi.getAddress());
			}
			break;
		case R.id.btn_call_shop:
			Analytics.trackEvent(this, "order.contactshop.clicked", null);
			if (act != null) {
				Shop shop = act.getShop();
				if (shop != null) {
					final CustomDialog dialog = new CustomDialog();

					dialog.setMessage(getString(R.string.call_shop_text) + shop.getTel());
					dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setPositiveButton(getString(R.string.confirm),
							new CallShopConfirmListener(this, shop));
					dialog.setNegativeButton(getString(R.string.cancel), null);
					dialog.show(getSupportFragmentManager());
				}
			}
			break;
		case R.id.ask_tips:
			Analytics.trackEvent(this, "order.servicecontact.clicked", null);
			final String serviceNumber = orderInfo.getServiceNumber();

			final CustomDialog serverDialog = new CustomDialog();
			serverDialog.setMessage(getString(R.string.call_service_text) + serviceNumber);
			serverDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
			serverDialog.setPositiveButton(getString(R.string.confirm),
					new CallServiceConfirmListener(this, serviceNumber));
			serverDialog.setNegativeButton(getString(R.string.cancel), null);
			serverDialog.show(getSupportFragmentManager());
			break;
		// Disables the button and shows a sending spinner until onResponse re-enables it, which
		// prevents repeated sends while a request is pending.
		case R.id.btn_send_code:
			Analytics.trackEvent(this, "order.sendverifycode.clicked", null);
			OrderApi.sendVerifyCode(orderId, this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.sending));
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
			btnSendCode.setEnabled(false);
			break;
		case R.id.order_review_button: {
			Analytics.trackEvent(this, "order.review.clicked", null);
			Intent reviewIntent = new Intent(this, AddReviewActivity.class);
			reviewIntent.putExtra("info", orderInfo);
			reviewIntent.putExtra("type", 17);
			reviewIntent.putExtra("start", 1);
			startActivity(reviewIntent);
			break;
		}
		case R.id.review_layout: {
			openReviewList();
			break;
		}
		}

	}

	/**
	 * A result code of 1 from the complaint form switches the bar label to my-complaint and marks
	 * the order locally, so the next tap opens the complaint list instead of the form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			barRightText.setText(R.string.my_complaint);
			orderInfo.setComplaintsStatus(1);
		}
	}

	/**
	 * Chooses the dialog by comparing the button label with the cancel and refund strings; any
	 * other label, including the delete text, gets the delete confirmation.
	 */
	private void showOperateDialog(String operateText) {
		if (operateText.equals(getResources().getString(
				R.string.order_cancel_text))) {
			Analytics.trackEvent(this, "order.cancel", new CancelOrderRequestCallback(this));
		} else if (operateText.equals(getResources().getString(
				R.string.order_refund_text))) {
			Analytics.trackEvent(this, "order.refund", new RefundOrderRequestCallback(this));
		}
		CustomDialog dialog = new CustomDialog();
		if (operateText
				.equals(getResources().getString(R.string.order_cancel_text))) {
			dialog.setMessage("确认取消订单？");
			dialog.setPositiveButton("取消订单", new ConfirmCancelOrderListener(this));
			dialog.setNegativeButton("关闭", new CloseCancelDialogListener(this));
		} else if (operateText.equals(getResources().getString(
				R.string.order_refund_text))) {
			dialog.setMessage("确认申请退款？");
			dialog.setPositiveButton("申请退款", new ConfirmRefundListener(this));
			dialog.setNegativeButton("关闭", new CloseRefundDialogListener(this));
		} else {
			dialog.setMessage("确认删除订单？");
			dialog.setPositiveButton("删除订单", new ConfirmDeleteOrderListener(this));
			dialog.setNegativeButton("关闭", null);
		}
		dialog.show(getSupportFragmentManager());
	}

	/**
	 * Hands the order id, list type 1 and the full order to the review list screen.
	 */
	final void openReviewList() {
		Intent intent = new Intent(this, ReviewListActivity.class);
		Bundle data = new Bundle();
		data.putLong("id", orderInfo.getId());
		data.putInt("type", 1);
		intent.putExtras(data);
		intent.putExtra("order_info", orderInfo);
		startActivity(intent);
	}

	public void setOrderResult() {
		Intent intent = new Intent();
		intent.putExtra("order_id", orderId);
		intent.putExtra("status", status);
		setResult(RESULT_ORDER_CHANGED, intent);
	}

	/**
	 * Event subscriptions exist only between onShow and onHide, so review changes made on other
	 * screens are received only while this page is shown.
	 */
	@Override
	public void onShow() {
		EventBus.getInstance().subscribe("review_changed", this);
		EventBus.getInstance().subscribe("list_clear", this);
	}

	@Override
	public void onHide() {
		EventBus.getInstance().unsubscribe("review_changed", this);
		EventBus.getInstance().unsubscribe("list_clear", this);
	}

	/**
	 * review_changed replaces the whole order with the event payload, which must be an OrderInfo.
	 * list_clear drops the review, and the re-render then hides the review section.
	 */
	@Override
	public void onEvent(BusEvent event) {
		if ("review_changed".equalsIgnoreCase(event.name)) {
			orderInfo = (OrderInfo) event.payload;
			refreshOrderView();
		} else if ("list_clear".equalsIgnoreCase(event.name)) {
			orderInfo.setReview(null);
			refreshOrderView();
		}
	}

	/**
	 * When opened from a push, back goes to the main screen instead of the previous task entry.
	 * isShop "1" selects tab 2 and switch 1; anything else, including null, selects tab 1 and
	 * switch 0. The tab switch runs after this activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (fromPush) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("item", 4);
			if (null != isShop && isShop.equals("1")) {
				TabSwitcher.currentTab = 2;
				intent.putExtra("switch", 1);
			} else {
				TabSwitcher.currentTab = 1;
				intent.putExtra("switch", 0);
			}

			startActivity(intent);
			finish();
			TabSwitcher.switchTab(TabSwitcher.currentTab);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Empty input does nothing. http, https or ftp URLs are downloaded by Glide; any other text is
	 * encoded locally into a QR bitmap. An encoding failure shows a toast and leaves the view's
	 * previous image in place.
	 */
	public void loadQrImage(ImageView imageView, String qrCode) {
		if (!TextUtils.isEmpty(qrCode)) {
			Pattern pattern = Pattern.compile("^(http|https|ftp)://.*");
			Matcher matcher = pattern.matcher(qrCode);
			if (matcher.matches()) {
				com.bumptech.glide.Glide.with(this).load(qrCode).asBitmap().fitCenter().thumbnail(0.1f).into(imageView);
			} else {
				Bitmap mBitmap = null;
				try {
					mBitmap = QrCodeEncoder.encode(qrCode, 300);
				} catch (Exception e) {
					Toast.makeText(this, "二维码生成失败!", Toast.LENGTH_SHORT).show();
				}
				if (mBitmap != null)
					imageView.setImageBitmap(mBitmap);
			}
		}
	}
}
