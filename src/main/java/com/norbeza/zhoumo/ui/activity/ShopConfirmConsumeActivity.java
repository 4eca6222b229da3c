/*
 * Shows the details of one booked order so the shop can mark it as consumed. onCreate reads an
 * OrderInfo from the intent, and initData fills a cover image, title and location, one row per
 * booking-person field and four order-info rows. The consume button disables itself and sends the
 * order code to ShopApi.consumeOrder with a ShopVerifyHandler. triggerSuccessDialog lets code
 * outside the class open the private success dialog.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.GlideManager;
import app.ui.listeners.PeopleInfoClickListener;
import app.ui.listeners.ShopVerifyHandler;
import app.ui.listeners.ShopConfirmCloseListener;
import app.order.api.ShopApi;

public class ShopConfirmConsumeActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String EXTRA_ORDER = "order";

    public ImageView coverImage;

    public TextView titleText;

    public TextView subtitleText;

    public LinearLayout peopleLayout;

    public LinearLayout orderInfoLayout;

    public TextView consumeButton;

    /**
     * Read from the intent in onCreate; initData dereferences it without a check, so the extra is
     * required.
     */
    public OrderInfo orderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initData runs, because initData writes into them.
        setContentView(R.layout.activity_shop_confirm_consume);

        coverImage = (ImageView) findViewById(R.id.cover);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        peopleLayout = (LinearLayout) findViewById(R.id.layout_book_people);
        orderInfoLayout = (LinearLayout) findViewById(R.id.layout_order_info);
        consumeButton = (TextView) findViewById(R.id.btn_consume);

        setActionBarTitle(R.string.book_message_text);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Puts the location icon at the start of the subtitle; the other three positions get 0,
        // meaning no drawable.
        subtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_detail_icon_location_red, 0, 0, 0);

        Intent intent = getIntent();
        if (intent != null) {
            orderInfo = (OrderInfo) intent.getSerializableExtra(EXTRA_ORDER);
        }

        initData();

        consumeButton.setOnClickListener(this);
    }

    private void initData() {
        Act event = orderInfo.getAct();
        String imageUrl = event.getCompatibleListImage();

        // Caches the source image on disk and shows a loading placeholder until it arrives.
        GlideManager.getRequestManager(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).into(coverImage);
        titleText.setText(event.title);
        subtitleText.setText(event.getCompatiblePOITitle());

        for (PersonInfo person : orderInfo.getBookInfoList()) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_book_info, peopleLayout, false);
            // Each value must be a String, or the cast fails. Rows are inflated without attaching
            // and then added one by one.
            final String value = (String) person.value;
            ((TextView) layout.getChildAt(0)).setText(String.format(("%s:"), person.name));
            ((TextView) layout.getChildAt(1)).setText(value);
            // Only the "phone" field is shown in blue and clickable, and its listener receives the
            // raw value.
            if ("phone".equals(person.key)) {
               ((TextView) layout.getChildAt(1)).setTextColor(getResources().getColor(R.color.main_blue));
               layout.getChildAt(1).setOnClickListener(new PeopleInfoClickListener(this, value));
            }
            peopleLayout.addView(layout);
        }

        // Index-matched with infoContent: product date, price type, ticket count and total cost.
        String[] infoTitle = {getString(R.string.book_product), getString(R.string.price_type),
                getString(R.string.book_count_text), getString(R.string.cost_sum)};

        Schedule schedule = orderInfo.getSchedule();
        Ticket ticket = orderInfo.getTicket();
        // The anytime pattern consumes only the first argument, so only the date is shown; other acts
        // show the date with the start and end times. Anytime acts get the " 随时去" suffix.
        String[] infoContent = {String.format(event.isAnytime() ? "%s 随时去" : "%s %s-%s", schedule.getDate(),
                schedule.getTimeStart(), schedule.getTimeEnd()),
                ticket.getPrice() + "元(" + ticket.getName() + ")", orderInfo.getTicketNum() + "", "￥" + orderInfo.getTotalCost()};

        // Four rows, matching the length of both arrays.
        for (int i = 0; i < 4; i++) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_book_info, orderInfoLayout, false);
            ((TextView) layout.getChildAt(0)).setText(infoTitle[i] + ":");
            ((TextView) layout.getChildAt(1)).setText(infoContent[i]);
            orderInfoLayout.addView(layout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_consume) {
            // Disabling first blocks repeated taps while the consume request is in flight; nothing
            // in this class enables the button again.
            consumeButton.setEnabled(false);
            ShopApi.consumeOrder(orderInfo.getOrderCode(), new ShopVerifyHandler(this));
        }
    }

    private void showSuccessDialog() {
        // The dialog body is the inflated success layout, and its confirm button runs
        // ShopConfirmCloseListener.
        CustomDialog customDialog = new CustomDialog();
        View view = getLayoutInflater().inflate(R.layout.dialog_success, null);
        customDialog.setCustomView(view);
        customDialog.setPositiveButton(getString(R.string.confirm), new ShopConfirmCloseListener(this));
        customDialog.show(getSupportFragmentManager());
    }

    public static void triggerSuccessDialog(ShopConfirmConsumeActivity activity) {
        activity.showSuccessDialog();
    }
}
