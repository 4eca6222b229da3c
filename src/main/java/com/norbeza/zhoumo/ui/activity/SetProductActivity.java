/*
 * Edits the dates, weekly repeat, times and tickets of one product passed in by intent, and
 * returns the edited product as the result when it is saved. onCreate reads the extras, then
 * setupList builds a ListView whose header holds the date and time fields and whose rows, for paid
 * products, are tickets in a TicketAdapter. The header hides fields according to the product type
 * and tags them so the save handler validates only the visible ones. On save, onClick checks each
 * visible field in a fixed order and copies its value into the shared product object. It finishes
 * with RESULT_OK only if every check passes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ViewHelper;
import com.norbeza.lib.util.ToastUtil;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.TicketAdapter;

import java.util.ArrayList;

public class SetProductActivity extends BaseActionBarActivity implements View.OnClickListener{

    public static final String PRODUCT_TITLE_EXTRA = "product_title";
    /**
     * Both extras are read in onCreate, and PRODUCT_EXTRA also carries the edited product back in
     * the result intent.
     */
    public static final String PRODUCT_EXTRA = "product";

    @Bind(android.R.id.list)
    ListView mList;

    TextView startDateView;
    TextView endDateView;
    TextView frequencyView;
    TextView startTimeView;
    TextView endTimeView;
    Product product;
    TicketAdapter ticketAdapter;
    /**
     * Holds the product type, 1 to 4, from the intent with a default of 1; createHeaderView uses
     * it to decide which fields to hide.
     */
    int productType;
    /**
     * True only when the "free" extra equals 1, so the default of 2 makes the product paid.
     */
    boolean isFree;

    /**
     * Holds one flag per weekday index from 0 to 6, matching the entries of R.array.week; index i
     * is set when the product's weekRepeat contains i.
     */
    boolean[] weekChecked = { false,false,false,false,false,false,false };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_product);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.act_time_and_price), null);
        Intent intent = getIntent();
        if(intent != null){
            String title = intent.getStringExtra(PRODUCT_TITLE_EXTRA);
            getTitleBar().setTitle(title);
            // setupList reads product.tickets and onClick writes product fields directly, so
            // callers are expected to pass a product.
            product = (Product)intent.getSerializableExtra(PRODUCT_EXTRA);
            productType = intent.getIntExtra("product_type", 1);
            isFree = intent.getIntExtra("free", 2) == 1;
        }
        // Runs after the extras are read because the header's layout depends on productType,
        // isFree and the product's values.
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_save)
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_save:
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                String startTime = startTimeView.getText().toString();
                String endTime = endTimeView.getText().toString();

                // Collects the checked weekday indices in ascending order; for example, flags
                // {F,T,F,T,F,F,F} give [1, 3].
                ArrayList<Integer> repeatList = new ArrayList<Integer>();
                int len = weekChecked.length;
                for (int i = 0; i < len; i++) {
                    if (weekChecked[i]) {
                        repeatList.add(i);
                    }
                }
                // A field is validated when its tag_is_shown tag is null or true; createHeaderView
                // sets the tag to false for fields hidden by the product type. Each failed check
                // shows a toast and breaks out of the switch, which leaves the activity open, and
                // any fields already copied into product stay set.
                if(startDateView.getTag(R.id.tag_is_shown) == null || (boolean)startDateView.getTag(R.id.tag_is_shown)){
                    if(TextUtils.isEmpty(startDate)){
                        ToastUtil.show(this, getString(R.string.start_date_cannot_be_null));
                        break;
                    }
                    product.dateStart = startDate;
                }
                if(endDateView.getTag(R.id.tag_is_shown) == null || (boolean)endDateView.getTag(R.id.tag_is_shown)){
                    if(TextUtils.isEmpty(endDate)){
                        ToastUtil.show(this, getString(R.string.end_date_cannot_be_null));
                        break;
                    }
                    product.dateEnd = endDate;
                }
                // weekRepeat is replaced only when the frequency field is shown, so a hidden field
                // leaves the incoming value unchanged.
                if(frequencyView.getTag(R.id.tag_is_shown) == null || (boolean)frequencyView.getTag(R.id.tag_is_shown)){
                    if(repeatList.isEmpty()) {
                        ToastUtil.show(this, getString(R.string.frequency_cannot_be_null));
                        break;
                    }
                    product.weekRepeat = repeatList;
                }

                if(startTimeView.getTag(R.id.tag_is_shown) == null || (boolean)startTimeView.getTag(R.id.tag_is_shown)){
                    if(TextUtils.isEmpty(startTime) ) {
                        ToastUtil.show(this, getString(R.string.start_time_cannot_be_null));
                        break;
                    }
                    product.timeStart = startTime;
                }
                if(endTimeView.getTag(R.id.tag_is_shown) == null || (boolean)endTimeView.getTag(R.id.tag_is_shown)){
                    if(TextUtils.isEmpty(endTime) ){
                        ToastUtil.show(this, getString(R.string.end_time_cannot_be_null));
                        break;
                    }
                    product.timeEnd = endTime;
                }

                // Paid products must pass validateTickets and then take the adapter's list. A free
                // product keeps its existing tickets, or gets one ticket named with the free
                // string, so it is never returned without a ticket.
                if(!isFree){
                    if(!validateTickets())
                        break;
                    product.tickets = ticketAdapter.getItems();
                }else{
                    if(product.tickets == null || product.tickets.isEmpty()){
                        Ticket ticket = new Ticket();
                        ticket.setName(getString(R.string.free));
                        product.tickets = new ArrayList<>(1);
                        product.tickets.add(ticket);
                    }
                }
                // Returns the edited product to the caller with RESULT_OK and closes the activity;
                // a failed check never reaches this point, so no result is set.
                Intent ret = new Intent();
                ret.putExtra(PRODUCT_EXTRA, product);
                setResult(RESULT_OK, ret);
                finish();
                break;
        }
    }

    /**
     * Stops at the first ticket that has an empty name or a price of zero or less, and shows a
     * toast with the reason; an empty ticket list passes.
     */
    private boolean validateTickets(){
        for(Ticket t : ticketAdapter.getItems()){
            if(TextUtils.isEmpty(t.getName())){
                ToastUtil.show(this, "票名不可为空");
                return false;
            }
            if(t.getPrice() <= 0){
                ToastUtil.show(this, "价格不能为0");
                return false;
            }
        }
        return true;
    }

    /**
     * The header is added before setAdapter, which ListView required on older platform versions.
     * In free mode there is no footer and no adapter, so only the header shows.
     */
    private void setupList(){
        mList.addHeaderView(createHeaderView());
        if(isFree){
            mList.setAdapter(null);
        }else{
            mList.addFooterView(createFooterView());
            // Reuses an existing adapter and replaces its items with the product's tickets; when
            // the product has no tickets, the adapter's items are left as they are.
            if(ticketAdapter == null)
                ticketAdapter = new TicketAdapter(this);
            if(product.tickets != null && !product.tickets.isEmpty()) {
                ticketAdapter.getItems().clear();
                ticketAdapter.addItems(product.tickets);
            }
            mList.setAdapter(ticketAdapter);
        }

    }

    private  View createHeaderView(){
        // Inflated with mList as the parent but not attached, so the ListView's layout params
        // apply; addHeaderView attaches it later.
        View view = LayoutInflater.from(this).inflate(R.layout.header_set_product_ticket, mList, false);

        startDateView = (TextView)view.findViewById(R.id.start_date);
        endDateView = (TextView)view.findViewById(R.id.end_date);
        frequencyView = (TextView)view.findViewById(R.id.frequency);
        startTimeView = (TextView)view.findViewById(R.id.start_time);
        endTimeView = (TextView)view.findViewById(R.id.end_time);

        // Hidden fields are tagged false so that onClick skips them. Type 3, or any other value,
        // matches no case, which leaves every field shown and untagged, and onClick treats an
        // untagged field as shown.
        switch (productType){
            case 1: // single date: no end date, no weekly repeat
                view.findViewById(R.id.end_date).setVisibility(View.GONE);
                view.findViewById(R.id.set_frequency_panel).setVisibility(View.GONE);
                endDateView.setTag(R.id.tag_is_shown, false);
                frequencyView.setTag(R.id.tag_is_shown, false);
                break;
            case 2: // continuous dates: no weekly repeat
                view.findViewById(R.id.set_frequency_panel).setVisibility(View.GONE);
                frequencyView.setTag(R.id.tag_is_shown, false);
                break;
            case 4: // long-term: no dates
                view.findViewById(R.id.set_date_panel).setVisibility(View.GONE);
                startDateView.setTag(R.id.tag_is_shown, false);
                endDateView.setTag(R.id.tag_is_shown, false);
                break;
        }

        // The two date fields share one listener class and the two time fields share another; the
        // flag tells which end is being set.
        startDateView.setOnClickListener(new DateClickListener(true));
        endDateView.setOnClickListener(new DateClickListener(false));
        startTimeView.setOnClickListener(new TimeClickListener(true));
        endTimeView.setOnClickListener(new TimeClickListener(false));
        frequencyView.setOnClickListener(new FrequencyClickListener(this));

        // Prefills the fields from the incoming product. weekRepeat entries are used as indices
        // into weekChecked, so they must lie between 0 and 6.
        if(product != null){
            startDateView.setText(product.dateStart);
            endDateView.setText(product.dateEnd);
            startTimeView.setText(product.timeStart);
            endTimeView.setText(product.timeEnd);
            if(product.weekRepeat!=null){
                for(int i : product.weekRepeat)
                    weekChecked[i] = true;
                updateFrequencyText();
            }
        }

        // Hides price_index for free products, which matches setupList showing no ticket rows for
        // them.
        if(isFree)
            view.findViewById(R.id.price_index).setVisibility(View.GONE);

        FontManager.applyTypeface(this, view);
        return view;
    }

    private View createFooterView(){
        // Clicks anywhere on the footer go to AddFooterClickListener, which is given this
        // activity.
        View view = LayoutInflater.from(this).inflate(R.layout.footer_set_product_ticket, mList, false);
        view.setOnClickListener(new AddFooterClickListener(this));
        FontManager.applyTypeface(this, view);
        return view;
    }

    /**
     * Joins the names of the checked days with commas, in weekday order. For example, flags 0 and
     * 2 set give week[0] + "," + week[2]; the first name gets no comma because weekStr is still
     * empty at that point. When no day is checked, the text becomes empty.
     */
    void updateFrequencyText(){
        String[] week = getResources().getStringArray(R.array.week);
        int len = weekChecked.length;
        String weekStr = "";
        for(int i=0; i<len; i++){
            if(weekChecked[i]){
                weekStr += (weekStr.length()<1 ? "" : ",") + week[i];
            }
        }
        frequencyView.setText(weekStr);
    }

    class TimeClickListener implements View.OnClickListener{
        boolean isStart;
        public TimeClickListener(boolean isStart){
            this.isStart = isStart;
        }
        @Override
        public void onClick(View v) {
            // The cast holds because, in this code, this listener is attached only to the start
            // and end time TextViews. TimePickedCallback receives this listener, and with it
            // isStart, together with the clicked field.
            final TextView textView = (TextView)v;
            ViewHelper.showTimePicker(SetProductActivity.this, new TimePickedCallback(this, textView));
        }
    }

    class DateClickListener implements View.OnClickListener{
        boolean isStart ;

        public DateClickListener(boolean isStart){
            this.isStart = isStart;
        }

        @Override
        public void onClick(View v) {
            // Same pattern as the time listener: DatePickedCallback gets this listener and its
            // isStart flag along with the clicked date field.
            final TextView textView = (TextView)v;
            ViewHelper.showDatePicker(SetProductActivity.this, new DatePickedCallback(this, textView));
        }
    }

}
