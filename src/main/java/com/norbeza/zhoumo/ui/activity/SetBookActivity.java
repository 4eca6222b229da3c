/*
 * Lets the user set booking rules for products and returns them to the caller as an activity
 * result. The rules cover how purchases are consumed, which buyer details to collect, the stock
 * mode, the booking deadline and a contact number. onCreate reads earlier settings from the intent
 * into fields. setupList then builds a list whose header and footer views, made by
 * createHeaderView and createFooterView, hold the form, while ProductAdapter shows the products
 * between them. Spinner listeners keep the form consistent as choices change, and an edit type of
 * 49 freezes most controls. Save validates the views, builds new Consume and Stock objects and
 * finishes with RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import app.net.ApiConfig;
import com.norbeza.lib.util.FontUtil;
import com.norbeza.lib.util.ToastUtil;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Stock;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ProductAdapter;
import com.norbeza.zhoumo.ui.listener.WebClickListener;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

import java.util.ArrayList;

/**
 * 设置预约
 */
public class SetBookActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * The same keys carry settings in through the launching intent and back out in the result
     * intent.
     */
    public static final String EXTRA_CONSUME = "consume";
    public static final String EXTRA_INFO_ARRAY = "info_array";
    public static final String EXTRA_STOCK = "stock";
    public static final String EXTRA_PRODUCT_LIST = "product_list";
    public static final String EXTRA_CONTACT = "contact";

    /**
     * These form views sit in the list header and footer, not the activity layout, so they are
     * looked up by hand; they stay null until setupList runs.
     */
    View layoutConsumeType;
    Spinner consumeTypeSpinner;
    Spinner stockTypeSpinner;
    ViewSwitcher consumeTypeSwitcher;
    EditText pickupTipEdit;
    EditText deliverTimeEdit;
    CheckBox phoneCheck;
    CheckBox nameCheck;
    CheckBox addressCheck;
    View amountPanel;
    EditText totalAmountEdit;
    EditText beforeActHourEdit;
    EditText beforeDayEdit;
    EditText beforeHourEdit;
    TextView deadlineView;
    RadioLinearLayout deadlineGroup;
    EditText contactEdit;

    /**
     * This is the only injected view: SetBookActivity$$ViewInjector binds it and clears it again
     * on reset.
     */
    @InjectView(android.R.id.list)
    ListView mList;

    /**
     * Values read from the launching intent; createHeaderView and createFooterView set up the form
     * from them.
     */
    boolean free;
    Consume consume;
    ArrayList<Integer> infoKeys;
    Stock stock;
    int anytime;
    int productType;
    int editType;
    ArrayList<Product> products;
    String contact;

    /**
     * Created once in setupList; the list returned by its getProducts is what save checks and
     * returns.
     */
    ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_book);
        // Injection must follow setContentView so that android.R.id.list already exists.
        ButterKnife.inject(this);
        initActionBar();
        // The action bar uses a custom view, which gets the title and a help link that opens the
        // publishing guide.
        View customView = getSupportActionBar().getCustomView();
        TextView tv_title = (TextView) ButterKnife.findById(customView, R.id.bar_title);
        tv_title.setText(R.string.book_setting);
        TextView rightView = (TextView) ButterKnife.findById(customView, R.id.bar_right);
        rightView.setText(R.string.help);
        rightView.setOnClickListener(new WebClickListener(this, getSupportFragmentManager(), ApiConfig.HOW_TO_PUBLISH_URL, "booksetting"));
        Intent intent = getIntent();
        if (intent != null) {
            // Only an extra of exactly 1 marks the booking as free; the default of 2 makes a
            // missing extra read as not free.
            free = intent.getIntExtra("free", 2) == 1;
            // The default of 65 leaves the controls editable; only 49 locks them further down.
            editType = intent.getIntExtra("edit_type", 65);
            consume = (Consume) intent.getSerializableExtra(EXTRA_CONSUME);
            infoKeys = intent.getIntegerArrayListExtra(EXTRA_INFO_ARRAY);
            stock = (Stock) intent.getSerializableExtra(EXTRA_STOCK);
            anytime = intent.getIntExtra("anytime", 0);
            productType = intent.getIntExtra("product_type", 1);
            products = (ArrayList<Product>) intent.getSerializableExtra(EXTRA_PRODUCT_LIST);
            contact = intent.getStringExtra(EXTRA_CONTACT);
            // Header and footer setup read stock.type and stock.uptime, so a missing stock is
            // replaced with a new one.
            if(stock == null){
                stock = new Stock();
            }
        }

        // Must run after the intent reads, because the header and footer are set up from these
        // fields.
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound to the save button by the injector and set directly on the deadline text view, so one
     * handler switches on the view id.
     */
    @OnClick(R.id.btn_save)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save builds a new Consume and Stock from the current views rather than editing
                // the objects passed in. Each failed check below returns before setResult, so no
                // result is sent and the screen stays open.
                Consume consume = new Consume();
                // When the booking is free and stock mode is 0, the consume section is hidden, so
                // the type is fixed to no verification code and the consume spinner is ignored.
                if (free && stockTypeSpinner.getSelectedItemPosition() == 0) {
                    consume.type = Consume.TYPE_NO_VERIFY_CODE;
                } else {

                    // Spinner positions map to types: 0 is verification code, 1 is pickup with
                    // code and needs a pickup note, 2 is express delivery and needs the delivery
                    // text.
                    switch (consumeTypeSpinner.getSelectedItemPosition()) {
                        case 0:
                            consume.type = Consume.TYPE_VERIFY_CODE;
                            break;
                        case 1:
                            consume.type = Consume.TYPE_PICKUP_WITH_VERIFY_CODE;
                            String pickup = pickupTipEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(pickup)) {
                                Toast.makeText(this, "请先填写自取方式！~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            consume.pickupTip = pickup;
                            break;
                        case 2:
                            consume.type = Consume.TYPE_EXPRESS_DELIVERY;
                            String deliver = deliverTimeEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(deliver)) {
                                Toast.makeText(this, "请先填写自取方式！~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            consume.deliveryDay = deliver;
                            break;
                    }
                }
                // Info keys are added in a fixed order (phone, name, address), holding only the
                // boxes that are ticked.
                ArrayList<Integer> infoArray = new ArrayList<>();
                if (phoneCheck.isChecked()) {
                    infoArray.add(EditAct.INFO_KEY_PHONE);
                }
                if (nameCheck.isChecked()) {
                    infoArray.add(EditAct.INFO_KEY_NAME);
                }
                if (addressCheck.isChecked()) {
                    infoArray.add(EditAct.INFO_KEY_ADDRESS);
                }
                Stock stock = new Stock();
                // Stock mode is the stock spinner position itself, the same value createHeaderView
                // uses to restore the selection.
                stock.type = stockTypeSpinner.getSelectedItemPosition();
                ArrayList<Product> products = adapter.getProducts();
                if (stock.type == 2) {
                    // every ticket needs a positive stock
                    for (Product product : products) {
                        for (Ticket ticket : product.tickets) {
                            if (ticket.getStock() <= 0) {
                                ToastUtil.showToast(this, R.string.ticket_stock_cannot_be_null);
                                return;
                            }
                        }
                    }
                } else if (stock.type == 1) {
                    String str = totalAmountEdit.getText().toString();
                    if (TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str)) {
                        ToastUtil.showToast(this, R.string.stock_max_cannot_be_null);
                        return;
                    }

                    // A digit string too long for an int reaches this catch, which only logs it,
                    // so stock.max keeps the value the new Stock gave it.
                    try {
                        stock.max = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    int available = 0;
                    for (Product product : products) {
                        for (Ticket ticket : product.tickets) {
                            available += ticket.getAvailable();
                            if (available > stock.max) {
                                ToastUtil.showToast(this, R.string.each_ticket_available_cannot_more_than_stock_max);
                                return;
                            }
                        }
                    }
                }
                // The deadline option sets stock.uptime.type: 2 is a fixed date, 1 is hours before
                // the act, 3 is days plus hours in advance, and 4 is before the act ends. If no
                // option matches, uptime stays as the new Stock made it.
                switch (deadlineGroup.getCheckedChildId()) {
                    case R.id.check_date:
                        stock.uptime.type = 2;
                        String date = deadlineView.getText().toString();
                        // A fixed date must have been picked; deadlineView is blank until the date
                        // picker fills it.
                        if (TextUtils.isEmpty(date)) {
                            ToastUtil.showToast(this, getString(R.string.please_select_deadline));
                            return;
                        }
                        stock.uptime.date = date;
                        break;
                    case R.id.check_before_act:
                        stock.uptime.type = 1;
                        String str = beforeActHourEdit.getText().toString();
                        // A blank hour field counts as 0, not as an error; only text that fails to
                        // parse is rejected.
                        if (TextUtils.isEmpty(str)) {
                            stock.uptime.advanceHour = 0;
                        } else {
                            try {
                                stock.uptime.advanceHour = Integer.parseInt(str);
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast(this, getString(R.string.please_select_deadline));
                                return;
                            }
                        }
                        break;
                    case R.id.check_advance_time:
                        stock.uptime.type = 3;
                        String strDay = beforeDayEdit.getText().toString();
                        // Days follow the same rule as the hour fields: a blank field means 0 and
                        // text that fails to parse is rejected.
                        if (TextUtils.isEmpty(strDay)) {
                            stock.uptime.advanceDay = 0;
                        } else {
                            try {
                                stock.uptime.advanceDay = Integer.parseInt(strDay);
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast(this, getString(R.string.please_select_deadline));
                                return;
                            }
                        }
                        // The TextWatcher in createFooterView already keeps this field at 23 or
                        // below.
                        String strHour = beforeHourEdit.getText().toString();
                        if (TextUtils.isEmpty(strHour)) {
                            stock.uptime.advanceHour = 0;
                        } else {
                            try {
                                stock.uptime.advanceHour = Integer.parseInt(strHour);
                            } catch (NumberFormatException e) {
                                ToastUtil.showToast(this, getString(R.string.please_select_deadline));
                                return;
                            }
                        }
                        break;
                    case R.id.check_before_act_end:

                        // The end-of-act option needs no extra input.
                        stock.uptime.type = 4;
                        break;
                }

                // The result uses the keys onCreate reads, and it also returns the adapter's
                // product list along with the edited settings.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONSUME, consume);
                intent.putIntegerArrayListExtra(EXTRA_INFO_ARRAY, infoArray);
                intent.putExtra(EXTRA_STOCK, stock);
                intent.putExtra(EXTRA_CONTACT, contactEdit.getText().toString());
                intent.putExtra(EXTRA_PRODUCT_LIST, products);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.edit_deadline:
                // Opening the picker also selects the fixed-date option, so tapping the field
                // alone chooses it.
                deadlineGroup.setCheckedChild(R.id.check_date, false);
                final TextView dateView = (TextView) v;
                app.util.ViewHelper.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1; day 5 of month index 0
                        // becomes year-1-5, with no zero padding.
                        String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                        dateView.setText(time);
                    }
                });
                break;
        }
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require.
     * createHeaderView also creates stockTypeSpinner, whose position is read below, so these calls
     * must stay in this order.
     */
    private void setupList() {
        mList.addHeaderView(createHeaderView());
        mList.addFooterView(createFooterView());
        if (adapter == null) {
            adapter = new ProductAdapter(this, free);
        }
        // If the intent carried no products, the adapter keeps the list ProductAdapter started
        // with.
        if(products != null){
            adapter.setProducts(products);
        }
        adapter.setStockType(stockTypeSpinner.getSelectedItemPosition());
        mList.setAdapter(adapter);
    }

    private View createHeaderView() {
        // Inflated with the list as parent but not attached, so layout params resolve;
        // addHeaderView attaches it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_set_act_stock, mList, false);
        layoutConsumeType = headerView.findViewById(R.id.layout_consume_type);
        consumeTypeSpinner = (Spinner) headerView.findViewById(R.id.spinner_consume_type);
        consumeTypeSwitcher = (ViewSwitcher) headerView.findViewById(R.id.consume_type_switcher);
        phoneCheck = (CheckBox) headerView.findViewById(R.id.check_phone);
        nameCheck = (CheckBox) headerView.findViewById(R.id.check_name);
        addressCheck = (CheckBox) headerView.findViewById(R.id.check_address);
        pickupTipEdit = (EditText) headerView.findViewById(R.id.edit_pickup_tip);
        deliverTimeEdit = (EditText) headerView.findViewById(R.id.edit_deliver_time);
        String[] consumeTypeArr = getResources().getStringArray(R.array.consume_type);
        // Both the closed spinner view and each drop-down row get the app font, since both come
        // from this adapter.
        ArrayAdapter<String> consumeAdapter = new ArrayAdapter<String>(this, R.layout.custom_dialog_item, consumeTypeArr) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FontUtil.applyFont(SetBookActivity.this, view);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                FontUtil.applyFont(SetBookActivity.this, view);

                return view;
            }
        };
        consumeAdapter.setDropDownViewResource(R.layout.custom_dialog_item);
        consumeTypeSpinner.setAdapter(consumeAdapter);
        consumeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switcher children match positions 1 and 2: position 1 shows child 0, position 2
                // shows child 1, and position 0 hides the switcher.
                if (position == 0) {
                    consumeTypeSwitcher.setVisibility(View.GONE);
                } else {
                    consumeTypeSwitcher.setVisibility(View.VISIBLE);
                    consumeTypeSwitcher.setDisplayedChild(position - 1);
                }
                // Except in edit type 49, where createHeaderView locks these boxes itself, express
                // delivery (position 2) forces name and address on and greys them out. Other
                // positions enable them again with the normal drawable but leave them checked.
                if (editType != 49) {
                    if (position == 2) {
                        nameCheck.setChecked(true);
                        addressCheck.setChecked(true);
                        nameCheck.setButtonDrawable(R.drawable.release_activity_icon_selected_2_grey);
                        addressCheck.setButtonDrawable(R.drawable.release_activity_icon_selected_2_grey);
                    } else {
                        nameCheck.setButtonDrawable(R.drawable.selector_checkbox_red2);
                        addressCheck.setButtonDrawable(R.drawable.selector_checkbox_red2);
                    }
                    nameCheck.setEnabled(position != 2);
                    addressCheck.setEnabled(position != 2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the ticked boxes from earlier settings. Keys that match no box are ignored, and
        // repeated keys just tick the same box again.
        if (infoKeys != null && !infoKeys.isEmpty()) {
            for (int key : infoKeys) {
                if (key == EditAct.INFO_KEY_PHONE) {
                    phoneCheck.setChecked(true);
                }
                if (key == EditAct.INFO_KEY_NAME) {
                    nameCheck.setChecked(true);
                }
                if (key == EditAct.INFO_KEY_ADDRESS) {
                    addressCheck.setChecked(true);
                }
            }
        }

        // The spinner position is the consume type minus one, so a type of 2 selects position 1.
        // The listener above then shows the matching switcher child and applies any name and
        // address locking.
        if (consume != null) {
            consumeTypeSpinner.setSelection(consume.type - 1);
            pickupTipEdit.setText(consume.pickupTip);
            deliverTimeEdit.setText(consume.deliveryDay);
        }
        stockTypeSpinner = (Spinner) headerView.findViewById(R.id.spinner_stock_type);
        String[] stockTypeEntries;

        // An anytime value other than 0 loads a different set of stock mode labels.
        if (anytime == 0) {
            stockTypeEntries = getResources().getStringArray(R.array.stock_type_entries);
        } else {
            stockTypeEntries = getResources().getStringArray(R.array.stock_type_entries_anytime);
        }
        ArrayAdapter<String> stockTypeAdapter = new ArrayAdapter<String>(this, R.layout.custom_dialog_item, stockTypeEntries) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FontUtil.applyFont(SetBookActivity.this, view);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                FontUtil.applyFont(SetBookActivity.this, view);
                return view;
            }
        };
        stockTypeAdapter.setDropDownViewResource(R.layout.custom_dialog_item);
        stockTypeSpinner.setAdapter(stockTypeAdapter);
        stockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the capped mode, the only one that shows the total amount field.
                if (position == 1) {
                    amountPanel.setVisibility(View.VISIBLE);
                } else {
                    amountPanel.setVisibility(View.GONE);
                }
                // A free booking with mode 0 has no consume choice. The section is hidden and the
                // consume spinner goes back to 0, and because its listener does not unlock the
                // boxes for position 0, they are unlocked here.
                if (free && position == 0) {
                    layoutConsumeType.setVisibility(View.GONE);
                    consumeTypeSwitcher.setVisibility(View.GONE);
                    consumeTypeSpinner.setSelection(0);
                    if (editType != 49) {
                        nameCheck.setButtonDrawable(R.drawable.selector_checkbox_red2);
                        addressCheck.setButtonDrawable(R.drawable.selector_checkbox_red2);
                        nameCheck.setEnabled(true);
                        addressCheck.setEnabled(true);
                    }
                } else {
                    layoutConsumeType.setVisibility(View.VISIBLE);

                    // When the consume section shows again, the spinner returns to the type passed
                    // in, or to 0 if none was passed.
                    if (consume == null) {
                        consumeTypeSpinner.setSelection(0);
                    } else {
                        consumeTypeSpinner.setSelection(consume.type - 1);
                    }

                }
                // The adapter is told the mode and redrawn, so each product row can change with
                // the stock mode.
                adapter.setStockType(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A stored mode past the end of the loaded labels falls back to 0, keeping setSelection in
        // range.
        if (stock.type >= stockTypeSpinner.getCount()) {
            stock.type = 0;
        }
        stockTypeSpinner.setSelection(stock.type);
        // Edit type 49 locks the consume type, delivery text, name and address boxes and stock
        // mode. The locked boxes get a grey drawable if ticked and a plain one if not, so their
        // state still shows.
        if (editType == 49) {
            consumeTypeSpinner.setEnabled(false);
            consumeTypeSpinner.setClickable(false);
            deliverTimeEdit.setEnabled(false);
            deliverTimeEdit.setClickable(false);
            if (nameCheck.isChecked()) {
                nameCheck.setButtonDrawable(R.drawable.release_activity_icon_selected_2_grey);
            } else {
                nameCheck.setButtonDrawable(R.drawable.ic_choice_normal);
            }
            if (addressCheck.isChecked()) {
                addressCheck.setButtonDrawable(R.drawable.release_activity_icon_selected_2_grey);
            } else {
                addressCheck.setButtonDrawable(R.drawable.ic_choice_normal);
            }
            nameCheck.setEnabled(false);
            addressCheck.setEnabled(false);
            stockTypeSpinner.setEnabled(false);
            stockTypeSpinner.setClickable(false);
        }

        // Applies the free, mode-0 hiding right away for the first display, to match what the
        // stock listener does.
        if (free && stockTypeSpinner.getSelectedItemPosition() == 0) {
            layoutConsumeType.setVisibility(View.GONE);
            consumeTypeSwitcher.setVisibility(View.GONE);
        }
        amountPanel = headerView.findViewById(R.id.amount_panel);
        totalAmountEdit = (EditText) headerView.findViewById(R.id.edit_total_amount);
        // A cap of 0 or less leaves the field blank instead of showing 0.
        if (stock.max > 0) {
            totalAmountEdit.setText(stock.max + "");
        }
        // Sets the first visibility from the stored mode, because the stock listener only sets it
        // when a selection is reported.
        if (stock.type != 1) {
            amountPanel.setVisibility(View.GONE);
        } else {
            amountPanel.setVisibility(View.VISIBLE);
        }
        // Applied to the whole header so every text view in it gets the app font.
        FontUtil.applyFont(this, headerView);
        return headerView;
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_set_act_stock, mList, false);
        deadlineGroup = (RadioLinearLayout) footerView.findViewById(R.id.rg_deadline);
        beforeActHourEdit = (EditText) footerView.findViewById(R.id.edit_before_act_hour);
        beforeDayEdit = (EditText) footerView.findViewById(R.id.edit_before_day);
        beforeHourEdit = (EditText) footerView.findViewById(R.id.edit_before_hour);
        deadlineView = (TextView) footerView.findViewById(R.id.edit_deadline);
        contactEdit = (EditText) footerView.findViewById(R.id.edit_contact);
        // Restores the deadline option. Type 4, and any type not listed, including 0, selects the
        // end-of-act option.
        switch (stock.uptime.type) {
            case 2:
                deadlineGroup.setCheckedChild(R.id.check_date, false);
                deadlineView.setText(stock.uptime.date);
                break;
            case 1:
                deadlineGroup.setCheckedChild(R.id.check_before_act, false);
                // A stored 0 shows as blank, and save reads blank back as 0, so the value survives
                // a round trip.
                beforeActHourEdit.setText(stock.uptime.advanceHour > 0 ? "" + stock.uptime.advanceHour : "");
                break;
            case 3:
                deadlineGroup.setCheckedChild(R.id.check_advance_time, false);
                beforeDayEdit.setText(stock.uptime.advanceDay > 0 ? "" + stock.uptime.advanceDay : "");
                beforeHourEdit.setText(stock.uptime.advanceHour > 0 ? "" + stock.uptime.advanceHour : "");
                break;
            case 4:
                deadlineGroup.setCheckedChild(R.id.check_before_act_end, false);
                break;
            default:
                deadlineGroup.setCheckedChild(R.id.check_before_act_end, false);
                break;
        }
        // Typing in a deadline field selects its option: the hour field selects hours-before-act,
        // and either advance field selects days-plus-hours.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switch (v.getId()) {
                        case R.id.edit_before_act_hour:
                            deadlineGroup.setCheckedChild(R.id.check_before_act, false);
                            break;
                        case R.id.edit_before_day:
                        case R.id.edit_before_hour:
                            deadlineGroup.setCheckedChild(R.id.check_advance_time, false);
                            break;
                    }
                }
            }
        };
        beforeActHourEdit.setOnFocusChangeListener(listener);
        beforeDayEdit.setOnFocusChangeListener(listener);
        beforeHourEdit.setOnFocusChangeListener(listener);
        // hours above 23 are rejected by restoring the previous text
        beforeHourEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text from just before each change, so an invalid edit can be undone.
            String previous;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previous = beforeHourEdit.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Blank or non-numeric text is ignored here; digits too long for an int are
                    // rolled back like an hour above 23. Restoring the previous text re-enters
                    // this watcher, but that value is at most 23, so it stops.
                    if (Integer.valueOf(s.toString()) > 23) {
                        beforeHourEdit.setText(previous);
                    }
                } catch (NumberFormatException e) {
                    if (s.length() > 0 && TextUtils.isDigitsOnly(s)) {
                        beforeHourEdit.setText(previous);
                    }
                }
            }
        });
        // Product type 4 hides the fixed-date option and leaves the deadline view without a click
        // handler, so the picker cannot open.
        if (productType == 4) {
            footerView.findViewById(R.id.check_date).setVisibility(View.GONE);
        } else {
            footerView.findViewById(R.id.check_date).setVisibility(View.VISIBLE);
            deadlineView.setOnClickListener(this);
        }
        // With no contact from the intent, the field is filled with the shop phone of the user in
        // the current session.
        if (TextUtils.isEmpty(contact)) {
            User user = UserSession.getInstance().getUser();
            contactEdit.setText(user.getShop().getTel());
        } else {
            contactEdit.setText(contact);
        }
        // Applied to the whole footer so every text view in it gets the app font.
        FontUtil.applyFont(this, footerView);
        return footerView;
    }

}
