/*
 * Shows one booking order in full and serves as the view side of BookDetailPresenter. onCreate
 * binds the views, builds a BookDetailPresenterImpl from the launch intent and asks it to load the
 * order. The presenter then calls back into showOrderDetail, showRecommendList and the dialog and
 * navigation methods declared by BookDetailView. Button, action-bar and QR-code taps go to
 * presenter methods, and confirm dialogs trigger presenter actions such as deleteOrder and
 * cancelOrder. Order changes are broadcast to other screens on the EventBus singleton. While
 * shown, the screen subscribes to review and list events that redraw or reload it.
 */
package com.norbeza.zhoumo.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.ui.CustomDialog;
import app.util.DisplayUtils;
import com.norbeza.lib.util.QRCodeUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.ui.activity.DialogPriceDetailActivity;
import com.norbeza.zhoumo.ui.activity.MyComplaintsActivity;
import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;
import com.norbeza.zhoumo.ui.adapter.RecommendActAdapter;
import com.norbeza.zhoumo.ui.adapter.ImageGridAdapter;
import app.detail.listeners.LinkClickListener;
import com.norbeza.lib.util.Analytics;
import app.common.util.AppHelper;
import com.norbeza.zhoumo.widget.CollapsibleView;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ListViewExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the views registered in onCreate and for the POI row. It also
 * acts as the bus listener and as the presenter's view, so one object receives UI, bus and
 * presenter callbacks.
 */
public class BookDetailActivity extends BaseActionBarActivity implements View.OnClickListener, EventListener, BookDetailView {
    /**
     * Only TITLES[0] is read in this file, as the initial action-bar title set in onCreate.
     */
    public static final String[] TITLES = {"订单详情", "预订成功", "支付成功", "等待付款",};
    @BindView(R.id.scroll)
    ScrollView mScroll;
    @BindView(R.id.act_name)
    TextView mTitle;
    @BindView(R.id.layout_order_user_info)
    LinearLayout mUserForm;
    @BindView(R.id.order_form_id)
    TextView mFormId;
    @BindView(R.id.order_form_create_time)
    TextView mCreateTime;
    @BindView(R.id.order_status)
    TextView mOrderStatus;
    @BindView(R.id.pay_type_text)
    TextView mPayTypeText;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.order_review_button)
    Button btnReview;
    @BindView(R.id.review_layout)
    View mReviewView;
    @BindView(R.id.review_content)
    TextView mComment;
    @BindView(R.id.gridView_img)
    ExpandableGridView mReviewGrid;
    @BindView(R.id.review_empty)
    TextView mReviewEmpty;
    @BindView(R.id.play_time)
    TextView mPlayTime;
    @BindView(R.id.btn_order_operate)
    Button mBtnOrderOperate;
    @BindView(R.id.ticket_name_and_count)
    TextView mTicketNameAndCount;
    @BindView(R.id.ticket_intro)
    LinearLayout mTicketIntroLayout;
    @BindView(R.id.price_detail)
    TextView mPriceDetail;// 门票详情
    @BindView(R.id.expand_price_tv)
    TextView mExpandPrice;
    @BindView(R.id.act_address)
    TextView mPoiAddress;
    @BindView(R.id.address_detail)
    TextView mAddressDetail;
    @BindView(R.id.poi)
    RelativeLayout mPoi;

    @BindView(R.id.shop_name)
    TextView mShopName;
    @BindView(R.id.btn_call_shop)
    Button mBtnCallShop;
    @BindView(R.id.ticket)
    TextView mTicket;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.coupon)
    TextView mCoupon;
    @BindView(R.id.cost)
    TextView mCost;
    @BindView(R.id.layout_pay_type)
    View mPayTypeContainer;
    @BindView(R.id.layout_order_other_operate)
    View mOtherOperateContainer;
    @BindView(R.id.ask_tips)
    TextView mAskTips;
    @BindView(R.id.freight)
    TextView mFreight;// 快递

    // 消费
    @BindView(R.id.consume_content)
    TextView mConsumeContent;
    @BindView(R.id.consume_tips1)
    TextView mFirstConsumeTips;  // 纯提示语
    @BindView(R.id.consume_tips2)
    TextView mSecondConsumeTips; // 序号，额外的提示语
    @BindView(R.id.consume_layout)
    View mConsumeContainer;
    @BindView(R.id.layout_act_detail)
    RelativeLayout mActDetail;

    @BindView(R.id.layout_zhoumo_coupon)
    View mCouponContainer;
    @BindView(R.id.divider_order_user_info)
    View mOrderUserDivider;
    @BindView(R.id.layout_ticket)
    View mTicketContainer;
    @BindView(R.id.layout_price)
    View mPriceContainer;
    @BindView(R.id.layout_count)
    View mCountContainer;
    @BindView(R.id.layout_cost)
    View mCostContainer;

    @BindView(R.id.layout_freight)
    View mFreightContainer;
    @BindView(R.id.discount)
    TextView mDiscount;
    @BindView(R.id.layout_discount)
    View mDiscountContainer;
    @BindView(R.id.qr_code)
    ImageView mQRCodeImage;

    @BindView(R.id.recommend_list)
    ListViewExtend recommendList;

    /**
     * These four views start with the visibility set in the layout. In this file they are only
     * ever made visible, by the consume-type branches of showOrderDetail.
     */
    @BindView(R.id.pick_up_by_yourself)
    LinearLayout mSendTicketView;
    @BindView(R.id.send_status)
    ImageView statusIcon;
    @BindView(R.id.consume_tips)
    TextView consumeTips;
    @BindView(R.id.dotted_line)
    ImageView dottedLine;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.skip_icon)
    ImageView skipIcon;

    @BindView(R.id.recommend_text)
    LinearLayout recommendText;
    @BindView(R.id.order_intro)
    CollapsibleView orderIntro;

    /**
     * Replaced by a new adapter on every render of showOrderDetail that reaches the recommendation
     * step. It is null until then, and showRecommendList appends to whichever adapter is current.
     */
    RecommendActAdapter recommendAdapter;

    /**
     * Created by the first showProgress and reused afterwards, so hideProgress does nothing before
     * that first call.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreate before any listener is attached. Every click, bus and back-press
     * handler assumes it is non-null.
     */
    BookDetailPresenter presenter;
    /**
     * The right-hand action-bar label. It switches between the complaint and my-complaint texts in
     * showOrderDetail and onActivityResult.
     */
    TextView tvBarRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind, because bind resolves every
        // @BindView id in it. Until bind runs, all bound fields are null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        ButterKnife.bind(this);

        // Created after bind because its callbacks, such as showOrderDetail, write into the bound
        // views. It receives the activity twice plus the launch intent.
        presenter = new BookDetailPresenterImpl(this, this, getIntent());

        // initActionBar must run before getActionBarView, because the custom bar view holds the
        // bar_right label looked up next.
        initActionBar(TITLES[0], null);
        View customView = getActionBarView();
        tvBarRight = ButterKnife.findById(customView, R.id.bar_right);
        // A tap on bar_right reaches onClick, which forwards it to presenter.onComplaintClick.
        ViewUtil.setClickListeners(customView, this, new int[]{R.id.bar_right});

        // Registers this activity on seven views whose ids are handled in onClick. The POI row is
        // registered later, in showOrderDetail.
        ViewHelper.setActivityClickListenerOnViews(this, this, new View[]{
                mBtnOrderOperate, mAskTips, btnSendCode, btnReview, mReviewView, mBtnCallShop, mActDetail
        });

        // Shows the open arrow inside the review block but hides the block itself. bindReview
        // decides its visibility once an order is rendered.
        mReviewView.findViewById(R.id.img_open).setVisibility(View.VISIBLE);
        mReviewView.setVisibility(View.GONE);

        // Loads the order only after the action bar and click listeners are ready, so a
        // synchronous callback finds them in place.
        presenter.loadOrderDetail();

        // The QR code gets its own listener rather than going through onClick. The presenter
        // decides what a tap does, for example calling showQrCodeDialog.
        mQRCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onQRCodeClick();
            }
        });
    }

    /**
     * Builds an untitled Dialog from dialog_qrcode and draws the code into its image. A
     * transparent window background leaves only the layout's own content visible. The window is
     * null-checked before styling.
     */
    @Override
    public void showQrCodeDialog(String qrCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qrcode);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.qrcode);
        QRCodeUtils.loadQRCode(this, imageView, qrCode);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    /**
     * Receivers elsewhere match on the event name string, so renaming "order_info_update" silently
     * disconnects them. The payload is the whole OrderInfo.
     */
    @Override
    public void postOrderInfoUpdate(OrderInfo orderInfo) {
        BusEvent busEvent = new BusEvent();
        busEvent.name = "order_info_update";
        busEvent.payload = orderInfo;
        EventBus.getInstance().post(busEvent);
    }

    /**
     * Broadcasts "order_cancel" with no payload, so receivers learn only that some order was
     * cancelled.
     */
    @Override
    public void postOrderCancel() {
        BusEvent busEvent = new BusEvent();
        busEvent.name = "order_cancel";
        EventBus.getInstance().post(busEvent);
    }

    /**
     * The payload is the order number string, which lets receivers find the deleted order by its
     * number.
     */
    @Override
    public void postOrderDelete(String orderNum) {
        BusEvent busEvent = new BusEvent();
        busEvent.name = "order_delete";
        busEvent.payload = orderNum;
        EventBus.getInstance().post(busEvent);
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Rebuilds the booker form from scratch; removeAllViews first means a re-render does not
     * duplicate rows. An entry without children becomes one "name:value" row. An entry with
     * children hides its own text and adds one row per child before its own now-empty row.
     */
    private void bindPersonInfo(List<PersonInfo> bookInfoList) {
        mUserForm.removeAllViews();
        if (!bookInfoList.isEmpty()) {
            View itemView;
            TextView textView;
            for (PersonInfo info : bookInfoList) {
                itemView = LayoutInflater.from(this).inflate(R.layout.item_book_people, mUserForm, false);
                textView = (TextView) itemView.findViewById(R.id.item_book_info);
                if (info.bookPeopleValue.size() > 0) {
                    textView.setVisibility(View.GONE);
                    for (PersonInfo subInfo : info.bookPeopleValue) {
                        View subView = LayoutInflater.from(this).inflate(R.layout.item_book_people, mUserForm, false);
                        TextView subTV = (TextView) subView.findViewById(R.id.item_book_info);

                        // Example: a child named "Guest" with options (Age, "12") and (Size, "M")
                        // becomes "Guest: Age:12,Size:M". Commas go only between options, and a
                        // child with no options shows just "Guest: ".
                        ArrayList<PersonInfo> optInfos = subInfo.bookPeopleValue;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(subInfo.name).append(": ");
                        int size = optInfos.size();
                        for (int i = 0; i < size; i++) {
                            PersonInfo personInfo = optInfos.get(i);
                            stringBuilder.append(personInfo.name).append(":").append(personInfo.value);
                            if (i != optInfos.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        subTV.setText(stringBuilder);
                        mUserForm.addView(subView);
                    }
                } else {
                    textView.setVisibility(View.VISIBLE);
                    // A leaf entry renders with no space after the colon. For example, name
                    // "Phone" and value "123" give "Phone:123".
                    textView.setText(String.format("%s:%s", info.name, info.value));
                }

                mUserForm.addView(itemView);
            }
        }
    }

    /**
     * A null review hides the review block, the empty hint, two form divider lines and the
     * act-index row. A non-null review shows the block, both lines and that row. The empty hint
     * stays hidden either way.
     */
    private void bindReview(final Review review) {
        if (review == null) {
            mReviewView.setVisibility(View.GONE);
            mReviewEmpty.setVisibility(View.GONE);
            findViewById(R.id.form_line6).setVisibility(View.GONE);
            findViewById(R.id.form_line2).setVisibility(View.GONE);
            findViewById(R.id.layout_show_act_index).setVisibility(View.GONE);
        } else {
            // A blank comment hides the comment text, so a review with only pictures shows just
            // the grid.
            if (TextUtils.isEmpty(review.getComment())) {
                mComment.setVisibility(View.GONE);
            } else {
                mComment.setText(review.getComment());
                mComment.setVisibility(View.VISIBLE);
            }

            ArrayList<String> thumbs = review.getThumbList();
            if (thumbs != null && thumbs.size() > 0) {
                // A new adapter is built on every call from the thumbnails and the full picture
                // list. The grid is shown only when at least one thumbnail exists.
                ImageGridAdapter reviewImageAdapter = new ImageGridAdapter(this, thumbs, review.getPicList(), true, false, -13, 4, -1);
                reviewImageAdapter.setPreviewEnabled(true);
                mReviewGrid.setAdapter(reviewImageAdapter);
                reviewImageAdapter.notifyDataSetChanged();
                mReviewGrid.setVisibility(View.VISIBLE);
            } else {
                mReviewGrid.setVisibility(View.GONE);
            }

            // A tap on an empty area of the grid acts like a tap on the review block, through
            // onReviewClick. Returning true marks the touch as handled.
            mReviewGrid.setTouchBlankAreaListener(new ExpandableGridView.OnTouchBlankPositionListener() {
                @Override
                public boolean onTouchBlankPosition() {
                    presenter.onReviewClick();
                    return true;
                }
            });

            mReviewView.setVisibility(View.VISIBLE);
            mReviewEmpty.setVisibility(View.GONE);
            findViewById(R.id.form_line6).setVisibility(View.VISIBLE);
            findViewById(R.id.form_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_show_act_index).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Picks the operate button's label. For free orders, status 2 gives cancel and any other
     * status gives delete. For paid orders, 2 gives refund; 0, 3 and 5 give delete; 6 gives refund
     * only when unsubscriable. Other paid statuses leave the button as it was. handleOrderOperate
     * must stay in step with this table, since it decides what a tap on the label does.
     */
    private void bindOperateButton(boolean unsubscriable, int status, boolean free) {
        if (free) {
            mBtnOrderOperate.setVisibility(View.VISIBLE);
            if (status == 2) {
                mBtnOrderOperate.setText(R.string.order_cancel_text);
            } else {
                mBtnOrderOperate.setText(R.string.order_delete_text);
            }
        } else {
            if (status == 2) {
                mBtnOrderOperate.setVisibility(View.VISIBLE);
                mBtnOrderOperate.setText(R.string.order_refund_text);
            } else if (status == 0 || status == 5 || status == 3) {
                mBtnOrderOperate.setVisibility(View.VISIBLE);
                mBtnOrderOperate.setText(R.string.order_delete_text);
            } else if (status == 6) {
                mBtnOrderOperate.setVisibility(View.VISIBLE);
                if (unsubscriable) {
                    mBtnOrderOperate.setText(R.string.order_refund_text);
                } else {
                    mBtnOrderOperate.setText(R.string.order_delete_text);
                }
            }
        }
    }

    /**
     * Routes each registered view to one presenter action by its id; ids not listed are ignored.
     * R.id.poi arrives here through the listener set on mPoi in showOrderDetail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_act_detail:
                Analytics.track("order.actdetail.clicked", null);
                presenter.onActDetailClick();
                break;
            case R.id.bar_right:
                presenter.onComplaintClick();
                break;
            case R.id.btn_send_code:
                Analytics.track("order.sendverifycode.clicked", null);
                presenter.sendCode();
                // Disables the button right after the request so repeated taps do not send again.
                // Only setSendCodeEnabled turns it back on.
                setSendCodeEnabled(false);
                break;
            case R.id.order_review_button:
                Analytics.track("order.review.clicked", null);
                presenter.onReviewButtonClick();
                break;
            case R.id.btn_order_operate:
                presenter.onOrderOperateClick();
                break;
            case R.id.btn_call_shop:
                Analytics.track("order.contactshop.clicked", null);
                presenter.onCallShopClick();
                break;
            case R.id.poi:
                Analytics.track("order.map.clicked", null);
                presenter.onMapClick();
                break;
            case R.id.ask_tips:
                Analytics.track("order.servicecontact.clicked", null);
                presenter.onServiceClick();
                break;
            case R.id.review_layout:
                presenter.onReviewClick();
                break;
        }
    }

    /**
     * Checks only the result code, not the request code. Result 1 relabels the bar to my-complaint
     * and sets the presenter's complaint status to 1. A saved review with data shows the reward
     * dialog, but only when the reward text is non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            tvBarRight.setText(R.string.my_complaint);
            presenter.setComplaintStatus(1);
        } else if (resultCode == AddReviewActivity.RESULT_REVIEW_SAVED && data != null) {
            String review_reward = data.getStringExtra("review_reward");
            if (!TextUtils.isEmpty(review_reward)) {
                AppHelper.showReviewDialog(this, review_reward);
            }
        }
    }

    // 处理Click事件 delete refund cancel
    @Override
    public void handleOrderOperate(final OrderInfo orderInfo) {
        // Mirrors bindOperateButton's table, so each label leads to its matching action. A free
        // order with status 2 opens the cancel dialog, and any other free status opens delete. For
        // paid status 2 or 6, consume type 4 refunds through the presenter with no dialog.
        // Otherwise an unsubscribable order gets the refund dialog and the rest get delete. The
        // refund event is tracked before this routing. A null order does nothing.
        if (orderInfo != null) {
            boolean free = orderInfo.isFree();
            int status = orderInfo.getStatus();
            if (free) {
                if (status == 2) {
                    Analytics.track("order.cancel", new HashMap<String, String>() {
                        {
                            put("order_num", orderInfo.getOrderNum());
                        }
                    });
                    showCancelDialog(orderInfo.getOrderNum(), orderInfo.getRefundTips());
                } else {
                    showDeleteDialog();
                }
            } else {
                if (status == 2 || status == 6) {
                    Analytics.track("order.refund", new HashMap<String, String>() {
                        {
                            put("order_num", orderInfo.getOrderNum());
                        }
                    });
                    if (4 == orderInfo.getConsume().getType()) {
                        presenter.refundCouponOrder();
                    } else if (orderInfo.isUnsubscribe()) {
                        showRefundDialog(orderInfo.getOrderNum(), orderInfo.getRefundTips());
                    } else {
                        showDeleteDialog();
                    }
                } else {
                    if (status == 0 || status == 5 || status == 3) {
                        showDeleteDialog();

                    }
                }

            }
        }
    }

    /**
     * 展示确认删除dialog
     */
    private void showDeleteDialog() {
        // Only the "yes" button runs code, calling presenter.deleteOrder. The "no" button has no
        // listener attached.
        CustomDialog customDialog = new CustomDialog();
        customDialog.setMessage("确认删除订单？");
        customDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteOrder();
            }
        });
        customDialog.setNegativeButton("否", null);
        customDialog.setMessageGravity(Gravity.CENTER);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * 展示取消订单dialog
     */
    private void showCancelDialog(final String orderNum, final String refundTips) {
        // Non-empty refund tips from the order replace the default question. Both buttons record
        // analytics, and "yes" calls presenter.cancelOrder(0), the same call the refund dialog
        // makes. "" + orderNum turns a null number into the text "null".
        CustomDialog customDialog = new CustomDialog();
        if (TextUtils.isEmpty(refundTips)) {
            customDialog.setMessage("确认取消订单？");
        } else {
            customDialog.setMessage(refundTips);
        }
        customDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("order.cancel.commit", new HashMap<String, String>() {
                    {
                        put("order_num", "" + orderNum);
                    }
                });
                presenter.cancelOrder(0);
            }
        });
        customDialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("order.cancel.cancel", new HashMap<String, String>() {
                    {
                        put("order_id", "" + orderNum);
                    }
                });
            }
        });
        customDialog.setMessageGravity(Gravity.CENTER);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * 展示申请退款dialog
     */
    @Override
    public void showRefundDialog(final String orderId, final String refundTips) {
        // Works like the cancel dialog but with refund wording and event names. Confirming also
        // ends in presenter.cancelOrder(0).
        CustomDialog customDialog = new CustomDialog();
        if (TextUtils.isEmpty(refundTips)) {
            customDialog.setMessage("确认申请退款？");
        } else {
            customDialog.setMessage(refundTips);
        }
        customDialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("order.refund.commit", new HashMap<String, String>() {
                    {
                        put("order_id", "" + orderId);
                    }
                });
                presenter.cancelOrder(0);
            }
        });
        customDialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("order.refund.cancel", new HashMap<String, String>() {
                    {
                        put("order_id", "" + orderId);
                    }
                });
            }
        });
        customDialog.setMessageGravity(Gravity.CENTER);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the review editor for this order. The tracked event name depends on whether the review
     * status is "append". Request code 0 comes back through onActivityResult, where
     * RESULT_REVIEW_SAVED can trigger the reward dialog. A null order does nothing.
     */
    @Override
    public void openReview(final OrderInfo orderInfo) {
        if (orderInfo == null) return;
        Intent intent = new Intent(this, AddReviewActivity.class);
        intent.putExtra("order_num", orderInfo.getOrderNum());
        if ("append".equals(orderInfo.getReviewStatus())) {
            Analytics.track("orderdetail.review.append.clicked", new HashMap<String, String>() {
                {
                    put("order_num", String.valueOf(orderInfo.getOrderNum()));
                }
            });
        } else {
            Analytics.track("orderdetail.review.clicked", new HashMap<String, String>() {
                {
                    put("order_num", String.valueOf(orderInfo.getOrderNum()));
                }
            });
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Passes the order number as "id" with "type" 1 in a Bundle, and the whole order as
     * "order_info". All three travel on the same intent.
     */
    @Override
    public void openReviewList(OrderInfo orderInfo) {
        if (orderInfo == null) return;
        Intent intent = new Intent(this, ReviewListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", orderInfo.getOrderNum());
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        intent.putExtra("order_info", orderInfo);
        startActivity(intent);
    }

    /**
     * A null act is ignored. Otherwise the act is passed whole under the "act" extra.
     */
    @Override
    public void openActDetail(Act act) {
        if (act != null) {
            Intent intent = new Intent(BookDetailActivity.this, ActDetailActivity.class);
            intent.putExtra("act", act);
            this.startActivity(intent);
        }
    }

    /**
     * Confirming builds a tel: URI and starts ACTION_DIAL. That opens the dialer with the number
     * filled in, without placing the call.
     */
    @Override
    public void callService(final String number) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.setMessage(getString(R.string.call_service_text) + number);
        customDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        customDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + number));
                BookDetailActivity.this.startActivity(i);
            }
        });
        customDialog.setNegativeButton(getString(R.string.cancel), null);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Works like callService but uses the shop's phone number. A null shop shows no dialog.
     */
    @Override
    public void callShop(final Shop shop) {
        if (shop != null) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.setMessage(getString(R.string.call_shop_text) + shop.getTel());
            customDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
            customDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + shop.getTel()));
                    BookDetailActivity.this.startActivity(i);
                }
            });
            customDialog.setNegativeButton(getString(R.string.cancel), null);
            customDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void openMyComplaints(String orderNum) {
        Intent intent = new Intent(this, MyComplaintsActivity.class);
        intent.putExtra("MyComplaints:OrderNum", orderNum);
        this.startActivity(intent);
    }

    /**
     * Starts the complaint form with request code 1 and three extras taken from the order.
     */
    @Override
    public void openComplaints(OrderInfo orderInfo) {
        Analytics.track("order.complain.clicked", null);
        Intent intent = new Intent(this, OrderComplaintsActivity.class);
        intent.putExtra("OrderComplaints:ServiceContent", orderInfo.getServiceContent());
        intent.putExtra("OrderComplaints:ServerNumber", orderInfo.getServiceNumber());
        intent.putExtra("OrderComplaints:OrderNum", orderInfo.getOrderNum());
        startActivityForResult(intent, 1);
    }

    /**
     * The payload is a map with keys "order_num" and "status", where the status is stored as a
     * boxed Integer. Receivers read it by those key names.
     */
    @Override
    public void postItemStatusChange(String orderNum, int status) {
        Map<String, Object> map = new HashMap<String, Object>();
        BusEvent busEvent = new BusEvent("order_item_status_change");
        map.put("order_num", orderNum);
        map.put("status", status);
        busEvent.payload = map;
        EventBus.getInstance().post(busEvent);
    }

    /**
     * The title defaults to an empty string but is used only when the POI is non-null. A null POI
     * opens nothing.
     */
    @Override
    public void openMap(POI poi) {
        String poiName = "";
        if (poi != null) {
            poiName = poi.getTitle();
        }
        if (poi != null) {
            AppHelper.openMap(this, poi.getLat(), poi.getLon(), poiName, poi.getAddress());
        }
    }

    /**
     * Updates the message on the shared dialog each time. Any exception thrown while showing is
     * ignored, so the caller carries on either way.
     */
    @Override
    public void showProgress(String tips) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(tips);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing before the first showProgress. Exceptions from dismiss are ignored, like those
     * from show.
     */
    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * The single confirm button finishes the activity, so an error shown this way ends the page.
     */
    @Override
    public void showErrorDialog(String tip) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.setMessage(tip);
        customDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        customDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BookDetailActivity.this.finish();
            }
        });
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Uses the short duration; showTip uses the long one.
     */
    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSendCodeEnabled(boolean enabled) {
        btnSendCode.setEnabled(enabled);
    }

    /**
     * Subscribes to the four event names that onEvent handles. onHide must list the same names so
     * that no subscription outlives the screen.
     */
    @Override
    public void onShow() {
        EventBus.getInstance().subscribe(this, "review_changed", "append_review", "closed_finish", "list_clear");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "review_changed", "append_review", "closed_finish", "list_clear");
    }

    /**
     * Names are compared ignoring case. "review_changed" redraws straight from its payload, which
     * must be an OrderInfo, without a reload. "append_review" and "closed_finish" ask the
     * presenter to reload the order.
     */
    @Override
    public void onEvent(BusEvent event) {
        if ("review_changed".equalsIgnoreCase(event.name)) {
            OrderInfo info = (OrderInfo) event.payload;
            showOrderDetail(info);
        } else if ("list_clear".equalsIgnoreCase(event.name)) {
            presenter.onListClear();
        } else if ("append_review".equalsIgnoreCase(event.name) || "closed_finish".equalsIgnoreCase(event.name)) {
            presenter.loadOrderDetail();
        }
    }

    /**
     * The presenter gets the first chance to consume the back press. Only when it returns false
     * does the activity handle it normally.
     */
    @Override
    public void onBackPressed() {
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }


    /**
     * Renders a full order. A null order changes nothing. After the complaint label and the
     * consume section, every later part needs a non-null act, schedule and ticket; rendering stops
     * silently at the first one missing. Views that no branch resets keep their state from earlier
     * renders, which matters because review_changed redraws without recreating the screen.
     */
    @Override
    public void showOrderDetail(final OrderInfo orderInfo) {
        if (orderInfo != null) {
            if (orderInfo.isComplaints()) {
                tvBarRight.setText(R.string.my_complaint);
            } else {
                tvBarRight.setText(R.string.complaint);
            }

            // Records an analytics event keyed by order number each time the intro panel is
            // toggled. It is set again on every render.
            orderIntro.setClickListener(new CollapsibleView.OnToggleClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.track("orderdetail.info.open.click", new HashMap<String, String>() {
                        {
                            put("id", orderInfo.getOrderNum());
                        }
                    });
                }
            });

            Consume consume;
            int status = orderInfo.getStatus();
            // Stays 0 when the consume section is skipped. Later that makes canReview false.
            int consumeType = 0;
            // The dotted line gets a software layer before any branch below can make it visible.
            dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            consume = orderInfo.getConsume();
            // Orders with status 0 or 5, or with no consume info, skip straight to hiding the
            // consume container.
            if (consume != null && status != 5 && status != 0) {
                consumeType = consume.getType();
                final String link = consume.getLink();

                // Puts a bullet after every line break. For example, "Bring ID\nArrive early"
                // becomes "Bring ID\n·Arrive early". The branches that use it add one more leading
                // "·".
                String tips2 = consume.getTips().replaceAll("\n", "\n·").trim();
                switch (consumeType) {
                    // Type 0 shows only the raw tips text and hides the consume container, the
                    // content line and the QR code.
                    case 0:
                        mFirstConsumeTips.setText(consume.getTips());
                        mConsumeContent.setVisibility(View.GONE);
                        mConsumeContainer.setVisibility(View.GONE);
                        mFirstConsumeTips.setVisibility(View.VISIBLE);
                        mSecondConsumeTips.setVisibility(View.GONE);
                        mQRCodeImage.setVisibility(View.GONE);
                        break;
                    // Type 1 shows the content, prefixed by the name when one exists. For example,
                    // name "Code" and content "1234" give "Code：1234". When a QR code exists it is
                    // loaded and the content is centred; otherwise both fall back.
                    case 1:
                        String plainText = consume.getName();
                        if (TextUtils.isEmpty(plainText)) {
                            mConsumeContent.setText(consume.getContent());
                        } else {
                            mConsumeContent.setText(consume.getName() + "：" + consume.getContent());
                        }

                        mConsumeContent.setVisibility(View.VISIBLE);
                        mFirstConsumeTips.setVisibility(View.VISIBLE);
                        mSecondConsumeTips.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(orderInfo.getQrCode())) {
                            QRCodeUtils.loadQRCode(this, mQRCodeImage, orderInfo.getQrCode());
                            mConsumeContent.setGravity(Gravity.CENTER_HORIZONTAL);
                        } else {
                            mQRCodeImage.setVisibility(View.GONE);
                            mConsumeContent.setGravity(Gravity.NO_GRAVITY);
                        }

                        break;
                    // Type 2 uses the same content line and QR handling as type 1. It also shows
                    // the pickup panel with the fixed pickup text and the bulleted tips.
                    case 2:  // 支持到店领取

                        dottedLine.setVisibility(View.VISIBLE);
                        plainText = consume.getName();
                        if (TextUtils.isEmpty(plainText)) {
                            mConsumeContent.setText(consume.getContent());
                        } else {
                            mConsumeContent.setText(consume.getName() + "：" + consume.getContent());
                        }
                        mFirstConsumeTips.setText(R.string.get_self);
                        mSecondConsumeTips.setText("·" + tips2);
                        // show
                        mSendTicketView.setVisibility(View.VISIBLE);
                        mConsumeContent.setVisibility(View.VISIBLE);
                        mFirstConsumeTips.setVisibility(View.VISIBLE);
                        mSecondConsumeTips.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(orderInfo.getQrCode())) {
                            mQRCodeImage.setVisibility(View.GONE);
                            mConsumeContent.setGravity(Gravity.NO_GRAVITY);
                        } else {
                            QRCodeUtils.loadQRCode(this, mQRCodeImage, orderInfo.getQrCode());
                            mConsumeContent.setGravity(Gravity.CENTER_HORIZONTAL);
                        }

                        break;
                    // Type 3 puts the content into consumeTips with the send icon, and hides the
                    // content line and the QR code.
                    case 3:  // 邮寄

                        mSendTicketView.setVisibility(View.VISIBLE);
                        dottedLine.setVisibility(View.VISIBLE);

                        mSendTicketView.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ticket_send_icon));

                        mFirstConsumeTips.setVisibility(View.GONE);
                        mSecondConsumeTips.setText("·" + tips2);
                        consumeTips.setVisibility(View.VISIBLE);
                        consumeTips.setText(consume.getContent());

                        mConsumeContent.setVisibility(View.GONE);
                        mQRCodeImage.setVisibility(View.GONE);
                        break;
                    // Type 4 shows the content in consumeTips with the comment icon and uses the
                    // name as the first tip. A non-empty link makes consumeTips open it when
                    // tapped.
                    case 4:
                        mSendTicketView.setVisibility(View.VISIBLE);
                        dottedLine.setVisibility(View.VISIBLE);

                        mConsumeContent.setVisibility(View.GONE);
                        mQRCodeImage.setVisibility(View.GONE);

                        consumeTips.setVisibility(View.VISIBLE);

                        mFirstConsumeTips.setVisibility(View.GONE);
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ticket_comment_icon));
                        statusIcon.setVisibility(View.VISIBLE);

                        String tips = consume.getContent();
                        // The phrase is highlighted in main_blue when present. For example,
                        // content "See 「我的周末券」" gives start 4 and colours characters 4 to 11,
                        // since the phrase is 7 characters long. An empty content gives -1 but is
                        // never used, because of the check below.
                        int start = TextUtils.isEmpty(tips) ? -1 : tips.indexOf("「我的周末券」");
                        if (!TextUtils.isEmpty(consume.getContent())) {
                            if (tips.indexOf("「我的周末券」") != -1) {
                                SpannableString spannableString = new SpannableString(tips);
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), start, start + "「我的周末券」".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                consumeTips.setText(spannableString);
                            } else {
                                consumeTips.setText(tips);
                            }
                        }
                        mFirstConsumeTips.setText(consume.getName());
                        mSecondConsumeTips.setText("·" + consume.getTips());
                        if (!TextUtils.isEmpty(link)) { // link
                            consumeTips.setOnClickListener(new LinkClickListener(this, link));
                        }
                        break;
                    // Any other type hides the consume views and the QR code.
                    default:
                        mFirstConsumeTips.setVisibility(View.GONE);
                        mConsumeContent.setVisibility(View.GONE);
                        mConsumeContainer.setVisibility(View.GONE);
                        mFirstConsumeTips.setVisibility(View.GONE);
                        mSecondConsumeTips.setVisibility(View.GONE);
                        mQRCodeImage.setVisibility(View.GONE);
                        break;
                }

                // For types 1 and 2, status 2 draws the content plainly. Any other status strikes
                // it through and hides the QR code even if it was loaded above. setFlags replaces
                // the paint's whole flag set, so switching back removes the strike-through.
                if ((1 == consumeType) || (2 == consumeType)) { // 是否显示删除线
                    if (status == 2) {
                        mConsumeContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    } else {
                        mQRCodeImage.setVisibility(View.GONE);
                        mConsumeContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }
            } else {
                mConsumeContainer.setVisibility(View.GONE);
            }

            // act
            final Act act = orderInfo.getAct();
            // Without an act, nothing from the title down is rendered.
            if (act != null) {
                mTitle.setText(act.title);

                // The screen width is kept for the address row width set further down.
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // The left margin is 25dp plus the skip icon's width. getWidth returns 0 before
                // the icon has been laid out, so on a first render the margin is just 25dp.
                int marginLeft = DisplayUtils.dip2px(this, 25) + skipIcon.getWidth();
                RelativeLayout.LayoutParams paramsAct = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsAct.setMargins(marginLeft, 0, DisplayUtils.dip2px(this, 10), 0);
                paramsAct.addRule(RelativeLayout.CENTER_IN_PARENT);

                mTitle.setLayoutParams(paramsAct);
                mTitle.setMaxLines(1);
                mTitle.setGravity(Gravity.CENTER);
                mTitle.setEllipsize(TextUtils.TruncateAt.END);

                // Without a schedule, rendering stops here, leaving the status, ticket, fees and
                // review untouched.
                Schedule schedule = orderInfo.getSchedule();
                if (schedule != null) {
                    String format;
                    if (act.isAnytime()) {
                        format = "%s随时去";
                    } else {
                        format = "%s";
                    }
                    mPlayTime.setText(String.format(format, schedule.getDate()));

                    // The status text is followed by the cost in brackets. A cost of 59 prints as
                    // "59.0" here, but as "59.00" in the cost row below.
                    mOrderStatus.setText(orderInfo.getStatusTxt() + "（￥" + orderInfo.getCost() + "）");

                    // The operate button is updated only for unsubscribable orders or statuses 0,
                    // 3, 5 and 6. Any other case keeps its previous state.
                    if (orderInfo.isUnsubscribe()
                            || status == 0
                            || status == 6
                            || status == 3
                            || status == 5) {
                        bindOperateButton(orderInfo.isUnsubscribe(), status, orderInfo.isFree());
                    }

                    // Without a ticket, rendering stops after the operate button.
                    final Ticket ticket = orderInfo.getTicket();
                    if (ticket != null) {
                        // For example, ticket "Adult" with 2 tickets renders as "Adult，2份".
                        mTicketNameAndCount.setText(String.format("%s，%d份", ticket.getName(), orderInfo.getTicketNum()));

                        if (!TextUtils.isEmpty(ticket.getDes())) {
                            mTicketIntroLayout.setVisibility(View.VISIBLE);
                            mPriceDetail.setText(ticket.getDes());
                            // The ellipsis check is posted because the text layout exists only
                            // after the view has been measured. If the last allowed line is
                            // ellipsized, the expand link appears. Nothing here hides it again.
                            final int lines = mPriceDetail.getMaxLines();
                            mPriceDetail.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPriceDetail.getLayout() != null) {
                                        int ellipseCount = mPriceDetail.getLayout().getEllipsisCount(lines - 1);
                                        if (ellipseCount > 0) {
                                            mExpandPrice.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            // The expand link opens the price detail screen with both the act and
                            // the ticket as extras.
                            mExpandPrice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Analytics.track("orderdetail.priceinfo.click", new HashMap<String, String>() {
                                        {
                                            put("ticket_id", String.valueOf(ticket.getId()));
                                        }
                                    });
                                    Intent intent = new Intent(BookDetailActivity.this, DialogPriceDetailActivity.class);
                                    intent.putExtra("act", act);
                                    intent.putExtra("ticket", ticket);
                                    startActivity(intent);
                                }
                            });
                        }


                        // poi
                        POI poi = act.getPoi();
                        // mPoi taps reach onClick as R.id.poi and open the map through the
                        // presenter.
                        mPoi.setOnClickListener(this);

                        int margin = DisplayUtils.dip2px(this, 25);
                        // The address row is sized to the screen width minus 25dp.
                        RelativeLayout.LayoutParams paramsAddress = new RelativeLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
                        addressLayout.setLayoutParams(paramsAddress);
                        // A null POI leaves the address texts as they were.
                        if (poi != null) {
                            mPoiAddress.setText(poi.getTitle());
                            mAddressDetail.setText("（" + poi.getAddress() + "）");
                        }

                        // shop
                        Shop shop = act.getShop();
                        if (shop != null) {
                            mShopName.setText(shop.getTitle());
                            mBtnCallShop.setVisibility(View.VISIBLE);
                        }

                        // user info
                        bindPersonInfo(orderInfo.getBookInfoList());
                        // Status 0 hides every fee row and the user divider. Any other status
                        // fills the rows and shows them.
                        if (status == 0) {
                            mTicketContainer.setVisibility(View.GONE);
                            mPriceContainer.setVisibility(View.GONE);
                            mCountContainer.setVisibility(View.GONE);
                            mDiscountContainer.setVisibility(View.GONE);
                            mCouponContainer.setVisibility(View.GONE);
                            mCostContainer.setVisibility(View.GONE);
                            mOrderUserDivider.setVisibility(View.GONE);
                            mFreightContainer.setVisibility((View.GONE));
                        } else {
                            mTicket.setText(ticket.getName());
                            // Prices use two decimals. For example, 12.5 renders as "￥12.50".
                            mPrice.setText(String.format("￥%1$.2f", ticket.getPrice()));
                            mCount.setText(String.format("x%d", orderInfo.getTicketNum()));

                            // 填充折扣
                            double discount = orderInfo.getDiscount();
                            // Only a positive discount shows its row. For example, 3 renders as
                            // "-￥3.00".
                            if (discount > 0) {
                                mDiscount.setText(String.format("-￥%1$.2f", discount));
                                mDiscountContainer.setVisibility(View.VISIBLE);
                            } else {
                                mDiscountContainer.setVisibility(View.GONE);
                            }

                            // The freight row appears only for consume type 3, with the consume's
                            // freight after "￥".
                            if (orderInfo.getConsume() != null && orderInfo.getConsume().type == 3) {
                                mFreightContainer.setVisibility(View.VISIBLE);
                                mFreight.setText("￥" + orderInfo.getConsume().getFreight());
                            } else {
                                mFreightContainer.setVisibility((View.GONE));
                            }

                            // 填充优惠券
                            String amount = orderInfo.getCoupon() == null ? "0" : orderInfo.getCoupon().getAmount();
                            double coupon = Double.valueOf(amount);
                            if (coupon > 0) {
                                mCoupon.setText(String.format("-￥%1$.2f", coupon));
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

                        // The pay type row needs a non-zero total cost, compared exactly with 0d,
                        // and a status other than 0.
                        if (0d != orderInfo.getTotalCost() && status != 0) { // 实付金额
                            mPayTypeText.setText(orderInfo.getPayTypeTxt());
                            mPayTypeContainer.setVisibility(View.VISIBLE);
                        } else {
                            mPayTypeContainer.setVisibility(View.GONE);
                        }

                        final String serviceNumber = orderInfo.getServiceNumber();
                        String serviceContent = orderInfo.getServiceContent();
                        // Colours the service number inside the service text. For example, content
                        // "Call 123 for help" with number "123" gives index 5 and a span from 5 to
                        // 8.
                        int index = serviceContent.indexOf(serviceNumber);

                        SpannableString spannableString = new SpannableString(serviceContent);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), index,
                                index + serviceNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mAskTips.setText(spannableString);

                        // Reviewing needs a status other than 0, 3, 4 and 5, and consume type 1, 2
                        // or 4. The send-code button follows this flag.
                        boolean canReview = false;
                        if (status != 0 && status != 4 && status != 5 && status != 3) {
                            if (consumeType == 1 || consumeType == 2 || consumeType == 4) {
                                canReview = true;
                            }
                        }

                        final String review = orderInfo.getReviewStatus();
                        boolean canAppendReview = "append".equals(review);
                        // The action row shows when the review status is "valid" or "append", or
                        // reviewing is allowed. "append" relabels the review button.
                        if ("valid".equals(review) || canAppendReview || canReview) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnSendCode.getLayoutParams();
                            if (canAppendReview) {
                                btnReview.setText(R.string.review_append);
                            }
                            if ("valid".equals(review) || canAppendReview) {
                                btnReview.setVisibility(View.VISIBLE);
                            } else {
                                btnReview.setVisibility(View.GONE);
                            }
                            if (!canReview) {
                                btnSendCode.setVisibility(View.GONE);
                            } else {
                                btnSendCode.setVisibility(View.VISIBLE);
                            }

                            // When the review button is hidden, the send-code button aligns to the
                            // parent's right edge. Passing 0 removes that rule again. The params
                            // object is changed in place.
                            if (btnReview.getVisibility() != View.VISIBLE) {
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            }
                            mOtherOperateContainer.setVisibility(View.VISIBLE);
                        } else {
                            mOtherOperateContainer.setVisibility(View.GONE);
                        }

                        // The review block shows the order's review, hidden when it has none.
                        bindReview(orderInfo.getReview());
                        // The adapter is created before the load request, so showRecommendList
                        // finds a non-null adapter even if the presenter answers at once.
                        recommendAdapter = new RecommendActAdapter(this);
                        presenter.loadRecommendActs();
                        recommendList.setAdapter(recommendAdapter);
                        // A tap hands the tapped act from the adapter to the presenter.
                        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Act item = (Act) parent.getAdapter().getItem(position);
                                presenter.onRecommendActClick(item);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Ignores results once the activity is finishing. Otherwise it appends the acts and shows the
     * list and its header when the adapter holds any items. It never hides them, so an empty first
     * result leaves both in their layout state.
     */
    @Override
    public void showRecommendList(final ArrayList<Act> acts) {
        if (!BookDetailActivity.this.isFinishing()) {
            recommendAdapter.addItems(acts);
            if (recommendAdapter.getCount() > 0) {
                recommendList.setVisibility(View.VISIBLE);
                recommendText.setVisibility(View.VISIBLE);
            }
        }
    }
}
