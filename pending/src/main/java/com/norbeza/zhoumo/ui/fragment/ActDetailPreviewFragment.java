/*
 * Shows a read-only preview of an activity being edited, reusing the detail screen it extends.
 * Loading an act goes through loadPreview, which fetches it with ActApi and a DetailCallback
 * holding this fragment. bindPreview then fills the inherited views from previewAct, and a missing
 * title, cover, price, schedule, place or introduction gets a prompt text in its place.
 * bindPreview also flattens the products' tickets into the tickets field, which onClick reads to
 * open the price dialog. Follow, review, consult, tab and shop panels are hidden, and scroll and
 * footer updates do nothing.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbeza.lib.ui.CustomDialog;
import com.bumptech.glide.Glide;
import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActApi;
import com.norbeza.zhoumo.util.PriceFormatter;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.activity.PriceExplainDialogActivity;
import com.norbeza.zhoumo.ui.activity.TimeExplainDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class ActDetailPreviewFragment extends ActDetailFragment {
    /**
     * Flattened tickets of the products, rebuilt on each bindPreview; null when the act has no
     * products or is free, and then a tap on the price panel does nothing.
     */
    ArrayList<Ticket> tickets;
    /**
     * Reuses the caller's intent extras as the arguments, or a new Bundle when there are none, and
     * adds the needPaddingTab flag to them.
     */
    public static ActDetailPreviewFragment newInstance(Intent intent,boolean needPaddingTab) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putBoolean("needPaddingTab", needPaddingTab);
        ActDetailPreviewFragment f = new ActDetailPreviewFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Act shown by bindPreview; while it is null, onClick ignores every click and bindPreview
     * returns without touching any view.
     */
    EditAct previewAct;
    long actId2;
    EditAct act2;
    String statusText;

    @Override
    protected void parseArguments(@org.jetbrains.annotations.NotNull Bundle args) {
        super.parseArguments(args);
        // Runs after the parent has parsed its own arguments; publish counts as published only
        // when it equals 1, and a missing id becomes -1.
        act2 = (EditAct) args.getSerializable("act");
        published = args.getInt("publish", 0) == 1;
        actId2 = args.getLong("id", -1);
        statusText = args.getString("act:statustxt");
    }

    @Override
    protected void updateFooter() {
        // no-op in preview
    }

    @Override
    protected void loadAct(long actId) {
        // Sends the parent's load step to the preview fetch.
        loadPreview(actId);
    }

    @Override
    public void onClick(View v) {
        if (previewAct == null)
            return;
        switch (v.getId()) {

            // Shop and map taps are consumed here and never reach the parent handler.
            case R.id.shop_panel:
                break;
            case R.id.date_detail_panel:
                // The time dialog opens only when the act has at least one time entry, and it
                // receives the whole act as an extra.
                if (previewAct.timeList != null && !previewAct.timeList.isEmpty()) {
                    Intent intent = new Intent(getActivity(), TimeExplainDialogActivity.class);
                    intent.putExtra("act", previewAct);
                    startActivity(intent);
                }
                break;
            case R.id.price_detail_panel:
                // The price dialog opens only after bindPreview has found at least one ticket.
                if (tickets != null && !tickets.isEmpty()) {
                    Intent intent = new Intent(getActivity(), PriceExplainDialogActivity.class);
                    intent.putExtra("tickets", tickets);
                    startActivity(intent);
                }
                break;
            case R.id.map:
                break;
            case R.id.btn_draft_delete:
                showDeleteDialog();
                break;
            // Any other id falls through to the parent's click handling.
            default:
                super.onClick(v);
        }
    }


    void loadPreview(long actId) {
        // The fetch is asynchronous, and its result comes back through DetailCallback.
        ActApi.fetchAct(actId, new DetailCallback(this));
    }

    /**
     * Asks for confirmation before the draft is deleted; only the confirm button gets a listener,
     * and the cancel button gets none.
     */
    private void showDeleteDialog(){
        final CustomDialog dialog = new CustomDialog();
        dialog.setMessage("是否删除活动草稿？");
        dialog.setPositiveButton(getString(R.string.confirm), new DeleteConfirmListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Must run after previewAct is set, since otherwise it returns at once. It also starts the
     * schedule load, whose result arrives later.
     */
    final void bindPreview() {
        if (previewAct == null)
            return;
        // A published act hides the status badge and shows footer child 5. A draft shows child 3
        // and a badge that is grey for status 7 and red otherwise, with its text falling back to
        // the draft string.
        if (published) {
            mStatusView.setVisibility(View.GONE);
            mFootFlipper.setDisplayedChild(5);
        } else {
            mFootFlipper.setDisplayedChild(3);
            if(previewAct.getStatus() == 7){
                mStatusView.setBackgroundResource(R.drawable.activity_status_bg_grey);
            }else{
                mStatusView.setBackgroundResource(R.drawable.activity_status_bg_red);
            }
            if (TextUtils.isEmpty(statusText))
                mStatusView.setText(R.string.draft);
            else
            mStatusView.setText(statusText);
            // Status 6 hides the footer completely.
            if (previewAct.getStatus() == 6) {
                mFootFlipper.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(previewAct.getTitle())) {
            mActTitle.setText("你还没有填写活动标题");
        } else {
            mActTitle.setText(previewAct.getTitle());
        }
        // Without a cover, a centred placeholder icon on a grey background and the not-set marker
        // take the place of the image.
        if (TextUtils.isEmpty(previewAct.getCover())) {
            mCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCover.setImageResource(R.drawable.release_icon_pic_preveiw);
            mCover.setBackgroundResource(R.drawable.main_gray_light);
            mNotSetCover.setVisibility(View.VISIBLE);
        } else {
            mNotSetCover.setVisibility(View.GONE);
            // Glide caches the transformed result on disk and shows the loading drawable until the
            // bitmap arrives.
            Glide.with(this).load(previewAct.getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_loading_bg).into(mCover);
        }
        // Price text and ticket list both come from the products; the ticket list decides whether
        // the price line is clickable and whether its open icon shows.
        mPriceDetail.setText(getPriceText());
        tickets = collectTickets();
        if (tickets == null || tickets.isEmpty()) {
            mIcPriceOpen.setVisibility(View.GONE);
            priceDetailLine.setClickable(false);
        } else {
            mIcPriceOpen.setVisibility(View.VISIBLE);
            priceDetailLine.setClickable(true);
        }

        loadSchedule();
        if (hasVideo) {
            mBtnVideoPlay.setVisibility(View.VISIBLE);
        } else {
            mBtnVideoPlay.setVisibility(View.GONE);
        }
        // Place text needs a non-empty address, and the part after the title is greyed and set to
        // 12sp. For title "Park" and address "X" the text is "Park （X）", 8 chars long, and both
        // spans cover 4 to 8.
        if (previewAct.getPoi() != null && !TextUtils.isEmpty(previewAct.getPoi().getAddress())) {
            POI poi = previewAct.getPoi();
            SpannableStringBuilder builder = new SpannableStringBuilder
                    (poi.getTitle() + " （" + poi.getAddress() + "）");
            builder.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.main_tips3)),
                    poi.getTitle().length(),
                    builder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(getActivity(), 12.0F)),
                    poi.getTitle().length(),
                    builder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mPoiName.setText(builder);
        } else {
            mPoiName.setText("你还没有标记活动地点");
        }
        // The introduction always shows, using buildIntroItems' fallback item when the act has
        // none.
        mActIntroPanel.setVisibility(View.VISIBLE);
        fillIntro(buildIntroItems(), mActIntroPanel);
        if (TextUtils.isEmpty(previewAct.getTips())) {
            mTipsDivider.setVisibility(View.GONE);
            mTipsTitle.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);
        } else {
            mTipsDivider.setVisibility(View.VISIBLE);
            mTipsTitle.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.VISIBLE);
            fillTips(previewAct.getTips(), mTips);
        }
        // The notices block shows when either the content or the services are non-empty.
        if (previewAct.getNoticesContent().isEmpty() && previewAct.getNoticesServices().isEmpty()) {
            mRequirementDivider.setVisibility(View.GONE);
            mRequirementTitle.setVisibility(View.GONE);
            mRequirement.setVisibility(View.GONE);
        } else {
            mRequirementDivider.setVisibility(View.VISIBLE);
            mRequirementTitle.setVisibility(View.VISIBLE);
            mRequirement.setVisibility(View.VISIBLE);
            mRequirementTitle.setText(previewAct.getNoticesTitle());
            fillServices(previewAct.getNoticesServices(), mRequirementServices);
            fillNotices(previewAct.getNoticesContent(), mRequirement);
        }
        // Follow, review, consult, tab, interested-user, shop and guarantee views are hidden in
        // every preview.
        mFollow.setVisibility(View.GONE);
        mReviewPanel.setVisibility(View.GONE);
        mConsultPanel.setVisibility(View.GONE);
        mTabs.setVisibility(View.GONE);
        mHoverTabs.setVisibility(View.GONE);
        interestedUser.setVisibility(View.GONE);
        mShopContainer.setVisibility(View.GONE);
        serviceGuarantee.setVisibility(View.GONE);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // preview ignores scroll changes
    }

    /**
     * Scans every ticket of every product for the lowest and highest price, kept as floats in
     * ActPrice. For prices 30, 10 and 50, the first sets both bounds to 30, then 10 lowers L and
     * 50 raises H, giving 10 to 50. With no products it returns the fixed prompt instead.
     */
    private String getPriceText() {
        if (previewAct.products != null && !previewAct.products.isEmpty()) {
            ActPrice actPrice = null;
            for (Product product : previewAct.products) {
                if (product.tickets == null)
                    continue;
                for (Ticket r : product.tickets) {
                    if (actPrice == null) {
                        actPrice = new ActPrice();
                        actPrice.setL((float) r.getPrice());
                        actPrice.setH((float) r.getPrice());
                    } else {
                        // An else-if is enough here, because the first ticket sets both bounds and
                        // a later price cannot be both above H and below L.
                        if (r.getPrice() > actPrice.getH())
                            actPrice.setH((float) r.getPrice());
                        else if (r.getPrice() < actPrice.getL())
                            actPrice.setL((float) r.getPrice());
                    }
                }
            }
            return PriceFormatter.format(getActivity(), actPrice, 1).toString();
        } else
            return "你还没有设置价格";
    }

    /**
     * Returns null for no products or a free act. Products with null tickets are skipped, so the
     * returned list can still be empty.
     */
    private ArrayList<Ticket> collectTickets() {
        if (previewAct.products == null
                || previewAct.products.isEmpty()
                || previewAct.isFree())
            return null;
        ArrayList<Ticket> data = new ArrayList<>();
        for (Product product : previewAct.products) {
            if (product.tickets != null)
                data.addAll(product.tickets);
        }
        return data;
    }

    /**
     * Without products it writes the prompt and hides the time icon. Otherwise it passes the
     * products and product type to ActApi.loadActTime with a TimeCallback holding this fragment.
     */
    private void loadSchedule() {
        if (previewAct.products == null || previewAct.products.isEmpty()) {
            mActTime.setText("你还没有设置活动时间");
            mIcTimeOpen.setVisibility(View.GONE);
            return;
        }
        ActApi.loadActTime(previewAct.products, previewAct.productType, new TimeCallback(this));
    }

    /**
     * Returns the act's own items, or a one-item list of type 1 carrying the prompt text when
     * those items are null or empty.
     */
    private List<ActIntroItem> buildIntroItems() {
        List<ActIntroItem> actIntroItems = previewAct.getActIntroItems();
        if (actIntroItems == null || actIntroItems.isEmpty()) {
            ActIntroItem item;
            actIntroItems = new ArrayList<>(1);
            item = new ActIntroItem();
            item.setType(1);
            item.setContent("你还没有填写活动介绍");
            actIntroItems.add(item);
        }
        return actIntroItems;
    }
}
