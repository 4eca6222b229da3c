/*
 * Lets the user pick a ticket type, a date, a time slot and a count for one act, then starts
 * ConfirmOrderActivity with that choice as intent extras. onCreateView calls loadBookInfo, whose
 * response feeds showTickets, showDates and showFeatures. Picking a ticket calls
 * loadSelectableDates; picking a date calls loadTickets and, once a ticket is chosen,
 * loadProducts, whose slots fill the time buttons; picking a slot sets selectedProduct and
 * selectedTicket before updateStockLimit clamps the count. These steps share ticketName,
 * ticketPrice, selectedDate, ticketDate and ticketTime plus the ticketChosen, dateChosen and
 * timeChosen flags, so each request reads whatever the last selection wrote.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.lib.ui.CustomDialog;
import app.util.DateUtils;
import app.util.DisplayUtils;
import com.bumptech.glide.Glide;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import app.order.api.OrderRequests;
import app.order.api.OrderService;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.BookInfo;
import com.norbeza.zhoumo.data.Feature;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.BookActivity;
import com.norbeza.zhoumo.ui.activity.ConfirmOrderActivity;
import app.user.UserSession;
import com.norbeza.lib.util.Analytics;
import app.common.util.PriceFormatter;
import com.norbeza.zhoumo.widget.CalendarWidget;
import com.norbeza.zhoumo.widget.CollapsibleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新预订
 */
public class NewBookFragment extends
        BaseFragment implements View.OnClickListener, EventListener,
        CalendarWidget.OnDateChangeListener {

    /**
     * Extra keys for the Ticket and Product objects put into the ConfirmOrderActivity intent when
     * Next is tapped.
     */
    public static final String SELECTED_TICKET_KEY = "selected_ticket";
    public static final String SELECTED_PRODUCT_KEY = "selected_product";

    public static final int REQUEST_CODE = 1;

    /**
     * Keys shared by the incoming arguments and the outgoing confirm intent. onCreate reads the
     * ticket name and a double price under these keys to preselect a ticket, while the Next
     * handler writes the price under the same key as a formatted string with a currency sign.
     */
    public static final String TICKET_NAME_KEY = "ticket_name";
    public static final String TICKET_PRICE_KEY = "ticket_price";
    public static final String VIDEO_CLICK_KEY = "video_click";
    public static final String TICKET_TIME_KEY = "ticket_time";
    public static final String TICKET_DATE_KEY = "ticket_date";
    public static final String PLAY_TIME_KEY = "play_time";
    /**
     * Current selection. ticketName and ticketPrice identify the ticket type and are sent with the
     * date and slot requests; ticketDate is the visible date label, ticketTime the "start-end"
     * slot label, and playTime the yyyy-MM-dd date passed on to the confirm screen.
     */
    String ticketName;
    double ticketPrice;
    String ticketDate;
    String ticketTime;
    String playTime;

    /**
     * Extra keys for the computed total (unit price times count) and the chosen count.
     */
    public static final String TOTAL_COST_KEY = "total_cost";
    public static final String TICKET_NUM_KEY = "ticket_num";

    /**
     * Views are bound by ButterKnife in onCreateView, so none of these fields can be used before
     * that call.
     */
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.price)
    TextView mNeedPay;
    @BindView(R.id.ticket_num)
    TextView mTicketNum;
    @BindView(R.id.time_layout)
    LinearLayout mTimeView;
    /**
     * Bottom sheet shared by the calendar and the time-slot list; the open handlers show one and
     * hide the other, and btn_close slides the whole sheet out.
     */
    @BindView(R.id.layout_options)
    View mOptionsContainer;
    @BindView(R.id.scroll_options)
    ScrollView mOptionsScroll;
    @BindView(R.id.options_title)
    TextView mOptionsTitle;
    @BindView(R.id.options_time)
    LinearLayout mTimeOptions;
    @BindView(R.id.time_text)
    TextView mTimeText;
    @BindView(R.id.layout_feature)
    LinearLayout featureView;
    @BindView(R.id.limit_ticket)
    TextView mLimitTicket;

    /**
     * mBtnDate and mBtnTime show the first date and first slot. mBtnMoreDate and mBtnMoreTime show
     * the second entry when there are exactly two, and otherwise open the calendar or the slot
     * list.
     */
    @BindView(R.id.btn_time)
    Button mBtnTime;
    @BindView(R.id.btn_date)
    Button mBtnDate;
    @BindView(R.id.btn_more_time)
    Button mBtnMoreTime;
    @BindView(R.id.btn_close)
    Button mBtnClose;
    @BindView(R.id.next_button)
    Button mNext;
    @BindView(R.id.bg_frame)
    View mBgFrame;
    @BindView(R.id.btn_more_date)
    Button mBtnMoreDate;

    @BindView(R.id.check_icon)
    ImageView mCheckIcon;
    @BindView(R.id.time_check_icon)
    ImageView mTimeCheckIcon;
    /**
     * The count field's text is the source of the count: the watcher, the minus and plus handlers
     * and checkStock all parse it and keep ticketNum in step.
     */
    @BindView(R.id.ticket_count)
    EditText mTicketCount;
    @BindView(R.id.button_count_minus)
    ImageView mCountMinus;
    @BindView(R.id.button_count_plus)
    ImageView mCountPlus;

    @BindView(R.id.date_layout)
    FrameLayout dateView;
    @BindView(R.id.more_date_layout)
    FrameLayout moreDateView;

    @BindView(R.id.count_select_layout)
    LinearLayout mCountSelectContainer;
    @BindView(R.id.more_date_check_icon)
    ImageView moreDateCheckIcon;
    @BindView(R.id.more_time_check_icon)
    ImageView moreTimeCheckIcon;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.calendarWidget_book)
    CalendarWidget mCalendarWidget;

    /**
     * Collapsible list that holds the ticket-type rows built by showTickets.
     */
    @BindView(R.id.ticket_intro)
    CollapsibleView mTicketIntro;
    @BindView(R.id.ticket_text)
    TextView mTicketText;
    @BindView(R.id.price_text)
    TextView mPriceText;
    int videoClick;


    /**
     * Replaced on every successful loadBookInfo response; showTickets, showDates and showFeatures
     * read its tickets, dates and features.
     */
    BookInfo bookInfo;
    long actId;
    /**
     * Read from the "act" argument in onCreate. initListeners and most handlers call methods on it
     * directly, so the arguments must carry it.
     */
    Act act;
    boolean loading = false;

    /**
     * Unit price times count, recomputed whenever the count changes and sent to the confirm
     * screen.
     */
    double totalCost;
    Calendar startCalendar = Calendar.getInstance();
    /**
     * Used only to build orderKey, so the book-info query is keyed by the date on which the view
     * was created.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Per-user preferences named by the user id; stays null when no user is signed in.
     */
    SharedPreferences prefs = null;

    /**
     * Selection flags. The first three gate the count controls and the plus button.
     * dateFromCalendar and moreDateChosen mark which date button is highlighted, and
     * timeFromOption and moreTimeChosen do the same for the time buttons, so a second tap on a
     * highlighted button clears the choice.
     */
    boolean ticketChosen = false;
    boolean dateChosen = false;
    boolean timeChosen = false;
    boolean dateFromCalendar = false;
    boolean timeFromOption = false;
    boolean firstTicketPending = true;
    boolean moreDateChosen = false;
    boolean moreTimeChosen = false;

    int ticketNum;

    /**
     * soldOut is set when a slot request fails or returns no slots and blocks the automatic
     * reselection in showTickets and showDates. finishing is set by handleErrorCode and stops
     * later error dialogs; ticketError is set by the "ticket_error" event and cleared after book
     * info reloads.
     */
    boolean datesLoaded = false;
    boolean soldOut = false;
    boolean calendarPicked = false;
    boolean finishing = false;
    boolean ticketError = false;
    /**
     * singleTicket is set once the act offers only one ticket type. autoSelectTicket stays true
     * until the first successful dates response, and until then a preselected matching ticket
     * starts the dates request itself.
     */
    boolean singleTicket = false;
    boolean autoSelectTicket = true;
    String selectedTimeLabel;

    /**
     * Position in bookInfo.getTickets() of the highlighted ticket tile, or -1 when none is
     * highlighted.
     */
    int selectedTicketIndex = -1;

    /**
     * tickets holds the types available on selectedDate, products the slots from loadProducts, and
     * selectableDates the yyyy-MM-dd strings last passed to showDates.
     */
    ArrayList<Ticket> tickets;
    ArrayList<Product> products;
    ArrayList<String> selectableDates;
    Ticket selectedTicket;
    String orderKey; // 订单的key
    Product selectedProduct;
    long selectedProductId;
    /**
     * Date last picked in the calendar; tapping the first date button again reuses it once
     * calendarPicked is set.
     */
    String lastPickedDate;
    private String selectedDate;
    /**
     * Shown at the end of onCreateView and dismissed by every loadBookInfo response, before the
     * isAdded check.
     */
    ProgressDialog loadingDialog;
    /**
     * Created once by handleErrorCode and reused; messageErrorCode holds the code whose handling
     * runs when its button is tapped.
     */
    AlertDialog messageDialog;
    private String messageErrorCode;

    @Override
    public String getPageName() {
        return "NewBookFragment";
    }

    /**
     * Passes the intent's extras as the fragment arguments, with an empty bundle when there are
     * none, so getArguments is not null in onCreate; an empty bundle carries no act.
     */
    public static NewBookFragment newInstance(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        NewBookFragment fragment = new NewBookFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the act and the optional preselected ticket. A missing price reads as 0.0 and a
     * missing name as null, which then matches no tile in showTickets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            Act a = (Act) args.getSerializable("act");
            if (a != null) {
                act = a;
                actId = act.id;
            }
            this.args = args;
            ticketName = args.getString(TICKET_NAME_KEY);
            ticketPrice = args.getDouble(TICKET_PRICE_KEY);
            videoClick = args.getInt(VIDEO_CLICK_KEY, 0);

        }
    }

    Bundle args;


    /**
     * Binds views before initListeners touches them. The book-info request is sent before the
     * progress dialog exists; its handler dismisses the dialog only when the field is already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_book, container, false);
        ButterKnife.bind(this, rootView);

        User user = UserSession.getInstance().currentUser;
        if (user != null) {
            // Preferences file name is the user id as text, opened with MODE_APPEND.
            prefs = getActivity().getSharedPreferences(user.getId() + "", Context.MODE_APPEND);
        }

        // Clears the time of day on startCalendar.
        startCalendar.set(Calendar.HOUR, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        bookInfo = new BookInfo();
        // The book-info query key is the current date as yyyy-MM-dd.
        orderKey = StringUtils.formatCalendarDate(calendar);

        // loading stays true until a book-info response arrives and resets it.
        loadBookInfo();
        loading = true;
        initListeners();
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        return rootView;
    }

    /**
     * Fills the header from the act and wires the buttons and the count field. The count rules
     * live in the TextWatcher below, and the field starts at 1 with minus disabled.
     */
    private void initListeners() {
        mTicketCount.setCursorVisible(false);
        // Cover is the first detail picture; the image is left unset when that list is null or
        // empty.
        if (act.getPicDetailShow() != null && act.getPicDetailShow().size() > 0) {
            Glide.with(this)
                    .load(act.getPicDetailShow().get(0))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.default_loading_bg)
                    .into(mCover);
        }
        // Shows the act's own price until a ticket is picked and totals replace it.
        mNeedPay.setText(PriceFormatter.formatPrice(getActivity(), act.getPrice(), 15));
        if (act.isAnytime()) {
            mDateText.setText("日期");
        }
        mTitle.setText(act.title);
        mBtnClose.setOnClickListener(this);
        mBgFrame.setOnClickListener(this);
        mBtnDate.setOnClickListener(this);
        mBtnTime.setOnClickListener(this);
        mBtnMoreDate.setOnClickListener(this);
        mCountMinus.setOnClickListener(this);
        mCountPlus.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // Set before the TextWatcher is attached, so this first value does not run the limit
        // logic, which needs selectedTicket.
        mTicketCount.setText("1");
        ticketNum = 1;
        mTicketCount.setSelection(mTicketCount.length());
        // Tapping the field checks ticket, date and slot in that order; the first missing one
        // shows a toast and disables the field. Slot selection (the time buttons and the slot
        // list) enables it again.
        mTicketCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ticketChosen) {
                    ToastUtils.showToast(getActivity(), "请先选择票种~", Toast.LENGTH_SHORT);
                    mTicketCount.setEnabled(false);
                } else if (!dateChosen) {
                    ToastUtils.showToast(getActivity(), "请先选择日期~", Toast.LENGTH_SHORT);
                    mTicketCount.setEnabled(false);
                } else if (!timeChosen) {
                    ToastUtils.showToast(getActivity(), "请先选择场次~", Toast.LENGTH_SHORT);
                    mTicketCount.setEnabled(false);
                } else {
                    mTicketCount.setCursorVisible(true);

                }
            }
        });
        mTicketCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the cap, clamps the count, sets both step buttons and redraws the total
            // on each edit. Example: available 5 and stock 3 give a cap of 3; typing 4 shows the
            // limit toast and sets "3", which runs this method again with 3 and leaves plus
            // disabled and minus enabled.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every branch below replaces these defaults with the selected ticket's numbers,
                // so selectedTicket must be set whenever the text changes.
                int maxPlayNum = 99999;
                int limitNum = 99999;
                if (act.isFree()) {
                    limitNum = selectedTicket.getAvailable();
                    maxPlayNum = selectedTicket.getStock();
                } else {
                    if (act.isFree()) {
                        limitNum = selectedTicket.getAvailable();
                        maxPlayNum = selectedTicket.getStock();
                    } else {
                        limitNum = selectedTicket.getAvailable();
                        maxPlayNum = selectedTicket.getStock();
                    }
                }
                // Cap is the smaller of available and stock.
                if (limitNum > maxPlayNum) {
                    limitNum = maxPlayNum;
                }
                int ticketNum;
                // An empty field counts as 0, which also disables minus through the first branch
                // below.
                if (TextUtils.isEmpty(mTicketCount.getText())) {
                    ticketNum = 0;
                } else {
                    ticketNum = Integer.parseInt(mTicketCount.getText() + "");
                }

                NewBookFragment.this.ticketNum = ticketNum;
                // At 1 or less only plus stays enabled.
                if (ticketNum <= 1) {
                    mCountMinus.setEnabled(false);
                    mCountPlus.setEnabled(true);

                } else if (ticketNum >= limitNum) {
                    // Above the cap, the text is reset to the cap and the keyboard hidden; the
                    // reset re-enters this watcher with the capped value.
                    if (ticketNum > limitNum && mTicketCount != null) {
                        Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), limitNum), Toast.LENGTH_SHORT).show();
                        mTicketCount.setText(limitNum + "");
                        View view = getActivity().getWindow().peekDecorView();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    mCountPlus.setEnabled(false);
                    // Minus is re-enabled only when the cap allows more than one.
                    if (limitNum > 1) {
                        mCountMinus.setEnabled(true);
                    }
                } else {
                    mCountPlus.setEnabled(true);
                    mCountMinus.setEnabled(true);
                }

                // An empty field blanks the price; otherwise the total is unit price times the
                // typed count.
                if (TextUtils.isEmpty(mTicketCount.getText())) {
                    mNeedPay.setText("");
                } else {
                    totalCost = selectedTicket.getPrice() * Integer.parseInt(mTicketCount.getText() + "");
                    mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
                }
                // For a paid act the total replaces the price label, shown as a plain ￥0 when it
                // is zero or less; a free act keeps its label.
                if (!act.isFree()) {
                    String cost = "" + StringUtils.formatPrice(totalCost);
                    if (totalCost <= 0) {
                        mNeedPay.setText("￥0");
                    } else {
                        mNeedPay.setText("￥" + cost);
                    }
                }

                // Keeps the cursor at the end after each programmatic or typed change.
                mTicketCount.setSelection(mTicketCount.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCountMinus.setEnabled(false);
        // Toggling the full ticket list records an analytics event with the act id.
        mTicketIntro.setClickListener(new CollapsibleView.OnToggleClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.track("order.alltickets.clicked", new HashMap<String, String>() {
                    {
                        put("activity_id", String.valueOf(actId));

                    }
                });
            }
        });
    }

    /**
     * Rebuilds the feature rows, one inflated row per feature with its icon loaded through Glide.
     * With an empty list the container is only cleared; its visibility is not changed here.
     */
    private void showFeatures() {
        featureView.removeAllViews();
        List<Feature> features = bookInfo.getFeatures();
        if (features.size() > 0) {
            featureView.setVisibility(View.VISIBLE);
            int size = features.size();
            for (int i = 0; i < size; ++i) {
                Feature f = features.get(i);
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_feature, featureView, false);
                ImageView typeIcon = (ImageView) view.findViewById(R.id.icon);
                TextView typeTitle = (TextView) view.findViewById(R.id.title);
                Glide.with(this)
                        .load(f.getIcon())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.default_loading_bg)
                        .into(typeIcon);
                typeTitle.setText(f.getTitle());
                featureView.addView(view);
            }
        }
    }


    /**
     * Parallel to products, rebuilt by showTimeOptions so a tap can uncheck every other slot.
     */
    CheckedTextView[] timeOptionViews;

    /**
     * Builds the slot list for the bottom sheet from products, which loadProducts must have
     * filled. A tap selects that product and its first ticket and closes the sheet; afterwards the
     * previous selection is re-checked, or the first slot is checked automatically.
     */
    void showTimeOptions() {
        mTimeOptions.removeAllViews();
        timeOptionViews = new CheckedTextView[products.size()];
        int size = products.size();
        for (int i = 0; i < size; i++) {
            final Product product = products.get(i);
            // The "start-end" label has the same shape as the time buttons and ticketTime, so
            // loadProducts can restore a selection by comparing labels.
            final String label = product.timeStart + "-" + product.timeEnd;
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_book_time, mTimeOptions, false);
            final CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.time);
            ct.setText(label);
            ct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView view = (CheckedTextView) v;
                    boolean checked = view.isChecked();
                    // Only a tap on an unchecked slot changes the selection; the chosen label goes
                    // onto mBtnTime, so the first time button shows whichever slot was picked from
                    // the list.
                    if (!checked) {

                        for (CheckedTextView timeOption : timeOptionViews) {
                            timeOption.setChecked(false);
                        }
                        view.setChecked(true);
                        mBtnTime.setText(label);
                        ticketTime = label;
                        selectedTimeLabel = label;
                        if (!act.isAnytime()) {
                            mTimeText.setText("已选“" + label + "”");
                        }
                        mTicketNum.setText(getString(R.string.choose_num, "1"));
                        mTicketCount.setEnabled(true);
                        mBtnTime.setTextColor(getResources().getColor(R.color.main_blue));
                        mTimeCheckIcon.setVisibility(View.VISIBLE);
                        selectedProduct = product;
                        selectedProductId = product.id;
                        // Each product must carry at least one ticket; the first one is taken as
                        // the selected ticket.
                        selectedTicket = product.tickets.get(0);
                        mBtnTime.setBackgroundResource(R.drawable.blue_tag);
                        updateStockLimit();
                        List<Ticket> ticketList = product.tickets;
                        if (!act.isFree()) {
                            // For a paid act with one ticket in stock, the count resets to 1,
                            // which the watcher then re-checks against the new ticket.
                            if (ticketList.size() == 1 && ticketList.get(0).getStock() > 0) {
                                mTicketCount.setText("1");
                                mCountMinus.setEnabled(false);
                            }
                        }
                    }
                    // Runs for a tap on an already checked slot as well: it marks the slot chosen
                    // and closes the sheet.
                    timeChosen = true;
                    selectedTicket = product.tickets.get(0);
                    mBtnClose.performClick();
                }
            });
            timeOptionViews[i] = ct;
            FontManager.applyTypeface(getActivity(), view);
            mTimeOptions.addView(view);
        }

        // products may hold fresh objects from a later loadProducts, so the old selection is
        // matched by id and replaced with the new instance. If several share the id, the last
        // match is the one checked; for example, selected id 7 among ids 3 and 7 checks the second
        // row.
        if (selectedProduct != null) {
            int count = products.size();
            boolean found = false;
            int index = 0;
            for (int i = 0; i < count; i++) {
                Product p = products.get(i);
                if (selectedProduct.id == p.id) {
                    selectedProduct = p;
                    found = true;
                    index = i;
                }
            }

            if (found) {
                timeOptionViews[index].setChecked(true);
                mBtnTime.setText(String.format("%s%s%s", selectedProduct.timeStart, "-", selectedProduct.timeEnd));
            }
        } else {
            // Without a selection, the first slot is checked only when it is the sole slot or the
            // act is anytime; this marks the view and button text but does not set timeChosen.
            if (1 == products.size() || act.isAnytime()) {
                selectedProduct = products.get(0);
                timeOptionViews[0].setChecked(true);
                mBtnTime.setText(String.format("%s%s%s", selectedProduct.timeStart, "-", selectedProduct.timeEnd));
            }
        }

    }

    /**
     * Draws the ticket-type grid from bookInfo's types and marks which of them appear in the given
     * list, which is either bookInfo's own types or the types loaded for a date. Free acts, or
     * acts without types, hide the grid and select the first given ticket, so the list must not be
     * empty then. Otherwise a tile matching the preselected name and price, or the only type, is
     * highlighted and starts the dates or slots request.
     */
    private void showTickets(final ArrayList<Ticket> tickets) {
        if (act.isFree() || bookInfo.getTickets().isEmpty()) {
            // 如果为免费的，不显示票种也是选定的
            mTicketIntro.setVisibility(View.GONE);
            mTicketText.setVisibility(View.GONE);
            ticketPrice = 0;
            mNeedPay.setText("免费");
            selectedTicket = tickets.get(0);
            ticketName = selectedTicket.getName();
            ticketChosen = true;
        } else {
            // 给各个票种添加状态（不可用的票种不可点击）
            markUsefulTickets(tickets);
            mTicketIntro.trimChildren();
            // Tile views indexed by position in bookInfo.getTickets(). They are filled while rows
            // are built and read by click handlers to clear the other tiles; by the time a tile
            // can be tapped every slot has been filled.
            final LinearLayout[] ticketContainers = new LinearLayout[bookInfo.getTickets().size()];
            final ImageView[] ticketIcons = new ImageView[bookInfo.getTickets().size()];
            final TextView[] ticketNames = new TextView[bookInfo.getTickets().size()];
            final TextView[] ticketPrices = new TextView[bookInfo.getTickets().size()];

            LinearLayout containerLayout = mTicketIntro.getChildContainer();

            // 显示可用的票种
            if (bookInfo.getTickets().size() > 0) {
                mTicketIntro.setVisibility(View.VISIBLE);
                mTicketText.setVisibility(View.VISIBLE);
                // Two tiles per row. Example: 5 types give ceil(2.5) = 3 rows, and the second slot
                // of the last row is made INVISIBLE so the first keeps its half width.
                int count = (int) Math.ceil(bookInfo.getTickets().size() / 2.0f);
                for (int rowNum = 0; rowNum < count; ++rowNum) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_two_ticket, containerLayout, false);
                    for (int i = 0; i < 2; ++i) {
                        // Tile position runs row by row: row 1, slot 0 is index 2.
                        final int ticketIndex = rowNum * 2 + i;
                        final View childView = ((ViewGroup) view).getChildAt(i);

                        if (ticketIndex >= bookInfo.getTickets().size()) {
                            childView.setVisibility(View.INVISIBLE);
                        } else {
                            final Ticket ticket = bookInfo.getTickets().get(ticketIndex);
                            final TextView price = (TextView) childView.findViewById(R.id.ticket_cost);
                            final TextView name = (TextView) childView.findViewById(R.id.ticket_name);
                            final ImageView check = (ImageView) childView.findViewById(R.id.check_icon);
                            final LinearLayout ticketBg = (LinearLayout) childView.findViewById(R.id.ticket_bg);
                            price.setText("¥" + StringUtils.formatPrice(ticket.getPrice()));
                            name.setText(ticket.getName());

                            // Types missing from the given list are grayed and disabled; available
                            // ones start unselected.
                            if (!ticket.isUseful()) {
                                price.setTextColor(Color.parseColor("#dddddd"));
                                name.setTextColor(Color.parseColor("#dddddd"));
                                check.setVisibility(View.GONE);
                                ticketBg.setBackgroundResource(R.drawable.gray_tag);
                                ticketBg.setEnabled(false);
                            } else {
                                price.setTextColor(getResources().getColor(R.color.main_tips1));
                                name.setTextColor(getResources().getColor(R.color.main_tips2));
                                check.setVisibility(View.GONE);
                                ticketBg.setBackgroundResource(R.drawable.white_tag);
                                ticketBg.setEnabled(true);
                            }

                            // Restores a preselected type when name (case-insensitive) and price
                            // equal ticketName and ticketPrice, the type is available with stock,
                            // and neither soldOut nor ticketError is set. Prices are compared as
                            // doubles with ==, so they must match exactly.
                            if (!soldOut && !ticketError &&
                                    ticket.getPrice() == ticketPrice &&
                                    ticket.getName().equalsIgnoreCase(ticketName) && ticket.isUseful() && ticket.getStock() > 0 && ticket.getAvailable() > 0) {
                                price.setTextColor(getResources().getColor(R.color.main_blue));
                                name.setTextColor(getResources().getColor(R.color.main_blue));
                                check.setVisibility(View.VISIBLE);
                                ticketBg.setBackgroundResource(R.drawable.blue_tag);
                                mTicketText.setText("已选“￥" + StringUtils.formatPrice(ticketPrice) + " " + ticketName + (TextUtils.isEmpty(ticket.getDes()) ? "" : "(" + ticket.getDes() + ")") + "”");
                                String needPay = "￥" + StringUtils.formatPrice(ticketPrice * ticketNum);
                                mNeedPay.setText(needPay);
                                mPriceText.setVisibility(View.VISIBLE);

                                // Only before the first dates response does a restored match start
                                // the dates request.
                                if (autoSelectTicket) {
                                    loadSelectableDates();
                                }
                                selectedTicketIndex = ticketIndex;
                                ticketChosen = true;
                            }
                            // With one type it is selected whatever its stock; if a date is
                            // already chosen and slots are not sold out, slots load, otherwise
                            // dates load.
                            if (bookInfo.getTickets().size() == 1) {
                                singleTicket = true;
                                ticketName = ticket.getName();
                                ticketPrice = ticket.getPrice();
                                mPriceText.setVisibility(View.VISIBLE);
                                price.setTextColor(getResources().getColor(R.color.main_blue));
                                name.setTextColor(getResources().getColor(R.color.main_blue));
                                check.setVisibility(View.VISIBLE);
                                ticketBg.setBackgroundResource(R.drawable.blue_tag);
                                mTicketText.setText("已选“￥" + StringUtils.formatPrice(ticket.getPrice()) + " " + ticketName + (TextUtils.isEmpty(ticket.getDes()) ? "" : "(" + ticket.getDes() + ")") + "”");
                                ticketChosen = true;
                                String needPay = "￥" + StringUtils.formatPrice(ticketPrice);

                                mNeedPay.setText(needPay);

                                if (dateChosen && !soldOut) {
                                    loadProducts();
                                } else {
                                    loadSelectableDates();
                                }

                                selectedTicketIndex = ticketIndex;
                            }
                            // Applied after the selection styling, so an out-of-stock tile turns
                            // gray even when the one-type branch highlighted it.
                            if (ticket.getStock() <= 0 || ticket.getAvailable() <= 0) {
                                price.setTextColor(getResources().getColor(R.color.main_tips3));
                                name.setTextColor(getResources().getColor(R.color.main_tips3));
                                ticketBg.setBackgroundResource(R.drawable.gray_tag);
                            }
                            // When the name is just the price, written bare, with a currency sign
                            // or followed by 元, the name is hidden and the price enlarged.
                            // Example: if formatPrice gives "50", a name of "50元" hides the name.
                            if (ticket.getName().equalsIgnoreCase(StringUtils.formatPrice(ticket.getPrice())) ||
                                    ticket.getName().equalsIgnoreCase("¥" + StringUtils.formatPrice(ticket.getPrice())) ||
                                    ticket.getName().equalsIgnoreCase(StringUtils.formatPrice(ticket.getPrice()) + "元") ||
                                    ("¥" + ticket.getName()).equalsIgnoreCase(StringUtils.formatPrice(ticket.getPrice())) ||
                                    ticket.getName().equalsIgnoreCase("￥" + StringUtils.formatPrice(ticket.getPrice()))) {
                                price.setTextSize(17);
                                name.setVisibility(View.GONE);
                            }
                            // Taps act only on tiles with stock and availability above zero.
                            ticketBg.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (ticket.getStock() > 0 && ticket.getAvailable() > 0) {
                                        // A second tap on the highlighted tile clears the ticket:
                                        // it hides the slot row, redraws the dates from book info,
                                        // empties name, price and slot, and restores the act's
                                        // base price.
                                        if (ticketChosen && ticketIndex == selectedTicketIndex) {
                                            // 单击已经选中项，变为未选择状态
                                            name.setTextColor(getResources().getColor(R.color.main_tips2));
                                            price.setTextColor(getResources().getColor(R.color.main_tips1));
                                            ticketBg.setBackgroundResource(R.drawable.white_tag);
                                            check.setVisibility(View.GONE);
                                            mTimeText.setVisibility(View.GONE);
                                            mTimeView.setVisibility(View.GONE);
                                            mTimeText.setVisibility(View.GONE);
                                            mTimeView.setVisibility(View.GONE);
                                            showDates(bookInfo.getSelectableDates());

                                            // 清空时间选择
                                            timeFromOption = false;
                                            moreTimeChosen = false;

                                            mTicketText.setText(R.string.choice_ticket);
                                            mLimitTicket.setVisibility(View.GONE);
                                            ticketChosen = false;
                                            selectedTicketIndex = -1;
                                            ticketPrice = 0;
                                            ticketName = "";
                                            ticketTime = "";
                                            mPriceText.setVisibility(View.GONE);
                                            mNeedPay.setText(PriceFormatter.formatPrice(getActivity(), act.getPrice(), 15));
                                        } else {
                                            // Resets every selectable tile to the unselected look,
                                            // leaving gray tiles as they are, before this tile is
                                            // highlighted.
                                            for (int i = 0; i < bookInfo.getTickets().size(); i++) {
                                                if (bookInfo.getTickets().get(i).isUseful() && bookInfo.getTickets().get(i).getStock() > 0 && bookInfo.getTickets().get(i).getAvailable() > 0) {
                                                    ticketContainers[i].setBackgroundResource(R.drawable.white_tag);
                                                    ticketIcons[i].setVisibility(View.GONE);
                                                    ticketNames[i].setTextColor(getResources().getColor(R.color.main_tips2));
                                                    ticketPrices[i].setTextColor(getResources().getColor(R.color.main_tips1));
                                                }
                                            }
                                            ticketName = ticket.getName();
                                            ticketPrice = ticket.getPrice();

                                            // totalCost is set to one unit here, while the price
                                            // label below is multiplied by the current count.
                                            totalCost = ticket.getPrice();
                                            price.setTextColor(getResources().getColor(R.color.main_blue));
                                            name.setTextColor(getResources().getColor(R.color.main_blue));
                                            check.setVisibility(View.VISIBLE);
                                            ticketBg.setBackgroundResource(R.drawable.blue_tag);
                                            mTicketText.setText("已选“￥" + StringUtils.formatPrice(ticket.getPrice()) + " " + ticketName + (TextUtils.isEmpty(ticket.getDes()) ? "" : "(" + ticket.getDes() + ")") + "”");
                                            ticketChosen = true;

                                            String needPay = "￥" + StringUtils.formatPrice(ticket.getPrice() * ticketNum);
                                            if (!act.isFree()) {
                                                mNeedPay.setText(needPay);
                                                mPriceText.setVisibility(View.VISIBLE);
                                            }

                                            // Dates for the new type always reload; slots reload
                                            // only when a date is already chosen.
                                            loadSelectableDates();
                                            if (dateChosen) loadProducts();
                                            selectedTicketIndex = ticketIndex;
                                            firstTicketPending = false;
                                        }
                                    }
                                }
                            });

                            ticketContainers[ticketIndex] = ticketBg;
                            ticketIcons[ticketIndex] = check;
                            ticketNames[ticketIndex] = name;
                            ticketPrices[ticketIndex] = price;
                        }
                    }

                    mTicketIntro.addChild(view);
                }
            }
            // With a single type, the selection state is taken from the given list's first entry,
            // not from the bookInfo tile.
            if (bookInfo.getTickets().size() == 1) {
                ticketChosen = true;
                ticketName = tickets.get(0).getName();
                ticketPrice = tickets.get(0).getPrice();
                selectedTicket = tickets.get(0);
                totalCost = tickets.get(0).getPrice();
            }
            // Collapsed header shows the number of types.
            mTicketIntro.getTextView().setText(getString(R.string.see_all_ticket, bookInfo.getTickets().size()));
        }
    }

    /**
     * Resets both date buttons, stores the dates and labels the first one. Anytime acts get one
     * wide button showing bookInfo's time text. Other acts set the second button, the calendar
     * range and, when a ticket and date are already set, re-highlight the matching button. The
     * list must hold at least one entry.
     */
    private void showDates(ArrayList<String> dates) {


        moreDateCheckIcon.setVisibility(View.GONE);
        mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_tips2));
        mBtnMoreDate.setBackgroundResource(R.drawable.white_tag);

        mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
        mCheckIcon.setVisibility(View.GONE);
        mBtnDate.setBackgroundResource(R.drawable.white_tag);

        selectableDates = dates;

        // Incoming dates are yyyy-MM-dd; a parse failure leaves date0 at the current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date0 = Calendar.getInstance();
        try {
            date0.setTime(dateFormat.parse(dates.get(0)));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        final int weekday = date0.get(Calendar.DAY_OF_WEEK);
        final String firstDate = dates.get(0);
        // Labels use labelFormat, and formatDateLabel then appends the relative day.
        String md = labelFormat.format(date0.getTime());

        String formatDateLabelName = formatDateLabel(date0.getTimeInMillis(), md, weekday);
        mBtnDate.setText(formatDateLabelName);

        int width = 0;
        int padding = 0;
        // Anytime layout: the date button gets at least half the screen width minus 20dp. Example:
        // a 1080px screen with 20dp converted to 60px gives a minimum of 480px.
        if (act.isAnytime()) {
            moreDateView.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getActivity(), 34));
            dateView.setLayoutParams(param);
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            padding = DisplayUtils.dip2px(getActivity(), 20);
            dateView.setMinimumWidth(width / 2 - padding);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            mBtnDate.setLayoutParams(lp);
            mBtnDate.setMinimumWidth(width / 2 - padding);
            int indexSize = bookInfo.getSelectableDates().size();

            // 随时可用的活动只保留最后一个可选日期
            dates = new ArrayList<>();
            dates.add(bookInfo.getSelectableDates().get(indexSize - 1));
            mBtnDate.setText(bookInfo.getTime());
            selectedDate = bookInfo.getSelectableDates().get(indexSize - 1);

            // Keeps the highlight when the date button was already selected.
            if (dateFromCalendar) {
                mBtnDate.setTextColor(getResources().getColor(R.color.main_blue));
                mCheckIcon.setVisibility(View.VISIBLE);
                mBtnDate.setBackgroundResource(R.drawable.blue_tag);
            }
        } else {
            Calendar date0_min = Calendar.getInstance();
            date0_min.setFirstDayOfWeek(Calendar.SUNDAY);
            Calendar date0_max = Calendar.getInstance();
            date0_max.setFirstDayOfWeek(Calendar.SUNDAY);

            // The second button is shown for two or more dates; with one it stays INVISIBLE so the
            // layout keeps its space.
            mBtnMoreDate.setVisibility(dates.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
            // With exactly two dates the second button shows the second date; otherwise it reads
            // "more dates" and opens the calendar from onClick.
            if (dates.size() == 2) {
                try {
                    date0.setTime(dateFormat.parse(dates.get(1)));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                final int _weekday = date0.get(Calendar.DAY_OF_WEEK);
                String md2 = labelFormat.format(date0.getTime());

                String formatDateLabel = formatDateLabel(date0.getTimeInMillis(), md2, _weekday);

                mBtnMoreDate.setText(formatDateLabel);
            } else {
                mBtnMoreDate.setText(R.string.more_date);
            }

            // The calendar range runs from the first date to the last day of the last date's
            // month: parse the first of that month, add a month, subtract a day. Example: a last
            // date in a 30-day month gives a maximum on the 30th.
            String[] date00 = dates.get(0).split("-");
            String[] date01 = dates.get(dates.size() - 1).split("-");

            Calendar minCalendar = null;
            try {
                date0_min.setTime(dateFormat.parse(date00[0] + "-" + date00[1] + "-" + date00[2]));
                minCalendar = (Calendar) date0_min.clone();
                Log.i("Book-cw-f", dateFormat.format(date0_min.getTime()));
                Log.i("Book-cw-f-Str", date00[0] + "-" + date00[1] + "-01");
                date0_max.setTime(dateFormat.parse(date01[0] + "-" + date01[1] + "-01"));
                date0_max.add(Calendar.MONTH, 1);
                date0_max.add(Calendar.DAY_OF_YEAR, -1);

                Log.i("Book-cw-l", dateFormat.format(date0_max.getTime()));
                Log.i("Book-cw-l-Str", date01[0] + "-" + date01[1] + "-01");
                // Clears the old selection before the new range is applied.
                mCalendarWidget.clearSelection();
                mCalendarWidget.setMinDate(date0_min.getTimeInMillis());
                mCalendarWidget.setMaxDate(date0_max.getTimeInMillis());

            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            mCalendarWidget.setActivityDates(dates);
            // Restores the earlier pick only when a ticket and date label are set and slots are
            // neither sold out nor errored; otherwise the first date becomes the default below.
            if (ticketChosen && !TextUtils.isEmpty(selectedDate) && !soldOut && !TextUtils.isEmpty(ticketDate) && !ticketError) {
                if (dates.size() == 2) {
                    mBtnMoreDate.setVisibility(View.VISIBLE);
                    String date1 = dates.get(0);
                    String date2 = dates.get(1);
                    Calendar calendar = Calendar.getInstance();
                    // With two dates, the stored date is matched to the first or second button and
                    // that button shows the saved label.
                    if (date1.equalsIgnoreCase(selectedDate)) {
                        try {
                            calendar.setTime(dateFormat.parse(dates.get(0)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mCalendarWidget.selectDate(calendar, true, true);
                        mBtnDate.setText(ticketDate);

                        mBtnDate.setTextColor(getResources().getColor(R.color.main_blue));
                        mCheckIcon.setVisibility(View.VISIBLE);
                        mBtnDate.setBackgroundResource(R.drawable.blue_tag);

                        mDateText.setText("已选“" + ticketDate + "”");
                        moreDateChosen = true;
                        dateFromCalendar = false;
                    } else if (date2.equalsIgnoreCase(selectedDate)) {
                        try {
                            calendar.setTime(dateFormat.parse(dates.get(1)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mCalendarWidget.selectDate(calendar, true, true);
                        mBtnMoreDate.setText(ticketDate);

                        mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_blue));
                        moreDateCheckIcon.setVisibility(View.VISIBLE);
                        mBtnMoreDate.setBackgroundResource(R.drawable.blue_tag);

                        mDateText.setText("已选“" + ticketDate + "”");
                        moreDateChosen = true;
                        dateFromCalendar = false;
                    }

                } else {
                    // With three or more dates, a match highlights the first button with the saved
                    // label, so a calendar pick shows there.
                    for (String date : dates) {
                        if (date.equalsIgnoreCase(selectedDate)) {

                            Calendar calendar = Calendar.getInstance();
                            try {
                                calendar.setTime(dateFormat.parse(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mCalendarWidget.selectDate(calendar, true, true);
                            mBtnDate.setText(ticketDate);
                            mDateText.setText("已选“" + ticketDate + "”");
                            mBtnDate.setTextColor(getResources().getColor(R.color.main_blue));
                            mCheckIcon.setVisibility(View.VISIBLE);
                            mBtnDate.setBackgroundResource(R.drawable.blue_tag);

                            dateFromCalendar = true;
                            moreDateChosen = false;
                            moreDateCheckIcon.setVisibility(View.GONE);
                            mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_tips2));
                            mBtnMoreDate.setBackgroundResource(R.drawable.white_tag);
                        }
                    }
                }
            } else {
                // Without a restore, three or more dates default selectedDate and playTime to the
                // first date, and the calendar selects the minimum date.
                if (dates.size() == 2) {
                    mBtnMoreDate.setVisibility(View.VISIBLE);
                } else {
                    selectedDate = firstDate;
                    playTime = firstDate;
                }
                mCalendarWidget.selectDate(minCalendar, true, true);
            }
            // onDateChange also ignores changes while the widget is hidden, so selections made
            // while the sheet is closed trigger no requests there.
            mCalendarWidget.setOnDateChangeListener(this);
        }
        // A single date is taken as the selection without a tap.
        if (dates.size() == 1) {
            try {
                date0.setTime(labelFormat.parse(dates.get(0)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            playTime = firstDate;
            selectedDate = firstDate;
            mDateText.setText("日期");
        }

        // Runs after layout so getLineCount reflects the real width; a wrapped label grows both
        // the button and its frame to 45dp and centers the text vertically.
        if (act.isAnytime()) {
            mBtnDate.post(new Runnable() {
                @Override
                public void run() {

                    if (mBtnDate.getLineCount() > 1) {
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getActivity(), 45));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getActivity(), 45));
                        mBtnDate.setLayoutParams(params2);
                        dateView.setLayoutParams(params);


                        mBtnDate.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
            });

        }

    }

    /**
     * Requests slots for the chosen type and selectedDate. An error marks soldOut and shows a
     * dialog unless finishing is set. With slots, the time row is reset and filled from them, and
     * a slot matching ticketTime is reselected. An empty list marks soldOut, reloads book info and
     * clears every selection flag.
     */
    private void loadProducts() {
        OrderRequests.getProducts(actId, ticketName, ticketPrice, selectedDate, 1, new ResponseHandler() {
            @Override
            public void handler(ApiRequest source, ApiResponse code) {
                // Responses can arrive after the fragment is detached; they are dropped then,
                // because the UI calls below need an attached activity.
                if (!isAdded()) return;
                if (code.hasError()) {
                    soldOut = true;
                    if (!finishing) {
                        handleErrorCode(code.errorMessage, code.errorCode);
                    }
                } else {
                    products = new ArrayList<>();
                    final JSONArray array = code.jsonObject.optJSONArray("products");
                    if (array.length() > 0) {
                        // Clearing the label means Next needs a new slot pick unless a match is
                        // restored below.
                        selectedTimeLabel = "";
                        if (!act.isAnytime()) {
                            mTimeText.setText(R.string.choice_time);
                        } else {
                            mTimeText.setText("时间");
                        }
                        mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
                        mTimeCheckIcon.setVisibility(View.GONE);
                        mBtnTime.setBackgroundResource(R.drawable.white_tag);

                        moreTimeCheckIcon.setVisibility(View.GONE);

                        for (int i = 0, size = array.length(); i < size; ++i) {
                            products.add(new Product(array.optJSONObject(i)));
                        }

                        mTimeText.setVisibility(View.VISIBLE);
                        mTimeView.setVisibility(View.VISIBLE);
                        if (products.size() == 1) {
                            mTimeText.setText("时间");
                        }
                        // The first button shows the first slot; the second button appears only
                        // for more than one slot.
                        mBtnTime.setText(products.get(0).timeStart + "-" + products.get(0).timeEnd);
                        selectedProductId = products.get(0).id;
                        if (products.size() > 1) {
                            mBtnMoreTime.setVisibility(View.VISIBLE);
                        } else {
                            mBtnMoreTime.setVisibility(View.INVISIBLE);
                        }

                        // With exactly two slots the second button shows the second one, and
                        // ticketTime is matched against both labels.
                        if (products.size() == 2) {
                            mBtnMoreTime.setText(String.format("%s%s%s", products.get(1).timeStart, "-", products.get(1).timeEnd));
                            String timeText = String.format("%s%s%s", products.get(0).timeStart, "-", products.get(0).timeEnd);
                            String timeText1 = String.format("%s%s%s", products.get(1).timeStart, "-", products.get(1).timeEnd);

                            if (!TextUtils.isEmpty(ticketTime)) {

                                if (timeText.equalsIgnoreCase(ticketTime)) {

                                    mBtnTime.setText(ticketTime);

                                    selectedTimeLabel = ticketTime;
                                    if (!act.isAnytime()) {
                                        mTimeText.setText("已选“" + ticketTime + "”");
                                    }
                                    mBtnTime.setTextColor(getResources().getColor(R.color.main_blue));
                                    mTimeCheckIcon.setVisibility(View.VISIBLE);
                                    selectedProduct = products.get(0);
                                    selectedTicket = selectedProduct.tickets.get(0);
                                    mTicketText.setText("已选“￥ " + StringUtils.formatPrice((float) ticketPrice) + ticketName + (TextUtils.isEmpty(selectedProduct.tickets.get(0).getDes()) ? "" : "(" + selectedProduct.tickets.get(0).getDes() + ")") + "”");
                                    timeChosen = true;
                                    // timeChosen is set before this call because updateStockLimit
                                    // does nothing without it.
                                    updateStockLimit();
                                    mBtnTime.setBackgroundResource(R.drawable.blue_tag);
                                } else if (timeText1.equalsIgnoreCase(ticketTime)) {

                                    mBtnMoreTime.setText(ticketTime);
                                    selectedTimeLabel = ticketTime;
                                    if (!act.isAnytime()) {
                                        mTimeText.setText("已选“" + ticketTime + "”");
                                    }
                                    mBtnMoreTime.setTextColor(getResources().getColor(R.color.main_blue));
                                    moreTimeCheckIcon.setVisibility(View.VISIBLE);
                                    selectedProduct = products.get(1);
                                    selectedTicket = selectedProduct.tickets.get(0);
                                    mTicketText.setText("已选“￥ " + StringUtils.formatPrice((float) ticketPrice) + ticketName + (TextUtils.isEmpty(selectedProduct.tickets.get(0).getDes()) ? "" : "(" + selectedProduct.tickets.get(0).getDes() + ")") + "”");
                                    timeChosen = true;
                                    updateStockLimit();
                                    mBtnMoreTime.setBackgroundResource(R.drawable.blue_tag);
                                }
                            }

                        } else {
                            // For one slot or three or more, a slot matching ticketTime is shown
                            // on the first button even when it is not the first slot, and
                            // checkStock clamps the count to its ticket. This is skipped after a
                            // ticket error.
                            if (!ticketError) {
                                for (Product p : products) {
                                    String timeText = String.format("%s%s%s", p.timeStart, "-", p.timeEnd);
                                    if (!TextUtils.isEmpty(ticketTime)) {
                                        if (ticketTime.equalsIgnoreCase(timeText)) {

                                            mBtnTime.setText(ticketTime);
                                            selectedTimeLabel = ticketTime;
                                            if (!act.isAnytime()) {
                                                mTimeText.setText("已选“" + ticketTime + "”");
                                            }
                                            mBtnTime.setTextColor(getResources().getColor(R.color.main_blue));
                                            mTimeCheckIcon.setVisibility(View.VISIBLE);
                                            moreTimeCheckIcon.setVisibility(View.GONE);
                                            selectedProduct = p;
                                            selectedTicket = selectedProduct.tickets.get(0);
                                            mTicketText.setText("已选“￥ " + StringUtils.formatPrice((float) ticketPrice) + ticketName + (TextUtils.isEmpty(p.tickets.get(0).getDes()) ? "" : "(" + p.tickets.get(0).getDes() + ")") + "”");
                                            timeChosen = true;
                                            updateStockLimit();
                                            mBtnTime.setBackgroundResource(R.drawable.blue_tag);
                                            mBtnMoreTime.setTextColor(getResources().getColor(R.color.main_tips2));
                                            mBtnMoreTime.setBackgroundResource(R.drawable.white_tag);
                                            checkStock(p.tickets.get(0).getStock(), p.tickets.get(0).getAvailable());
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // No slots: the book info reloads, and date, slot and ticket choices are
                        // cleared so the user starts again.
                        soldOut = true;
                        ToastUtils.showToast(getActivity(), "当前活动没有可选场次", Toast.LENGTH_SHORT);
                        loadBookInfo();
                        mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnDate.setBackgroundResource(R.drawable.white_tag);

                        mTimeView.setVisibility(View.GONE);
                        mCheckIcon.setVisibility(View.GONE);

                        mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnTime.setBackgroundResource(R.drawable.white_tag);

                        mTimeCheckIcon.setVisibility(View.GONE);
                        if (!act.isAnytime()) {
                            mDateText.setText(R.string.choice_date);
                            mTicketText.setText(R.string.choice_ticket);
                        }
                        mTimeText.setVisibility(View.GONE);
                        dateFromCalendar = false;
                        dateChosen = false;
                        timeChosen = false;
                        ticketChosen = false;
                        datesLoaded = false;
                    }
                }
            }
        });
        // Attached on each call after the request is sent; registering the same listener again
        // replaces it.
        mBtnMoreTime.setOnClickListener(this);
    }

    /**
     * Applies stock rules only once a slot is chosen: a sole slot uses its first ticket, otherwise
     * selectedProduct's first ticket. products must be loaded.
     */
    private void updateStockLimit() {
        if (timeChosen) {
            if (products.size() == 1) {
                showLimit(products.get(0).tickets.get(0).getStock(), products.get(0).tickets.get(0).getAvailable(), products.get(0).tickets.get(0).getLimit());
            } else {
                showLimit(selectedProduct.tickets.get(0).getStock(), selectedProduct.tickets.get(0).getAvailable(), selectedProduct.tickets.get(0).getLimit());
            }
        }
    }

    /**
     * Four cases by stock under 10 and a positive per-person limit. Example: stock 3, limit 2,
     * available 2 and count 4 show both limit and remaining, disable plus, and reset the count to
     * 2. Each reset sets the text, so the TextWatcher recomputes with selectedTicket.
     */
    private void showLimit(int stock, int available, int limit) {
        mCountPlus.setEnabled(true);
        if (stock < 10 && limit > 0) {
            mLimitTicket.setVisibility(View.VISIBLE);
            mLimitTicket.setText(String.format("每人限购%d份|剩余%d份", limit, stock));
            if (ticketNum == available || ticketNum == stock) {
                mCountPlus.setEnabled(false);
            }

            if (ticketNum > available) {
                Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), available), Toast.LENGTH_SHORT).show();
                mCountPlus.setEnabled(false);
                mTicketCount.setText(available + "");
                ticketNum = available;
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
            } else if (ticketNum > stock) {
                Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), stock), Toast.LENGTH_SHORT).show();
                mCountPlus.setEnabled(false);
                mTicketCount.setText(stock + "");
                ticketNum = stock;
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
            }

        } else if (stock >= 10 && limit > 0) {
            mLimitTicket.setVisibility(View.VISIBLE);
            mLimitTicket.setText(String.format("每人限购%d份", limit));
            if (ticketNum == limit) {
                mCountPlus.setEnabled(false);
            }

            if (ticketNum > available) {
                Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), available), Toast.LENGTH_SHORT).show();
                mCountPlus.setEnabled(false);
                mTicketCount.setText(available + "");
                ticketNum = available;
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
            }
        } else if (stock < 10 && limit <= 0) {
            mLimitTicket.setVisibility(View.VISIBLE);
            mLimitTicket.setText(String.format("剩余%d份", available));
            if (ticketNum == stock) {
                mCountPlus.setEnabled(false);
            }
            if (ticketNum > stock) {
                Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), stock), Toast.LENGTH_SHORT).show();
                mCountPlus.setEnabled(false);
                mTicketCount.setText(stock + "");
                ticketNum = stock;
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
            }
        } else {
            mLimitTicket.setVisibility(View.GONE);
        }
        mTicketCount.setSelection(mTicketCount.length());

    }

    /**
     * Dispatches every registered button: Next, closing the sheet, the count steppers and the two
     * pairs of date and time buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:

                // Checks run in the order ticket, date, slot, count; the first missing one shows a
                // toast and returns. Date and slot are judged by the ticketDate and
                // selectedTimeLabel strings rather than the flags.
                if (TextUtils.isEmpty(ticketName) || TextUtils.isEmpty(ticketPrice + "")) {
                    Toast.makeText(getActivity(), "请先选择票种~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(ticketDate)) {
                    Toast.makeText(getActivity(), "请先选择日期~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(selectedTimeLabel)) {
                    Toast.makeText(getActivity(), "请先选择时间~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ticketNum <= 0) {
                    Toast.makeText(getActivity(), "请先选择数量~", Toast.LENGTH_SHORT).show();
                    return;
                }

                Analytics.track("order.next.clicked", new HashMap<String, String>() {
                    {
                        put("activity_id", String.valueOf(actId));

                    }
                });

                // The confirm screen receives both the labels and the Ticket, Product and Act
                // objects.
                Intent bookDetailIntent = new Intent(getActivity(), ConfirmOrderActivity.class);
                bookDetailIntent.putExtra(TICKET_NAME_KEY, ticketName);
                bookDetailIntent.putExtra(TICKET_DATE_KEY, ticketDate);
                bookDetailIntent.putExtra(TICKET_PRICE_KEY, "￥" + StringUtils.formatPrice(ticketPrice));
                bookDetailIntent.putExtra(TICKET_TIME_KEY, ticketTime);
                bookDetailIntent.putExtra(TICKET_NUM_KEY, ticketNum);
                bookDetailIntent.putExtra("act", act);
                bookDetailIntent.putExtra(SELECTED_TICKET_KEY, selectedTicket);

                bookDetailIntent.putExtra(SELECTED_PRODUCT_KEY, selectedProduct);
                bookDetailIntent.putExtra(PLAY_TIME_KEY, playTime);
                bookDetailIntent.putExtra(TOTAL_COST_KEY, totalCost);

                startActivity(bookDetailIntent);
                break;
            // Close is also triggered by backdrop taps, calendar picks and slot taps, which is how
            // those actions dismiss the sheet.
            case R.id.btn_close: {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_bottom);
                mOptionsContainer.startAnimation(animation);
                mOptionsContainer.setVisibility(View.GONE);
                mBgFrame.setVisibility(View.GONE);
                mCalendarWidget.setVisibility(View.GONE);
                break;
            }
            case R.id.bg_frame:
                mBtnClose.performClick();
                break;
            // The watcher disables minus for counts of 1 or less, including an empty field, so
            // this parse sees at least 2. Example: 3 becomes 2 and the total becomes price times
            // 2.
            case R.id.button_count_minus:
                mTicketCount.setCursorVisible(true);

                int num = Integer.valueOf(mTicketCount.getText().toString()) - 1;

                if (num == 1)
                    mCountMinus.setEnabled(false);
                mTicketCount.setText(num + "");
                if (!act.isFree()) {
                    totalCost = selectedTicket.getPrice() * Integer.parseInt(mTicketCount.getText() + "");
                    String cost = "" + StringUtils.formatPrice(totalCost);
                    if (totalCost <= 0) {
                        mNeedPay.setText("￥0");
                    } else {
                        mNeedPay.setText("￥" + cost);
                    }
                }
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
                ticketNum = num;
                if (!mCountPlus.isEnabled()) {
                    mCountPlus.setEnabled(true);
                }
                break;
            // Needs ticket, date and slot first. The cap is the smaller of available and stock;
            // reaching it shows the limit toast and disables plus. Example: available 4 and stock
            // 6 give a cap of 4, so stepping from 3 to 4 disables plus.
            case R.id.button_count_plus: {
                if (!ticketChosen) {
                    Toast.makeText(getActivity(), "请先选择票种~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!dateChosen) {
                    Toast.makeText(getActivity(), "请先选择日期~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!timeChosen) {
                    Toast.makeText(getActivity(), "请先选择时间~", Toast.LENGTH_SHORT).show();
                    return;
                }
                mTicketCount.setCursorVisible(true);
                int maxPlayNum = 99999;
                int limitNum = 99999;
                if (act.isFree()) {
                    limitNum = selectedTicket.getAvailable();
                    maxPlayNum = selectedTicket.getStock();
                } else {
                    if (act.isFree()) {
                        limitNum = selectedTicket.getAvailable();
                        maxPlayNum = selectedTicket.getStock();
                    } else {
                        limitNum = selectedTicket.getAvailable();
                        maxPlayNum = selectedTicket.getStock();
                    }
                }
                int ticketNum;
                if (TextUtils.isEmpty(mTicketCount.getText() + "")) {
                    ticketNum = 0;
                } else {
                    ticketNum = Integer.valueOf(mTicketCount.getText().toString());
                }
                ticketNum += 1;
                NewBookFragment.this.ticketNum = ticketNum;
                if (ticketNum >= (limitNum < maxPlayNum ? limitNum : maxPlayNum)) {
                    Toast.makeText(getActivity(),
                            String.format(getString(R.string.format_ticket_upper_limit_text), (limitNum < maxPlayNum ? limitNum : maxPlayNum)),
                            Toast.LENGTH_SHORT).show();
                    mCountPlus.setEnabled(false);
                } else if (ticketNum >= (limitNum < maxPlayNum ? limitNum : maxPlayNum)) {
                    mCountPlus.setEnabled(false);
                }

                // Setting the text also runs the TextWatcher, which redraws the same total.
                mTicketCount.setText("" + ticketNum);
                if (!act.isFree()) {

                    totalCost = selectedTicket.getPrice() * Integer.parseInt(mTicketCount.getText() + "");
                    String cost = "" + StringUtils.formatPrice(totalCost);
                    if (totalCost <= 0) {
                        mNeedPay.setText("￥0");
                    } else {
                        mNeedPay.setText("￥" + cost);
                    }
                }
                mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
                if (ticketNum > 1 && !mCountMinus.isEnabled()) {
                    mCountMinus.setEnabled(true);

                }
                break;
            }

            // Toggle. If the first date is selected, the date and slot are cleared and the ticket
            // grid redraws from book info unless there is a single type. Otherwise the first date
            // is selected: anytime acts use the last date, others the last calendar pick or the
            // first date. Slots load when a ticket is chosen, then tickets for that date.
            case R.id.btn_date:
                if (dateFromCalendar) {
                    mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
                    mBtnDate.setBackgroundResource(R.drawable.white_tag);
                    mCheckIcon.setVisibility(View.GONE);
                    mTimeText.setVisibility(View.GONE);
                    mTimeView.setVisibility(View.GONE);
                    mLimitTicket.setVisibility(View.GONE);
                    if (act.isAnytime()) {
                        mDateText.setText("日期");
                    } else {
                        mDateText.setText(R.string.choice_date);
                    }
                    ticketDate = "";
                    ticketTime = "";
                    dateFromCalendar = false;
                    dateChosen = false;
                    timeFromOption = false;
                    moreTimeChosen = false;
                    if (!singleTicket)
                        showTickets(bookInfo.getTickets());
                } else {
                    mBtnDate.setTextColor(getResources().getColor(R.color.main_blue));
                    mBtnDate.setBackgroundResource(R.drawable.blue_tag);
                    mCheckIcon.setVisibility(View.VISIBLE);

                    mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_tips2));
                    mBtnMoreDate.setBackgroundResource(R.drawable.white_tag);

                    moreDateCheckIcon.setVisibility(View.GONE);

                    if (!act.isAnytime()) {
                        mDateText.setText("已选“" + mBtnDate.getText() + "”");
                    }
                    ticketDate = mBtnDate.getText().toString();
                    dateFromCalendar = true;
                    moreDateChosen = false;
                    if (act.isAnytime()) {
                        int indexSize = selectableDates.size();
                        playTime = selectableDates.get(indexSize - 1);
                        selectedDate = selectableDates.get(indexSize - 1);
                    } else {
                        if (calendarPicked) {
                            playTime = lastPickedDate;
                            selectedDate = lastPickedDate;
                        } else {


                            playTime = selectableDates.get(0);
                            selectedDate = selectableDates.get(0);
                        }
                    }
                    if (ticketChosen) {
                        loadProducts();
                    }
                    loadTickets();
                    dateChosen = true;
                    moreTimeChosen = false;
                }

                break;
            // With exactly two dates this toggles the second date the same way as the first
            // button, using the second entry; otherwise it opens the calendar in the bottom sheet.
            case R.id.btn_more_date:

                if (selectableDates.size() == 2) {
                    if (moreDateChosen) {

                        mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnMoreDate.setBackgroundResource(R.drawable.white_tag);

                        moreDateCheckIcon.setVisibility(View.GONE);
                        mTimeText.setVisibility(View.GONE);
                        mTimeView.setVisibility(View.GONE);
                        mLimitTicket.setVisibility(View.GONE);
                        if (act.isAnytime()) {
                            mDateText.setText("日期");
                        } else {
                            mDateText.setText(R.string.choice_date);
                        }
                        ticketDate = "";
                        ticketTime = "";
                        moreDateChosen = false;
                        dateChosen = false;
                        timeFromOption = false;
                        moreTimeChosen = false;
                        showTickets(bookInfo.getTickets());
                    } else {
                        mBtnMoreDate.setTextColor(getResources().getColor(R.color.main_blue));
                        mBtnMoreDate.setBackgroundResource(R.drawable.blue_tag);

                        moreDateCheckIcon.setVisibility(View.VISIBLE);

                        if (!act.isAnytime()) {
                            mDateText.setText("已选“" + mBtnMoreDate.getText() + "”");
                        }
                        ticketDate = mBtnMoreDate.getText().toString();
                        moreDateChosen = true;
                        dateFromCalendar = false;
                        dateChosen = true;

                        mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnDate.setBackgroundResource(R.drawable.white_tag);
                        mCheckIcon.setVisibility(View.GONE);
                        selectedDate = selectableDates.get(1);
                        playTime = selectableDates.get(1);
                        if (ticketChosen) {
                            loadProducts();
                        }
                        loadTickets();

                    }
                } else {
                    Analytics.track("order.alldates.clicked", new HashMap<String, String>() {
                        {
                            put("activity_id", String.valueOf(actId));

                        }
                    });
                    mOptionsTitle.setText(R.string.date_select_text);
                    mBgFrame.setVisibility(View.VISIBLE);
                    mCalendarWidget.setVisibility(View.VISIBLE);
                    mBgFrame.setVisibility(View.VISIBLE);
                    Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);

                    mOptionsContainer.startAnimation(animation2);
                    mOptionsContainer.setVisibility(View.VISIBLE);
                    mOptionsContainer.bringToFront();
                    mOptionsScroll.setVisibility(View.GONE);
                    hideKeyboard();
                }

                break;
            // Toggle for the first slot. Selecting it takes the first product and its first
            // ticket, so loadProducts must have filled products.
            case R.id.btn_time:
                if (timeFromOption) {
                    mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
                    mBtnTime.setBackgroundResource(R.drawable.white_tag);
                    mTimeCheckIcon.setVisibility(View.GONE);
                    mLimitTicket.setVisibility(View.GONE);
                    if (act.isAnytime()) {
                        mTimeText.setText("时间");
                    } else {
                        mTimeText.setText(R.string.choice_time);
                    }
                    ticketTime = "";
                    selectedTimeLabel = "";
                    timeFromOption = false;
                    timeChosen = false;
                } else {
                    mTicketCount.setEnabled(true);
                    mBtnTime.setTextColor(getResources().getColor(R.color.main_blue));
                    mBtnTime.setBackgroundResource(R.drawable.blue_tag);
                    mTimeCheckIcon.setVisibility(View.VISIBLE);

                    mBtnMoreTime.setTextColor(getResources().getColor(R.color.main_tips2));
                    mBtnMoreTime.setBackgroundResource(R.drawable.white_tag);
                    moreTimeCheckIcon.setVisibility(View.GONE);

                    if (!act.isAnytime()) {
                        mTimeText.setText("已选“" + mBtnTime.getText() + "”");
                    }

                    mTicketNum.setText(getString(R.string.choose_num, ticketNum + ""));
                    mTicketText.setText("已选“￥ " + ticketPrice + ticketName + (TextUtils.isEmpty(products.get(0).tickets.get(0).getDes()) ? "" : "(" + products.get(0).tickets.get(0).getDes() + ")") + "”");
                    ticketTime = mBtnTime.getText().toString();
                    selectedTimeLabel = mBtnTime.getText().toString();
                    selectedProduct = products.get(0);
                    timeFromOption = true;
                    moreTimeChosen = false;
                    timeChosen = true;
                    selectedTicket = products.get(0).tickets.get(0);
                    updateStockLimit();
                }
                break;
            // With exactly two slots this toggles the second one; otherwise it records an
            // analytics event, rebuilds the slot list and opens it in the bottom sheet.
            case R.id.btn_more_time:
                if (products.size() == 2) {
                    if (moreTimeChosen) {
                        mBtnMoreTime.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnMoreTime.setBackgroundResource(R.drawable.white_tag);
                        moreTimeCheckIcon.setVisibility(View.GONE);
                        mLimitTicket.setVisibility(View.GONE);
                        if (act.isAnytime()) {
                            mTimeText.setText("时间");
                        } else {
                            mTimeText.setText(R.string.choice_time);
                        }
                        ticketTime = "";
                        selectedTimeLabel = "";
                        moreTimeChosen = false;
                        timeChosen = false;
                    } else {
                        mTicketCount.setEnabled(true);
                        mBtnMoreTime.setTextColor(getResources().getColor(R.color.main_blue));
                        mBtnMoreTime.setBackgroundResource(R.drawable.blue_tag);
                        moreTimeCheckIcon.setVisibility(View.VISIBLE);

                        mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnTime.setBackgroundResource(R.drawable.white_tag);

                        if (!act.isAnytime()) {
                            mTimeText.setText("已选“" + mBtnMoreTime.getText() + "”");
                        }
                        mTicketNum.setText(getString(R.string.choose_num, ticketNum + ""));
                        ticketTime = mBtnMoreTime.getText().toString();
                        selectedTimeLabel = mBtnMoreTime.getText().toString();
                        selectedProduct = products.get(1);
                        mTicketText.setText("已选“￥ " + ticketPrice + ticketName + (TextUtils.isEmpty(products.get(1).tickets.get(0).getDes()) ? "" : "(" + products.get(1).tickets.get(0).getDes() + ")") + "”");
                        moreTimeChosen = true;
                        timeChosen = true;
                        timeFromOption = false;
                        mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
                        mBtnTime.setBackgroundResource(R.drawable.white_tag);
                        mTimeCheckIcon.setVisibility(View.GONE);
                        selectedTicket = products.get(1).tickets.get(0);
                        updateStockLimit();
                    }
                } else {
                    Analytics.track("order.allproducts.clicked", new HashMap<String, String>() {
                        {
                            put("activity_id", String.valueOf(actId));

                        }
                    });
                    showTimeOptions();
                    mOptionsTitle.setText(R.string.book_time_select_text);

                    mBgFrame.setVisibility(View.VISIBLE);
                    mOptionsScroll.setVisibility(View.VISIBLE);
                    mCalendarWidget.setVisibility(View.GONE);
                    mTimeOptions.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);

                    mOptionsContainer.startAnimation(animation);
                    mOptionsContainer.setVisibility(View.VISIBLE);
                    mOptionsContainer.bringToFront();
                    hideKeyboard();
                }
                break;
        }

    }

    /**
     * Hides the keyboard only when a view has focus, then clears that focus.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    /**
     * Format of the date labels; onDateChange also parses with it.
     */
    SimpleDateFormat labelFormat = new SimpleDateFormat("yy年MM月dd日");

    /**
     * Acts only while the calendar is visible. It records the picked date as selectedDate,
     * playTime and lastPickedDate, puts its label on the first date button, loads tickets and, if
     * a ticket is chosen, slots, then closes the sheet.
     */
    @Override
    public void onDateChange(CalendarWidget view, Calendar calendar) {
        if (mCalendarWidget.isShown()) {
            try {
                // If the text does not parse with labelFormat, the exception is printed and the
                // calendar keeps the picked day.
                calendar.setTime(labelFormat.parse(StringUtils.formatCalendarDate(calendar)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            String date = StringUtils.formatCalendarDate(calendar);
            String md = labelFormat.format(calendar.getTime());

            String formatDateLabelName = formatDateLabel(calendar.getTimeInMillis(), md, weekday);

            final String time = formatDateLabelName;

            {

                // selectedDate is set before the requests below, which read it.
                selectedDate = date;
                playTime = date;
                lastPickedDate = date;
                mDateText.setText("已选“" + time + "”");
                ticketDate = time;
                loadTickets();
                if (ticketChosen) {
                    loadProducts();
                }
                mBtnDate.setText(time);
                dateChosen = true;
                dateFromCalendar = true;
                calendarPicked = true;
                mBtnDate.setTextColor(getResources().getColor(R.color.main_blue));
                mBtnDate.setBackgroundResource(R.drawable.blue_tag);

                mCheckIcon.setVisibility(View.VISIBLE);
            }

            mBtnClose.performClick();

        }
    }


    /**
     * Requests the dates offered for the chosen type and shows them. A missing "date" array throws
     * JSONException, which is printed and leaves the dates unchanged.
     */
    private void loadSelectableDates() {
        OrderRequests.getDates(actId, ticketName, ticketPrice, 1, new ResponseHandler() {
            @Override
            public void handler(ApiRequest source, ApiResponse code) {
                if (!isAdded()) return;
                if (code.hasError()) {

                    if (!finishing) {
                        handleErrorCode(code.errorMessage, code.errorCode);
                    }
                } else {
                    try {
                        final ArrayList<String> dates = new ArrayList<String>();
                        JSONArray datesJson = code.jsonObject.getJSONArray("date");
                        for (int i = 0; i < datesJson.length(); i++) {
                            dates.add(datesJson.optString(i));
                        }

                        showDates(dates);
                        datesLoaded = true;
                        // After the first successful response, restored tickets no longer start
                        // this request from showTickets.
                        autoSelectTicket = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Requests the types offered on selectedDate and redraws the grid with them, which grays out
     * types not offered that day.
     */
    private void loadTickets() {
        OrderRequests.getTickets(actId, selectedDate, 0L, 1, new ResponseHandler() {
            @Override
            public void handler(ApiRequest source, ApiResponse code) {
                if (!isAdded()) return;
                if (code.hasError()) {
                    if (!finishing) {
                        handleErrorCode(code.errorMessage, code.errorCode);
                    }
                } else {
                    try {
                        tickets = new ArrayList<>();
                        JSONArray typesJson = code.jsonObject.getJSONArray("tickets");
                        for (int i = 0, size = typesJson.length(); i < size; ++i) {
                            tickets.add(new Ticket(typesJson.optJSONObject(i)));
                        }

                        showTickets(tickets);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Any of the three order events closes the screen. "ticket_error" reloads book info and clears
     * the date, slot and ticket choices; ticketError keeps showTickets and showDates from
     * reselecting until the reload succeeds.
     */
    @Override
    public void onEvent(BusEvent event) {
        if ("order_info_update".equalsIgnoreCase(event.name) || "order_cancel".equalsIgnoreCase(event.name) || "order_error".equalsIgnoreCase(event.name)) {
            getActivity().finish();
        } else if ("ticket_error".equalsIgnoreCase(event.name)) {
            ticketError = true;
            loadBookInfo();
            mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
            mBtnDate.setBackgroundResource(R.drawable.white_tag);
            mCheckIcon.setVisibility(View.GONE);

            mDateText.setText(R.string.choice_date);


            mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
            mBtnTime.setBackgroundResource(R.drawable.white_tag);
            moreDateCheckIcon.setVisibility(View.GONE);
            moreTimeCheckIcon.setVisibility(View.GONE);

            mTimeCheckIcon.setVisibility(View.GONE);
            mTicketText.setText(R.string.choice_ticket);
            mTimeView.setVisibility(View.GONE);
            ticketDate = "";

            if (!act.isAnytime()) {
                mTimeText.setText(R.string.choice_time);

                mDateText.setText(R.string.choice_date);
            }

            mTimeText.setVisibility(View.GONE);
            mTicketNum.setText(R.string.ticket_num);
            dateFromCalendar = false;
            dateChosen = false;
            ticketChosen = false;
            timeChosen = false;
            soldOut = false;

        }
    }

    /**
     * Subscribes to the same four names that onHide removes, so events arrive only while the page
     * is shown.
     */
    @Override
    public void onShow() {
        EventBus.getInstance().subscribe(this, "order_info_update", "order_cancel", "order_error", "ticket_error");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "order_info_update", "order_cancel", "order_error", "ticket_error");
    }

    //为票种状态，可用或不可用
    private void markUsefulTickets(ArrayList<Ticket> tickets) {
        // Marks a bookInfo type available when some given ticket has the same name
        // (case-insensitive) and exactly the same price. Example: types A at 50 and B at 80 with a
        // given "a" at 50 leave only A available.
        for (Ticket ticket1 : bookInfo.getTickets()) {
            ticket1.setUseful(false);
        }
        for (Ticket ticket2 : tickets) {
            for (Ticket ticket3 : bookInfo.getTickets()) {
                if (ticket3.getName().equalsIgnoreCase(ticket2.getName()) && ticket3.getPrice() == ticket2.getPrice()) {
                    ticket3.setUseful(true);
                }
            }
        }
    }

    /**
     * Clamps the count to a slot's ticket: plus is disabled at either bound, stock is checked
     * before the second limit, and the total is redrawn for paid acts. Example: stock 2 with a
     * count of 5 resets the field to 2. The field must hold a number.
     */
    private void checkStock(int stock, int tickCount) {

        int ticketNum = Integer.parseInt(mTicketCount.getText().toString());

        if (ticketNum == stock || ticketNum == tickCount) {
            mCountPlus.setEnabled(false);
        }

        if (ticketNum > stock) {
            Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), stock), Toast.LENGTH_SHORT).show();
            mCountPlus.setEnabled(false);
            mTicketCount.setText(stock + "");
            if (!act.isFree()) {
                totalCost = selectedTicket.getPrice() * Integer.parseInt(mTicketCount.getText() + "");
                String needPay = StringUtils.formatPrice(totalCost);
                if (totalCost <= 0) {
                    mNeedPay.setText("￥0");
                } else {
                    mNeedPay.setText("￥" + needPay);
                }
            }

            mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
        } else if (ticketNum > tickCount) {
            Toast.makeText(getActivity(), String.format(getString(R.string.format_ticket_upper_limit_text), tickCount), Toast.LENGTH_SHORT).show();
            mCountPlus.setEnabled(false);
            mTicketCount.setText(tickCount + "");
            if (!act.isFree()) {
                totalCost = selectedTicket.getPrice() * Integer.parseInt(mTicketCount.getText() + "");
                String needPay = StringUtils.formatPrice(totalCost);
                if (totalCost <= 0) {
                    mNeedPay.setText("￥0");
                } else {
                    mNeedPay.setText("￥" + needPay);
                }

            }

            mTicketNum.setText(getString(R.string.choose_num, mTicketCount.getText()));
        }
        mTicketCount.setSelection(mTicketCount.length());

    }

    /**
     * Fetches book info for the act keyed by orderKey. An error shows a dialog that cannot be
     * cancelled and whose button closes the screen. Success replaces bookInfo and, when it has
     * dates, redraws tickets, dates and features and clears ticketError; with no dates only a
     * toast is shown.
     */
    private void loadBookInfo() {
        new OrderService().getBookInfo(actId, orderKey, null, new ResponseHandler() {
            @Override
            public void handler(ApiRequest source, ApiResponse code) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!isAdded()) return;
                if (code.hasError()) {
                    CustomDialog alertDialog = new CustomDialog();
                    alertDialog.setTitle(getString(R.string.notify));
                    alertDialog.setMessage(code.errorMessage);
                    alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show(getActivity().getSupportFragmentManager());
                    loading = false;
                } else {
                    bookInfo = new BookInfo();
                    bookInfo.init(code.jsonObject);

                    if (bookInfo.getSelectableDates().size() > 0) {


                        // Tickets are drawn before dates because showDates' restore reads the
                        // ticketChosen flag that showTickets sets.
                        showTickets(bookInfo.getTickets());
                        showDates(bookInfo.getSelectableDates());
                        showFeatures();
                        loading = false;
                        ticketError = false;

                    } else {
                        ToastUtils.showToast(getActivity(), "没有可预订的日期！~");
                    }
                }
            }
        });
    }

    /**
     * One dialog is created and reused. Later errors replace its message, and its button
     * handles the errorCode of the latest error shown.
     */
    private void handleErrorCode(String errorMessage, final String errorCode) {


        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(errorMessage)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleErrorCode(messageErrorCode);
                        }
                    }).create();
        }

        messageErrorCode = errorCode;
        messageDialog.setMessage(errorMessage);
        messageDialog.show();


    }

    /**
     * The first group of codes reloads book info and clears the date, slot and ticket choices; the
     * second closes the screen. Both set finishing, and nothing in this class resets it, so later
     * request errors show no dialog. Other codes only close the dialog.
     */
    public void handleErrorCode(String errorCode) {
        if ("E_TRADE_TICKET_SOLD_OUT".equalsIgnoreCase(errorCode) ||
                "E_TRADE_TICKET_DELETED".equalsIgnoreCase(errorCode) ||
                "E_WZM_ACTIVITY_DATE_TICKET_EMPTY2".equalsIgnoreCase(errorCode)) {

            loadBookInfo();
            mBtnDate.setTextColor(getResources().getColor(R.color.main_tips2));
            mBtnDate.setBackgroundResource(R.drawable.white_tag);
            mCheckIcon.setVisibility(View.GONE);
            mBtnTime.setTextColor(getResources().getColor(R.color.main_tips2));
            mBtnTime.setBackgroundResource(R.drawable.white_tag);
            mTimeCheckIcon.setVisibility(View.GONE);
            mTicketText.setText(R.string.choice_ticket);
            mTimeView.setVisibility(View.GONE);
            if (!act.isAnytime()) {
                mTimeText.setText(R.string.choice_time);

                mDateText.setText(R.string.choice_date);
            }

            mTimeText.setVisibility(View.GONE);
            mTicketNum.setText(R.string.ticket_num);
            ticketDate = "";
            dateFromCalendar = false;
            dateChosen = false;
            ticketChosen = false;
            timeChosen = false;
            soldOut = false;
            finishing = true;
        } else if (
                "E_TRADE_BOOK_CLOSED".equalsIgnoreCase(errorCode) ||
                "E_TRADE_ACTIVITY_OFFLINE".equalsIgnoreCase(errorCode) ||
                "E_TRADE_NOT_SUPPORT_ORDER".equalsIgnoreCase(errorCode) ||
                "E_TRADE_SOLD_OUT".equalsIgnoreCase(errorCode) ||
                "E_ACTIVITY_NOT_BUY_TIME".equalsIgnoreCase(errorCode)
                ) {
            finishing = true;
            getActivity().finish();
        }
    }

    /**
     * Appends a relative-day word to a date label. days comes from DateUtils.daysBetween with the
     * target time first and now second; below 1 is today, 1 tomorrow, 2 the day after, then
     * this-week or next-week weekday names from the Monday-based weekDays. Example: on a Thursday
     * (4), 3 days gives 7 and "本", 5 gives 9 and "下".
     */
    private String formatDateLabel(long nowTime, String date, int weekday) {
        Calendar now = Calendar.getInstance();

        long mTime = now.getTimeInMillis();

        int weekDays = now.get(Calendar.DAY_OF_WEEK);
        // With Sunday-first weeks, Monday becomes 1 and Sunday 7.
        if (now.getFirstDayOfWeek() == Calendar.SUNDAY) weekDays -= 1;
        if (weekDays == 0) weekDays = 7;
        float days = DateUtils.daysBetween(nowTime, mTime);
        // The equality tests need whole numbers; 1.5 days on a Thursday matches none of the first
        // four branches and gets only the weekday name.
        if (1f > days) {
            date += " 今天";
        } else if (1f == days) {
            date += " 明天";
        } else if (2f == days) {
            date += " 后天";
        } else if (days > 2f && weekDays + days <= 7f) {
            date += " 本" + BookActivity.WEEKDAY_NAMES[weekday - 1];
        } else if (weekDays + days > 7 && weekDays + days <= 14f) {
            date += " 下" + BookActivity.WEEKDAY_NAMES[weekday - 1];
        } else {
            date += " " + BookActivity.WEEKDAY_NAMES[weekday - 1];
        }
        return date;
    }
}
