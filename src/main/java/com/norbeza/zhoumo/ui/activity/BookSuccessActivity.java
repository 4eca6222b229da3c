/*
 * Shows the confirmation screen after a booking. onCreate reads the act, act id, order number and
 * order JSON from the launching intent. It then fills in the act title and cover, fetching the act
 * when only its id was passed, and shows the ticket, schedule and redemption code from the parsed
 * order, plus a list of recommended acts loaded by act id. Clicks lead home, to the order detail
 * screen (which closes this one), to a recommended act, to a share dialog or to an enlarged QR
 * code. The act, actId, orderNum and orderInfo fields are shared by the intent parsing, the
 * network callbacks and the click handlers.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.norbeza.lib.util.ToastUtil;
import app.qrcode.QrCodeEncoder;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.Schedule;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.RecommendActAdapter;
import app.common.util.AnalyticsTracker;
import com.norbeza.lib.util.ShareUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSuccessActivity extends BaseActionBarActivity implements View.OnClickListener {

    @BindView(R.id.order_detail_button)
    Button btn;
    @BindView(R.id.title)
    TextView actTitle;
    @BindView(R.id.summary)
    TextView ticketName;
    @BindView(R.id.subtitle)
    TextView data;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.layout_order_info)
    RelativeLayout layoutOrderCode;
    @BindView(R.id.code)
    TextView orderCode;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.layout_recommend_act)
    LinearLayout recommendAct;
    @BindView(R.id.enjoy_text)
    TextView consumeTips;
    @BindView(R.id.qr_code)
    ImageView mQRCodeImage;
    @BindView(R.id.share_button)
    Button btnShare;

    /**
     * Comes from the intent or from the detail request in loadActInfo; while that request is
     * pending, or if it fails, this stays null and the share button does nothing.
     */
    Act act;

    /**
     * Parsed from the "order_info" extra; null when that extra is missing, empty or not valid
     * JSON, which skips the ticket, schedule and consume sections and makes a QR code tap do
     * nothing.
     */
    OrderInfo orderInfo;

    boolean isFree;

    RecommendActAdapter recommendAdapter;
    /**
     * Replaced first by the "order_num" extra and then by the parsed order's number; sent to the
     * order detail screen and reported by getExtraParams.
     */
    String orderNum = "";
    /**
     * Zero means no act is known: loadActInfo then returns at once, while loadRecommendations is
     * still called with 0.
     */
    long actId = 0;
    String extraText = "";

    ActRepository actApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_success);
        // Views must be bound before any listener below is attached or any field is read,
        // otherwise those fields are still null.
        ButterKnife.bind(this);
        initActionBar();
        View titleBar = getActionBarView();
        TextView title = (TextView) ButterKnife.findById(titleBar, R.id.bar_title);
        title.setText(R.string.book_success);
        TextView down = (TextView) ButterKnife.findById(titleBar, R.id.bar_right);
        down.setText(R.string.back_home);
        down.setOnClickListener(this);
        btn.setOnClickListener(this);
        Intent intent = getIntent();
        actApi = new ActivityRequests();
        String orderStr = "";
        if (intent != null) {
            act = (Act) intent.getSerializableExtra("act");
            // The "id" extra takes priority. Without it the passed act's id is used, and 0 when no
            // act was passed either.
            actId = intent.getLongExtra("id", act == null ? 0 : act.id);
            // getStringExtra returns null for a missing key, so orderNum can become null here even
            // though it starts as an empty string.
            orderNum = intent.getStringExtra("order_num");
            isFree = intent.getIntExtra("is_free", 0) == 1;
            orderStr = intent.getStringExtra("order_info");
            if (!TextUtils.isEmpty(orderStr)) {
                try {
                    JSONObject obj = new JSONObject(orderStr);
                    // If the JSON does not parse, orderInfo stays null and orderNum keeps the
                    // value taken from the intent.
                    orderInfo = new OrderInfo(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (orderInfo != null) {
                    orderNum = orderInfo.getOrderNum();
                }
            }
        }

        recommendAdapter = new RecommendActAdapter(this);
        mListView.setAdapter(recommendAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final because the anonymous HashMap subclass below reads it in its
                // initializer.
                final Act item = recommendAdapter.getItem(position);
                AnalyticsTracker.trackEvent("booksuccess.recommendation.clicked", new HashMap<String, String>() {{
                    put("id", String.valueOf(item.id));
                }});

                Intent intent = new Intent(BookSuccessActivity.this, ActDetailActivity.class);
                intent.putExtra("act", item);
                // The detail intent carries the current act id and the fixed source
                // "orderRecommend"; recommend_source is added only when the item has one.
                intent.putExtra("source_act_id", actId);
                intent.putExtra("source", "orderRecommend");
                if (!TextUtils.isEmpty(item.recommendSource))
                    intent.putExtra("recommend_source", item.recommendSource);
                startActivity(intent);
            }
        });
        // Both loads run after the adapter is set, so a quick recommendation response already has
        // a list to fill.
        loadActInfo();
        loadRecommendations(actId);
        mQRCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens the dialog only when a parsed order has a non-empty QR code value.
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getQrCode()))
                    showQrCodeDialog(orderInfo.getQrCode());
            }
        });
        btnShare.setOnClickListener(this);
    }

    /**
     * Shows the QR code enlarged in a dialog without a title. The path goes through loadQrImage,
     * so a URL is downloaded and any other text is encoded locally. The title feature is removed
     * before setContentView, as Android requires, and the transparent window background leaves
     * only the layout's own drawing visible.
     */
    public void showQrCodeDialog(String path) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qrcode);
        ImageView qrImage =(ImageView)dialog.findViewById(R.id.qrcode);
        loadQrImage(qrImage, path);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    /**
     * With actId 0, or without a parsed order, this returns before the ticket, schedule and
     * consume sections are filled, so they stay as the layout defines them.
     */
    private void loadActInfo() {
        if (actId == 0)
            return;

        if (act == null) {
            actApi.getShopActivityDetail(this, actId, 0, new ActRepository.ActDetailCallback() {
                @Override
                public void onSuccess(Act result) {
                    // actId is overwritten with the fetched act's id, and the fetched act is the
                    // one the share button later uses.
                    act = result;
                    actId = act.id;
                    bindAct(act);
                }

                // An error is ignored, so the title and cover stay as the layout defines them.
                @Override
                public void onError(String errorCode, String message) {

                }
            });
        } else {
            bindAct(act);
        }
        // This part does not wait for the detail request above; the order sections are filled
        // right away from the parsed order.
        if (orderInfo == null)
            return;
        ticketName.setVisibility(View.VISIBLE);
        ticketName.setText(orderInfo.getTicket().getName());
        data.setVisibility(View.VISIBLE);
        showSchedule();
        showConsumeInfo();
    }

    private void bindAct(Act act) {
        actTitle.setText(act.title);
        // The cover is loaded as a bitmap, centre-cropped, with the transformed result cached on
        // disk; the placeholder shows first, then a thumbnail at a tenth of the size.
        Glide.with(this)
                .load(act.getCompatibleListImage())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .placeholder(R.drawable.default_loading_bg)
                .thumbnail(0.1f).into(mCover);
    }

    private void loadRecommendations(long actId) {
        actApi.getRecommendationActList(actId, new ActRepository.ActRecommendCallback() {
            @Override
            public void onSuccess(List<Act> acts) {
                // The response can arrive after the screen has begun to finish; views are left
                // untouched in that case.
                if (!isFinishing()) {
                    recommendAdapter.addItems(acts);
                    // The recommendation block stays as laid out until the adapter holds at least
                    // one act.
                    if (recommendAdapter.getCount() > 0) {
                        recommendAct.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                if (!isFinishing()) {
                    // The server's message is shown as a toast unless the screen is finishing.
                    ToastUtil.show(BookSuccessActivity.this, message);
                }
            }
        });
    }

    private void showConsumeInfo() {
        // A null consume, or a type other than 1, 2 or 3, leaves the order-code block as laid out.
        // Type 1 shows a QR code when one exists, type 3 never shows one, and type 2 is pickup. A
        // third-party order of type 1 shows its code with the API tip.
        final Consume consume = orderInfo.getConsume();

        if (consume != null) {
            // Worked cases: type 1 on a non-third-party order and type 3 take this branch; type 1
            // on a third-party order skips it and reaches the last branch.
            if ((consume.getType() == 1 && !orderInfo.isThird()) || consume.getType() == 3) {
                layoutOrderCode.setVisibility(View.VISIBLE);
                // Name and content are joined by a colon and two spaces, e.g. name "Code" and
                // content "1234" give "Code:  1234", while the third-party branch below gives
                // "Code1234".
                orderCode.setText(consume.getName() + ":" + "  " + consume.getContent());
                // Within this branch a type 3 order always hides the QR image, even when a QR code
                // value exists.
                if (consume.getType() == 1 && !TextUtils.isEmpty(orderInfo.getQrCode())) {
                    loadQrImage(mQRCodeImage, orderInfo.getQrCode());
                } else {
                    mQRCodeImage.setVisibility(View.GONE);
                }
                consumeTips.setText(R.string.type_verify_code);
            } else if (consume.getType() == 2) {
                layoutOrderCode.setVisibility(View.VISIBLE);
                orderCode.setText(consume.getName() + ":" + "  " + consume.getContent());
                // Pickup orders show the QR image whenever the order carries a code value, and
                // hide it otherwise.
                if (TextUtils.isEmpty(orderInfo.getQrCode())) {
                    mQRCodeImage.setVisibility(View.GONE);
                } else {
                    loadQrImage(mQRCodeImage, orderInfo.getQrCode());
                }
                consumeTips.setText(R.string.type_pickup_with_yourself);
            } else if (consume.getType() == 1 && orderInfo.isThird()) {
                layoutOrderCode.setVisibility(View.VISIBLE);
                orderCode.setText(consume.getName() + consume.getContent());
                if (TextUtils.isEmpty(orderInfo.getQrCode())) {
                    mQRCodeImage.setVisibility(View.GONE);
                } else {
                    loadQrImage(mQRCodeImage, orderInfo.getQrCode());
                }
                // Any other type, or a null consume, sets none of these views.
                consumeTips.setText(R.string.type_api);
            }
        }
    }

    public void loadQrImage(final ImageView imageView, final String path) {
        if (!TextUtils.isEmpty(path)) {
            // Remote images are loaded directly; anything else is encoded as a QR code locally
            Matcher matcher = Pattern.compile("^(http|https|ftp)://.*").matcher(path);
            if (matcher.matches()) {
                Glide.with(this).load(path).asBitmap().fitCenter().thumbnail(0.1f).into(imageView);
            } else {
                Bitmap bitmap = null;
                try {
                    // If encoding throws, a toast appears and the image view keeps whatever it
                    // showed before; an empty path returns without any change.
                    bitmap = QrCodeEncoder.encode(path, 300);
                } catch (Exception e) {
                    Toast.makeText(this, "二维码生成失败!", Toast.LENGTH_SHORT).show();
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void showSchedule() {
        Schedule schedule = orderInfo.getSchedule();
        // The schedule date is expected as year-month-day; a date that does not parse is shown as
        // its raw text, without the start and end times.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance();
            Date date = dateFormat.parse(schedule.getDate());
            cal.setTime(date);
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日(E)");
            String displayLabel = format.format(cal.getTime());
            // The formatted date with its weekday in parentheses is followed by a comma, two
            // spaces and "start-end".
            data.setText(displayLabel + ",  " + schedule.getTimeStart() + "-" + schedule.getTimeEnd());
        } catch (ParseException e) {
            data.setText(schedule.getDate());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right:
                // Opens the main screen with the "item" extra set to 1; this screen is not
                // finished here.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("item", 1);
                startActivity(intent);
                break;
            case R.id.order_detail_button:
                String orderId = orderNum;
                Intent orderIntent = new Intent(this, ZMReactActivity.class);
                // This local map shadows the data TextView field within this case.
                HashMap<String, String> data = new HashMap<>();
                data.put("path", "order");
                data.put("orderNum", orderId);
                orderIntent.putExtra("params", data);
                startActivity(orderIntent);
                // Finishing means the back button from the order detail screen does not return
                // here.
                finish();
                break;
            case R.id.share_button:
                // Sharing depends on the act, so nothing happens while the detail request is still
                // pending or after it failed.
                if (act != null) {
                    AnalyticsTracker.trackEvent("orderdetail.actshare.click", new HashMap<String, String>() {
                        {
                            put("act_id", "" + act.id);
                        }
                    });
                    // The share text is built off the main thread, and the dialog is opened
                    // through runOnUiThread because views may only be touched on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ActIntroItem> actIntroItemList = act.getActIntroItems();
                            String content = "";
                            int count = actIntroItemList.size();
                            // Share the first non-empty intro text; type 2 items fall back to the act title
                            for (int i = 0; i < count; i++) {
                                ActIntroItem item = actIntroItemList.get(i);
                                if (item.getType() != 2) {
                                    if (!item.getContent().equals("")) {
                                        content = item.getContent();
                                        break;
                                    }
                                } else {
                                    // Worked example: items [type 2, type 1 "Hi"] first set
                                    // content to the act title, then "Hi" replaces it and ends the
                                    // loop. With [type 1 ""] the result is an empty string, and
                                    // with [type 2] alone it is the title.
                                    content = content.equals("") ? act.title : content;
                                }
                            }
                            final String shareText = content;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtil.startShareDialog(BookSuccessActivity.this,shareText,act.getCompatibleListImage(),"a",
                                            act.id,act.title,null,null);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    @Override
    public JSONObject getExtraParams() {
        // Reports the act id and order number as JSON; a JSONException is only printed, and the
        // object is returned with whatever was added before it.
        JSONObject object = new JSONObject();
        try {
            object.put("act_id", actId);
            object.put("order_num", orderNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
