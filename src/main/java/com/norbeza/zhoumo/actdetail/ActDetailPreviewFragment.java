/*
 * Turns the act detail page into a draft preview: the same views show an EditAct's title, cover,
 * price, schedule, place, intro and notices, with placeholder text where fields are empty.
 * parseArguments reads the draft, id and status text from the arguments. loadData requests the
 * preview through ShopApi with a PreviewLoadCallback that holds this fragment, and showPreview
 * lets such callbacks run bindPreview. bindPreview fills the views from editAct and stores the
 * ticket list that onClick uses for the price panel. onClick disables the shop and map entries,
 * and it adds draft deletion behind a confirmation dialog.
 */
package com.norbeza.zhoumo.actdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;

import app.act.detail.DraftDeleteClickListener;
import app.act.detail.PreviewLoadCallback;
import app.act.detail.TimeLoadCallback;
import app.common.util.AppHelper;
import app.common.util.PriceFormatter;
import app.order.api.ShopApi;
import app.util.DisplayUtils;
import app.util.GlideManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ActDetailPreviewFragment extends ActDetailFragment {

    public EditAct argAct, editAct;
    public long actId2;
    public String statusText;
    public ArrayList<Ticket> tickets;

    // Lets callbacks outside this class bind the loaded draft.
    public static void showPreview(ActDetailPreviewFragment fragment, boolean fromVid) {
        fragment.bindPreview(fromVid);
    }

    public static ActDetailPreviewFragment newInstance(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        ActDetailPreviewFragment fragment = new ActDetailPreviewFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private String getPriceText() {
        // The placeholder is shown only when there are no products and no cost text.
        if ((editAct.products == null || editAct.products.isEmpty())
                && TextUtils.isEmpty(editAct.cost)) {
            return "你还没有设置价格";
        }
        // The lowest and highest ticket price across all products form the range, e.g. 30, 50, 20
        // give L=30,H=30, then H=50, then L=20. The cost text is used only when products is null.
        if (editAct.products != null) {
            ActPrice price = null;
            for (Product product : editAct.products) {
                if (product.tickets == null) {
                    continue;
                }
                for (Ticket ticket : product.tickets) {
                    // The first ticket seeds both ends. Later tickets widen only the end they
                    // exceed, so a price between the two ends changes nothing.
                    if (price == null) {
                        price = new ActPrice();
                        price.setL((float) ticket.getPrice());
                        price.setH((float) ticket.getPrice());
                    } else {
                        if (ticket.getPrice() > price.getH()) {
                            price.setH((float) ticket.getPrice());
                        } else if (ticket.getPrice() < price.getL()) {
                            price.setL((float) ticket.getPrice());
                        }
                    }
                }
            }
            // The formatter receives the range, which is still null when no product has a ticket.
            return PriceFormatter.formatPriceOrFree(getActivity(), price, 1).toString();
        }
        return editAct.cost;
    }

    private void loadSchedule() {
        // Products are sent to ShopApi so that TimeLoadCallback can fill the schedule. Without
        // products the time text is set to a placeholder right away.
        if (editAct.products != null && !editAct.products.isEmpty()) {
            ShopApi.previewActivity(editAct.products, editAct.productType, new TimeLoadCallback(this));
        } else {
            actTime.setText("你还没有设置活动时间");
        }
    }

    private List<ActIntroItem> buildIntroItems() {
        List<ActIntroItem> items = editAct.getActIntroItems();
        // An empty intro is replaced by one type-1 item holding placeholder text, so
        // showIntroItems always gets at least one entry.
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>(1);
            ActIntroItem item = new ActIntroItem();
            item.setType(1);
            item.setContent("你还没有填写活动介绍");
            items.add(item);
        }
        return items;
    }

    private void bindPreview(boolean fromVid) {
        // Nothing is bound until editAct is set, so an early call leaves the inherited views
        // untouched.
        if (editAct == null) {
            return;
        }

        actStatusText.setVisibility(View.VISIBLE);
        // Child 3 of the footer flipper holds the draft-delete button, and onClick turns its
        // clicks into the delete dialog.
        footFlipper.setDisplayedChild(3);
        footFlipper.getChildAt(3).findViewById(R.id.btn_draft_delete).setOnClickListener(this);

        // Status 7 gives the grey badge, and every other status gives the red one.
        if (editAct.getStatus() == 7) {
            actStatusText.setBackgroundResource(R.drawable.activity_status_bg_grey);
        } else {
            actStatusText.setBackgroundResource(R.drawable.activity_status_bg_red);
        }

        if (TextUtils.isEmpty(statusText)) {
            actStatusText.setText(R.string.draft);
        } else {
            actStatusText.setText(statusText);
        }

        // For status 6 the whole footer, delete button included, is hidden.
        if (editAct.getStatus() == 6) {
            footFlipper.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(editAct.title)) {
            actTitle.setText("你还没有填写活动标题");
        } else {
            actTitle.setText(editAct.title);
        }
        if (TextUtils.isEmpty(editAct.getCover())) {
            coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            coverImage.setImageResource(R.drawable.release_icon_pic_preveiw);
            coverImage.setBackgroundResource(R.drawable.main_gray_light);
            notSetCover.setVisibility(View.VISIBLE);
        } else {
            notSetCover.setVisibility(View.GONE);
            GlideManager.getRequestManager(this)
                    .load(editAct.getCover())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(coverImage);
        }
        priceDetail.setText(getPriceText());
        tickets = collectTickets();
        // The price panel is clickable only when collectTickets returns tickets, and onClick
        // checks the same condition before opening PriceExplainActivity.
        if (tickets != null && !tickets.isEmpty()) {
            priceDetailPanel.setClickable(true);
        } else {
            priceDetailPanel.setClickable(false);
        }
        loadSchedule();

        if (fromVid) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        if (editAct.getPoi() == null || TextUtils.isEmpty(editAct.getPoi().getAddress())) {
            poiName.setText("你还没有标记活动地点");
        } else {
            POI poi = editAct.getPoi();
            // The text is the title followed by the address in parentheses. Both spans start at
            // the title's length, so for the title "Park" they cover index 4 to the end: the
            // space, the parentheses and the address get the tip colour and 12sp size.
            SpannableStringBuilder ssb = new SpannableStringBuilder(poi.getTitle() + " （" + poi.getAddress() + "）");
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.main_tips3));
            ssb.setSpan(fcs, poi.getTitle().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtils.spToPx(getActivity(), 12.0F));
            ssb.setSpan(absoluteSizeSpan, poi.getTitle().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            poiName.setText(ssb);
        }

        actIntro.setVisibility(View.VISIBLE);
        List<ActIntroItem> items = buildIntroItems();
        showIntroItems(items, actIntro);

        //显示报名条件
        if (editAct.getNoticesContent().isEmpty() && editAct.getNoticesServices().isEmpty()) {
            requirementDivider.setVisibility(View.GONE);
            requirementTitle.setVisibility(View.GONE);
            requirementLayout.setVisibility(View.GONE);
        } else {
            requirementDivider.setVisibility(View.VISIBLE);
            requirementTitle.setVisibility(View.VISIBLE);
            requirementLayout.setVisibility(View.VISIBLE);
            requirementTitle.setText(editAct.getNoticesTitle());
            showTips(editAct.getNoticesContent(), requirementLayout);
        }

        // Following, reviews and the shop panel are hidden for a draft preview.
        followButton.setVisibility(View.GONE);
        reviewPanel.setVisibility(View.GONE);
        shopLayout.setVisibility(View.GONE);
    }


    private ArrayList<Ticket> collectTickets() {
        // Null is returned for no products or a free act. Otherwise the tickets of every product
        // are flattened into one list, skipping products with null tickets.
        if (editAct.products == null || editAct.products.isEmpty() || editAct.isFree()) {
            return null;
        }
        ArrayList<Ticket> tickets = new ArrayList<>();
        for (Product product : editAct.products) {
            if (product.tickets != null) {
                tickets.addAll(product.tickets);
            }
        }
        return tickets;
    }

    private void showDeleteDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage("是否删除活动草稿？");
        dialog.setPositiveButton(getString(R.string.confirm), new DraftDeleteClickListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void loadData() {
        // Without the isAdded guard, a load started after detaching would issue a request whose
        // callback targets a fragment with no activity.
        if (!isAdded()) {
            return;
        }
        markLoaded();
        // The request uses the actId field inherited from ActDetailFragment; PreviewLoadCallback
        // receives this fragment for the result.
        startRemindTimer(actId);
    }

    @Override
    public void onClick(View v) {
        if (editAct == null) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            // These ids return without calling super, so the shop panel and map do nothing in a
            // preview.
            case R.id.shop_panel:
                return;
            case R.id.map:
                return;
            case R.id.btn_draft_delete:
                showDeleteDialog();
                return;
            // Opening the map needs a POI. This case breaks out of the switch, so super.onClick
            // also handles the click.
            case R.id.layout_map:
                if (editAct == null) {
                    return;
                }
                POI loc = editAct.getPoi();
                if (loc != null) {
                    String address = loc.getTitle();
                    AppHelper.openMap(getActivity(), loc.getLat(), loc.getLon(), address, loc.getAddress());
                }
                break;
            case R.id.price_detail_panel:
                // Empty or missing tickets leave the click unhandled, matching the panel being
                // non-clickable.
                if (tickets == null || tickets.isEmpty()) {
                    return;
                }
                Intent intentPrice = new Intent(getActivity(), PriceExplainActivity.class);
                intentPrice.putExtra("tickets", tickets);
                startActivity(intentPrice);
                return;

        }
        super.onClick(v);
    }

    public void startRemindTimer(long tempActId) {
        ShopApi.getActivityPreview(tempActId, new PreviewLoadCallback(this));
    }

    @Override
    public void parseArguments(@NotNull Bundle arguments) {
        super.parseArguments(arguments);
        argAct = (EditAct) arguments.getSerializable("act");
        // The keys are the same as ActDetailActivity's EXTRA_ACT, EXTRA_ID and EXTRA_STATUS_TEXT.
        // A missing id gives -1, and super runs first so the inherited fields are read before
        // these.
        actId2 = arguments.getLong("id", -1L);
        statusText = arguments.getString("statustxt");
    }

}
