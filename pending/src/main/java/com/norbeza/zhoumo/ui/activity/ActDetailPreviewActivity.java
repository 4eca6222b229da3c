/*
 * Shows a read-only preview of an act being edited, on top of the ActDetailActivity layout.
 * initFromIntent reads the act to publish, a publish flag and an id from the Intent, sets the
 * status badge and footer for that mode, and asks ShopClient for the editable act by id through
 * DraftLoadListener. bindPreview fills the inherited detail views from loadedAct, with placeholder
 * text for each part not yet filled in, and hides the social, review and shop parts. onClick
 * ignores every click until loadedAct is set; after that, its buttons edit, delete or publish the
 * draft.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbeza.lib.net.api.ApiRequest;
import app.util.DisplayUtils;
import com.norbeza.lib.util.PriceUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.lib.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class ActDetailPreviewActivity extends ActDetailActivity {
    /**
     * Act taken from the Intent's "act" extra; this is the object sent when publishing.
     */
    EditAct actToPublish;
    /**
     * Act returned by the server for actId; every binding and click handler reads from this one.
     */
    EditAct loadedAct;
    /**
     * All tickets of every product, rebuilt by bindPreview; null for a free act or one with no
     * products, and then the price panel does nothing.
     */
    ArrayList<Ticket> ticketList;

    /**
     * Set to -1 when the Intent has no "id" extra, and passed on to loadAct unchanged.
     */
    long actId;

    /**
     * Handle of the publish request that ShopClient.publishAct returned.
     */
    ApiRequest publishTask;

    @Override
    protected void initFromIntent() {
        initActionBar();
        View actionBar = getSupportActionBar().getCustomView();

        ((TextView)actionBar.findViewById(R.id.bar_title)).setText(R.string.activity_detail);
        actionBar.findViewById(R.id.bar_right).setVisibility(View.GONE);

        final Intent intent = getIntent();
        if(intent != null) {
            actToPublish = (EditAct)intent.getSerializableExtra("act");
            // publish is set only when the extra equals exactly 1; a missing extra gives 0 and so
            // draft mode.
            publish = intent.getIntExtra("publish", 0) == 1;
            actId = intent.getLongExtra("id", -1);

            // Publish mode hides the status badge, while draft mode shows a red draft badge; each
            // mode shows its own footer child, which holds that mode's buttons.
            if(publish) {
                mStatusView.setVisibility(View.GONE);
                mFootFlipper.setDisplayedChild(5);
            }
            else {
                mStatusView.setBackgroundResource(R.drawable.activity_status_bg_red);
                mStatusView.setText(R.string.draft);
                mFootFlipper.setDisplayedChild(4);
            }
            loadAct(actId);
        }
    }

    @Override
    public void onClick(View view) {
        if(loadedAct != null) {
            final int id = view.getId();
            switch (id) {
                // Map and shop clicks are caught here so they never reach super.onClick, which
                // would act on data a preview does not have.
                case R.id.map:
                case R.id.shop_panel: {
                    break;
                }
                case R.id.date_detail_panel: {
                    if(loadedAct.timeList != null && !loadedAct.timeList.isEmpty()) {
                        Intent intent = new Intent(this, TimeExplainDialogActivity.class);
                        intent.putExtra("act", loadedAct);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.price_detail_panel: {
                    if(ticketList != null && !ticketList.isEmpty()){
                        Intent intent = new Intent(this, PriceExplainDialogActivity.class);
                        intent.putExtra("tickets", ticketList);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.btn_draft_delete: {
                    showDeleteDialog();
                    break;
                }
                case R.id.btn_draft_edit:{
                    Intent edit = new Intent(this, CreateActActivity.class);
                    edit.putExtra("act", loadedAct);
                    edit.putExtra("edit_type", 17);
                    startActivity(edit);
                    // The preview finishes after it opens the editor, so it is not left on the
                    // back stack behind the editor.
                    finish();
                    break;
                }
                case R.id.btn_act_publish: {
                    // The inputActivityId comes from the server's copy, and draft 0 marks the
                    // Intent's copy as a publish rather than a save.
                    if (actToPublish != null && loadedAct != null) {
                        actToPublish.inputActivityId = loadedAct.inputActivityId;
                        actToPublish.draft = 0;

                        publishAct();
                    }
                    break;
                }
                default:
                    super.onClick(view);
                    break;
            }
        }
    }

    private void publishAct() {
        final ProgressDialog dialog = ViewHelper.createProgressDialogWithMessage(this, getString(R.string.uploading_act_please_wait));
        // Dismissal can happen only through back (cancel), which goes to PublishCancelListener,
        // because touches outside the dialog are turned off below.
        dialog.setOnCancelListener(new PublishCancelListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        startPublish(dialog);
    }

    private void startPublish(ProgressDialog dialog) {
        PublishListener listener = new PublishListener(this, dialog);
        // The listener gets the dialog so it can close it when the request ends.
        publishTask = ShopClient.publishAct(actToPublish, listener);
    }

    /**
     * Left empty so that the parent's scroll handling does not run in the preview.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    void loadAct(long actId) {
        ShopClient.getEditAct(actId, new DraftLoadListener(this));
    }

    private void showDeleteDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage("是否删除活动草稿？");
        dialog.setPositiveButton(getString(R.string.confirm), new DeleteDraftListener(this));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Returns at once while loadedAct is null, so it is harmless to call before the load
     * completes.
     */
    final void bindPreview() {
        if(loadedAct == null) {
            return;
        }

        if(TextUtils.isEmpty(loadedAct.getTitle())) {
            mActTitle.setText("你还没有填写活动标题");
        }else {
            mActTitle.setText(loadedAct.getTitle());
        }

        // 活动封面
        if(TextUtils.isEmpty(loadedAct.getCover())) {
            mCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCover.setImageResource(R.drawable.release_icon_pic_preveiw);
            mCover.setBackgroundResource(R.drawable.main_gray_light);
            mNotSetCover.setVisibility(View.VISIBLE);
        }
        else {
            mNotSetCover.setVisibility(View.GONE);
            Glide.with(this)
                    .load(loadedAct.getCover())
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.default_loading_bg)
                    .into(mCover);
        }

        // 门市价
        mPriceDetail.setText(getPriceText());
        // Collected after the price text so that the expand icon and the panel's clickability
        // follow the same ticket list the click handler opens.
        ticketList = collectTickets();
        if(ticketList != null && !ticketList.isEmpty()) {
            mIcPriceOpen.setVisibility(View.VISIBLE);
            priceDetailLine.setClickable(true);
        }else {
            mIcPriceOpen.setVisibility(View.GONE);
            priceDetailLine.setClickable(false);
        }

        loadSchedule();

        if(loadedAct.getPoi() == null || TextUtils.isEmpty(loadedAct.getPoi().getAddress())) {
            mPoiName.setText("你还没有标记活动地点");
        } else {
            POI poi = loadedAct.getPoi();
            // The title and the address in brackets go into one string, and both spans start at
            // the title's length. Example: title "Park" and address "Road 1" give "Park （Road 1）",
            // and the spans run from index 4 to the end, so only the bracketed part is grey and
            // 12dp.
            SpannableStringBuilder sb = new SpannableStringBuilder(poi.getTitle() + " （" + poi.getAddress() + "）");
            ForegroundColorSpan subTitleSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_tips3));
            sb.setSpan(subTitleSpan, poi.getTitle().length(), sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(this, 12f)), poi.getTitle().length(), sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mPoiName.setText(sb);
        }

        // 活动亮点
        mActIntroPanel.setVisibility(View.VISIBLE);
        // Never empty: buildIntroItems adds a placeholder item when the act has none.
        List<ActIntroItem> introItems = buildIntroItems();
        addIntroItems(introItems, mActIntroPanel);

        // 小贴士
        if(TextUtils.isEmpty(loadedAct.getTips())) {
            mTipsDivider.setVisibility(View.GONE);
            mTipsTitle.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);
        }
        else {
            mTipsDivider.setVisibility(View.VISIBLE);
            mTipsTitle.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.VISIBLE);
            addTips(loadedAct.getTips(), mTips);
        }

        // 服务说明
        if(loadedAct.getNoticesContent().isEmpty() && loadedAct.getNoticesServices().isEmpty()) {
            mRequirementDivider.setVisibility(View.GONE);
            mRequirementTitle.setVisibility(View.GONE);
            mRequirement.setVisibility(View.GONE);
        }
        else {
            mRequirementDivider.setVisibility(View.VISIBLE);
            mRequirementTitle.setVisibility(View.VISIBLE);
            mRequirement.setVisibility(View.VISIBLE);
            mRequirementTitle.setText(loadedAct.getNoticesTitle());
            addServiceItems(loadedAct.getNoticesServices(), mRequirementServices);
            addNoticeTexts(loadedAct.getNoticesContent(), mRequirement);
        }

        // These parts need a published act with followers, reviews or a shop, so the preview
        // always hides them.
        mFollow.setVisibility(View.GONE);
        mReviewPanel.setVisibility(View.GONE);
        mConsultPanel.setVisibility(View.GONE);
        mTabs.setVisibility(View.GONE);
        mHoverTabs.setVisibility(View.GONE);
        interestedUser.setVisibility(View.GONE);
        mShopContainer.setVisibility(View.GONE);
        findViewById(R.id.service_guarantee).setVisibility(View.GONE);
    }

    /**
     * Works out the lowest and highest ticket price over all products and formats them as one
     * range. Example: prices 30, 10 and 50 start at L=H=30, then 10 sets L=10 and 50 sets H=50, so
     * the range is 10 to 50. Products whose tickets are null are skipped.
     */
    private String getPriceText() {
        if(loadedAct.products == null || loadedAct.products.isEmpty()) {
            return "你还没有设置价格";
        }

        ActPrice act = null;

        for (Product pro: loadedAct.products) {
            if (pro.tickets == null) continue;
            for (Ticket ticket: pro.tickets) {
                // The first ticket seeds both ends of the range, and the continue keeps the
                // comparisons from running against itself.
                if(act == null) {
                    act = new ActPrice();
                    act.setL((float) ticket.getPrice());
                    act.setH((float) ticket.getPrice());
                    continue;
                }

                if(ticket.getPrice() > act.getH()) act.setH((float) ticket.getPrice());
                else if(ticket.getPrice() < act.getL()) act.setL((float) ticket.getPrice());
            }
        }

        CharSequence priceText = PriceUtils.formatPrice(this, act, 1);

        return priceText.toString();
    }

    /**
     * Returns null, not an empty list, when there are no products or the act is free. Otherwise it
     * returns the tickets of every product flattened in product order, and the list may be empty
     * if no product has tickets.
     */
    private ArrayList<Ticket> collectTickets() {
        if (loadedAct.products == null || loadedAct.products.isEmpty() || loadedAct.isFree()) return null;
        ArrayList<Ticket> ticketList = new ArrayList<>();
        for (Product product : loadedAct.products) {
            if (product.tickets != null) {
                ticketList.addAll(product.tickets);
            }
        }

        return ticketList;
    }

    private void loadSchedule() {
        if (loadedAct.products != null && !loadedAct.products.isEmpty()) {
            // Times are loaded on their own, and ProductTimeListener handles the result.
            ShopClient.getProductTimes(loadedAct.products, loadedAct.productType, new ProductTimeListener(this));
        }
        else {
            mActTime.setText("你还没有设置活动时间");
            mIcTimeOpen.setVisibility(View.GONE);
        }
    }

    private List<ActIntroItem> buildIntroItems() {
        List<ActIntroItem> data = loadedAct.getActIntroItems();
        if(data == null || data.isEmpty()) {
            data = new ArrayList<>(1);
            ActIntroItem item = new ActIntroItem();
            item.setType(1);
            item.setContent("你还没有填写活动介绍");
            data.add(item);
        }

        return data;
    }
}
