/*
 * Collects a shop's bank account and finance contact details, lets the user edit each value in a
 * text dialog or a province/city wheel picker, and submits them through ShopApi. onCreate binds
 * the views, requests any saved authentication data and shows a progress dialog. fillFormFields,
 * reached from outside through the static fillForm, copies that data into the public fields and
 * text views, then opens the local province/city database and positions both wheels. The save
 * button is refused until isFormIncomplete finds all seven values non-empty. After that,
 * submitAuthentication and sendAuthentication send them, and the submitting flag, set by
 * showUploadFailed and cleared by submitAuthentication, decides whether a call reaches the server.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.ProvinceCityArea;
import com.norbeza.zhoumo.data.ShopAuthenData;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ViewHelper;
import com.norbeza.lib.widget.wheel.OnWheelChangedListener;
import app.order.api.ShopApi;
import app.local.DatabaseManager;
import app.local.LocationHelper;
import app.network.task.UpdateCheckTask;
import app.adapter.ProvinceCityAdapter;
import app.adapter.ProvinceCityArrayAdapter;
import app.ui.listeners.ShopAuthenCancelListener;
import app.ui.listeners.ShopAuthenResultHandler;
import app.ui.listeners.ShopAuthenSubmitHandler;
import app.ui.listeners.ShopAuthenticateClickListener;
import app.ui.listeners.ShopAddressDialogListener;
import app.ui.listeners.ShopBankAccountListener;
import app.ui.listeners.ShopBankNameListener;
import app.ui.listeners.ShopIdNumberListener;
import app.ui.listeners.ShopLegalNameListener;
import app.ui.listeners.ShopNameDialogListener;
import app.ui.listeners.ShowKeyboardHandler;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户认证
 */
public class ShopAuthenticateActivity extends BaseActionBarActivity implements View.OnClickListener, ResponseHandler, OnWheelChangedListener {

    public static final int REQUEST_CODE = 33;
    /**
     * These seven values are what isFormIncomplete checks and sendAuthentication sends.
     * fillFormFields and the area confirm set them, and they are public, so the listener classes
     * given this activity can reach them. The text views below only display them.
     */
    public String bankName; //开户行
    public String bankBranch; //支行
    public String bankCityName; //开户行城市
    public String bankCardNo; //银行卡号
    public String bankCardName; //账户名
    public String financeName;
    public String financePhone;
    public TextView openingBankText;
    public TextView subBranchBankText;
    public TextView openingBankCityText;
    public TextView bankCardText;
    public TextView bankAccountText;
    public TextView financeContactsText;
    public TextView phoneText;
    public Button authenticateButton;
    public ProgressDialog progressDialog;

    /**
     * Each dialog is built on its first show and then reused. Its EditText is prefilled only at
     * build time, so reopening it shows whatever that EditText last held.
     */
    public AlertDialog openingBankDialog;
    public AlertDialog subBranchDialog;
    public AlertDialog bankCardDialog;
    public AlertDialog bankAccountDialog;
    public AlertDialog financeContactsDialog;
    public AlertDialog phoneDialog;
    public WheelView provinceWheel;
    public WheelView cityWheel;
    public View bgFrame;
    public View areaOptions;
    public User currentUser;
    /**
     * The wheel's current choice, copied into provinceName and cityName only on area_confirm.
     * Starting at "" keeps the confirm concatenation free of "null".
     */
    public String selectedProvinceName = "";
    public String selectedCityName = "";
    public String provinceName;
    public String cityName;
    /**
     * When true, sendAuthentication sends nothing. showUploadFailed sets it, and submitAuthentication
     * clears it right before sending again.
     */
    public boolean submitting = false;
    public UpdateCheckTask loadingTask;
    public ShopAuthenData authenData;

    //省市
    public int provinceIndex;
    /**
     * The same name is passed to DatabaseManager to open the database and, in onDestroy, to close
     * it.
     */
    public final String cityDbName = "province_city.db";
    /**
     * Columns are read back with getColumnIndex, so their order in this array does not matter.
     */
    public String[] cityColumns = new String[]{"id", "name", "post", "level", "parent_id"};
    public SQLiteDatabase cityDatabase; //定义一个SQLiteDatabase类型的对象引用
    /**
     * Stays null until openCityDatabase succeeds. Each province entry caches its own city list via
     * setAreas, filled lazily by findAreas.
     */
    public List<ProvinceCityArea> provinceList = null;

    // 供外部监听器类调用
    public static void fillForm(ShopAuthenticateActivity activity, ShopAuthenData data) {
        // Static wrappers give code outside this class a way to reach the private fillFormFields
        // and hideKeyboard.
        activity.fillFormFields(data);
    }

    public static void hideKeyboard(ShopAuthenticateActivity activity, View view) {
        activity.hideKeyboard(view);
    }

    /**
     * Builds the account-name dialog once, prefilled from bankAccountText. Its positive button
     * hands the EditText to ShopBankNameListener. The dialog is shown and returned.
     */
    private AlertDialog showBankAccountDialog() {
        if (bankAccountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The keyboard request goes out 300 ms later through showKeyboardDelayed, by which
            // time the dialog created here has been shown.
            showKeyboardDelayed(editText);
            editText.setText(bankAccountText.getText().toString());
            // Places the caret after the prefilled text so the user can keep typing.
            editText.setSelection(editText.getText().length());
            bankAccountDialog = builder.setTitle("修改银行账户名")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopBankNameListener(this, editText))
                    .create();
        }
        bankAccountDialog.show();
        return bankAccountDialog;
    }


    /**
     * Prefills from bankCardNo rather than bankCardText, because the text view holds the masked
     * form that fillFormFields writes (digits 5 to 12 replaced by '*'). It uses a number keyboard,
     * and its positive button goes to ShopLegalNameListener.
     */
    private AlertDialog showBankCardDialog() {
        if (bankCardDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            ViewHelper.attachTextWatcher(editText);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboardDelayed(editText);
            // TextView.setText treats null as empty text, so a null bankCardNo leaves the caret at
            // 0 below.
            editText.setText(bankCardNo);
            editText.setSelection(editText.getText().toString().length());
            bankCardDialog = builder.setTitle("修改银行卡号")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopLegalNameListener(this, editText))
                    .create();
        }
        bankCardDialog.show();
        return bankCardDialog;
    }

    /**
     * Same pattern as the account dialog, prefilled from openingBankText, with
     * ShopNameDialogListener on the positive button.
     */
    private AlertDialog showOpeningBankDialog() {
        if (openingBankDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboardDelayed(editText);
            editText.setText(openingBankText.getText().toString());
            editText.setSelection(editText.getText().toString().length());
            openingBankDialog = builder.setTitle("修改开户行")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopNameDialogListener(this, editText))
                    .create();
        }
        openingBankDialog.show();
        return openingBankDialog;
    }

    /**
     * Prefilled from subBranchBankText, with ShopAddressDialogListener on the positive button.
     */
    private AlertDialog showSubBranchDialog() {
        if (subBranchDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboardDelayed(editText);
            editText.setText(subBranchBankText.getText().toString());
            editText.setSelection(editText.getText().toString().length());
            subBranchDialog = builder.setTitle("修改支行")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopAddressDialogListener(this, editText))
                    .create();
        }
        subBranchDialog.show();
        return subBranchDialog;
    }

    /**
     * Prefilled from financeContactsText, with ShopBankAccountListener on the positive button.
     */
    private AlertDialog showFinanceContactsDialog() {
        if (financeContactsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboardDelayed(editText);
            editText.setText(financeContactsText.getText().toString());
            editText.setSelection(editText.getText().length());
            financeContactsDialog = builder.setTitle("修改财务联系人")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopBankAccountListener(this, editText))
                    .create();
        }
        financeContactsDialog.show();
        return financeContactsDialog;
    }

    /**
     * Phone dialog: it uses a number input type plus ViewHelper.watchTextChanges, prefills from
     * phoneText, and gives the EditText to ShopIdNumberListener.
     */
    private AlertDialog showPhoneDialog() {
        if (phoneDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_edit_nick, null, false);
            final EditText editText = (EditText) layout.findViewById(R.id.et_nick);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboardDelayed(editText);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            ViewHelper.watchTextChanges(editText);
            editText.setText(phoneText.getText().toString());
            editText.setSelection(editText.getText().length());
            phoneDialog = builder.setTitle("修改财务联系人电话")
                    .setView(layout)
                    .setPositiveButton("确定", new ShopIdNumberListener(this, editText))
                    .create();
        }
        phoneDialog.show();
        return phoneDialog;
    }

    /**
     * A new handler is made on each call; it gets empty message 0 after 300 ms.
     */
    private void showKeyboardDelayed(EditText editText) {
        ShowKeyboardHandler showKeyboardHandler = new ShowKeyboardHandler(this, editText);
        showKeyboardHandler.sendEmptyMessageDelayed(0, 300);
    }
    /**
     * HIDE_NOT_ALWAYS leaves a keyboard that was forced open with SHOW_FORCED on screen. The view
     * must be attached, since its window token identifies the window.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Slides the area panel in over a visible background frame and hides the save button while the
     * picker is open. area_confirm, area_cancel and a tap on bg_frame restore it. The wheels are
     * filled only by fillFormFields, not here.
     */
    private void showAreaPicker() {
        areaOptions.setVisibility(View.VISIBLE);
        bgFrame.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(ShopAuthenticateActivity.this, R.anim.in_from_bottom);
        areaOptions.startAnimation(animation);
        areaOptions.bringToFront();
        authenticateButton.setVisibility(View.GONE);
    }

    /**
     * Any earlier progress dialog is dismissed and loadingTask cancelled before a new dialog is
     * shown, so only one stays on screen. submitting is cleared last so sendAuthentication is not
     * skipped.
     */
    private void submitAuthentication() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingTask != null) {
            loadingTask.cancelRequest();
        }
        // showLoading replaces progressDialog with a fresh dialog whose cancel goes to
        // ShopAuthenCancelListener.
        showLoading();
        submitting = false;
        sendAuthentication();
    }

    /**
     * True when any value is null or "". provinceName and cityName are not checked on their own,
     * but bankCityName is set together with them.
     */
    private boolean isFormIncomplete() {
        return TextUtils.isEmpty(bankName)
                || TextUtils.isEmpty(bankBranch)
                || TextUtils.isEmpty(bankCityName)
                || TextUtils.isEmpty(bankCardNo)
                || TextUtils.isEmpty(bankCardName)
                || TextUtils.isEmpty(financeName)
                || TextUtils.isEmpty(financePhone);
    }

    /**
     * This expects provinceList to be loaded and the chosen province's cities already cached by
     * findAreas. It stores only the city name.
     */
    private void updateSelectedArea() {
        int pCurrent = provinceWheel.getCurrentItem();
        final ProvinceCityArea provinceCityArea = provinceList.get(pCurrent);

        int index = cityWheel.getCurrentItem();
        final List<ProvinceCityArea> cityList = provinceCityArea.getAreas();
        // The index is bounds-checked. For example, a city wheel left at row 3 over a two-city
        // list yields "" instead of throwing.
        selectedCityName = (cityList == null || index >= cityList.size()) ? "" : cityList.get(index).getName();
    }

    /**数据库相关的代码**/
    /**
     * 打开SQLiteDatabase数据库
     */
    private void openCityDatabase() {
        // A null database leaves provinceList null, and fillFormFields checks for that before
        // touching the wheels. Provinces are the level "0" rows whose parent_id is 0.
        cityDatabase = DatabaseManager.getInstance().openDatabase(cityDbName);
        if (cityDatabase == null)
            return;
        /**查询省**/
        provinceList = queryAreas(0, "0");
    }

    /**
     * 查询城市区域等
     */
    private List<ProvinceCityArea> queryAreas(int parentId, String level) {

        // Returns null when the database is closed. Otherwise it returns a new list, possibly
        // empty, of rows with the given level and parent id. For example, queryAreas(0, "0")
        // yields every province.
        if (cityDatabase.isOpen()) {
            Cursor cursor = cityDatabase.query("city", cityColumns, "level=? and parent_id=?", new String[]{level, "" + parentId}, null, null, null);
            List<ProvinceCityArea> areas = new ArrayList<ProvinceCityArea>();
            while (cursor.moveToNext()) {
                ProvinceCityArea area = new ProvinceCityArea();
                area.setId(cursor.getInt(cursor.getColumnIndex("id")));
                area.setName(cursor.getString(cursor.getColumnIndex("name")));
                area.setPost(cursor.getString(cursor.getColumnIndex("post")));
                area.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                area.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
                areas.add(area);
            }
            // The cursor is closed only after every row has been copied into the list.
            cursor.close();
            return areas;
        } else {
            return null;
        }
    }

    /**
     * 获取当前城市位于省列表中的位置
     */
    private int findProvinceIndex(List<ProvinceCityArea> cityList) {
        // Matches the parent id of the first city, so cityList must be non-empty. It returns -1
        // when no province has that id.
        for (ProvinceCityArea parentCity : provinceList) {
            if (parentCity.getId() == cityList.get(0).getParentId()) {
                return provinceList.indexOf(parentCity);
            }
        }

        return -1;
    }

    /**
     * Reads the province the wheel now shows, records its name, and loads its level "1" cities
     * (cached after the first query). A province with no cities gets a single blank row, so the
     * wheel always has one item.
     */
    private void updateCityWheel(int index) {
        int pCurrent = provinceWheel.getCurrentItem();
        final ProvinceCityArea provinceCurrent = provinceList.get(pCurrent);
        selectedProvinceName = provinceCurrent.getName();

        List<ProvinceCityArea> cityList = findAreas(provinceCurrent.getId(), provinceList, "1");
        if (cityList == null || cityList.size() < 1) {
            cityWheel.setViewAdapter(new ProvinceCityArrayAdapter<String>(ShopAuthenticateActivity.this, new String[]{""}));
        } else {
            ProvinceCityAdapter adapter = new ProvinceCityAdapter(ShopAuthenticateActivity.this, cityList, provinceCurrent.getName());
            cityWheel.setViewAdapter(adapter);
        }

        // -1, whether from onChanged or an unmatched findProvinceIndexByName, selects the first
        // city.
        cityWheel.setCurrentItem(index == -1 ? 0 : index);
        updateSelectedArea();
    }

    /**
     * 依据商户填写的城市名,查出该城市在所属省的城市列表中的位置,并记下该省在省列表中的位置
     *
     * @param cityName 商户填写的城市名
     * @return 城市对象的位置 **/
    private int findProvinceIndexByName(String cityName) {
        // Returns 0 with no database. It matches level "1" rows whose name starts with cityName.
        // When several rows match, the last one read wins, because area is overwritten on each
        // row.
        if (cityDatabase == null) {
            return 0;
        }
        ProvinceCityArea area = new ProvinceCityArea();

        if (cityDatabase.isOpen()) {
            Cursor cursor = cityDatabase.query("city", cityColumns, "level=? and name like ?", new String[]{"1", cityName + "%"}, null, null, null);
            while (cursor.moveToNext()) {
                area.setId(cursor.getInt(cursor.getColumnIndex("id")));
                area.setName(cursor.getString(cursor.getColumnIndex("name")));
                area.setPost(cursor.getString(cursor.getColumnIndex("post")));
                area.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                area.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
            }
            cursor.close();
        }

        final int parentId = area.getParentId();
        // Loads the matched city's sibling list through its parent province. Null means no
        // province has that id, and then provinceIndex is left unchanged.
        List<ProvinceCityArea> provinceAreas = findAreas(parentId, provinceList, "1");
        if (provinceAreas == null) {
            return 0;
        }

        // Side effect: records the province's position for fillFormFields, which sets the province
        // wheel from it.
        provinceIndex = findProvinceIndex(provinceAreas);
        for (ProvinceCityArea city : provinceAreas) {
            if (city.getId() == area.getId()) {
                // For example, if the match is the third city of its province, this returns 2 and
                // provinceIndex holds that province's row.
                return provinceAreas.indexOf(city);
            }
        }

        //商户填写地址与省市-市页面不一致时,按省第一个开始展示
        return -1;
    }



    /**
     * activity的生命周期
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_authenticate);
        setActionBarTitle(R.string.bank_account);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        openingBankText = (TextView) findViewById(R.id.tv_opening_bank);
        subBranchBankText = (TextView) findViewById(R.id.tv_sub_branch_bank);
        openingBankCityText = (TextView) findViewById(R.id.tv_opening_bank_city);
        bankCardText = (TextView) findViewById(R.id.tv_bank_card);
        bankAccountText = (TextView) findViewById(R.id.tv_bank_account);
        financeContactsText = (TextView) findViewById(R.id.tv_financial_contacts);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        authenticateButton = (Button) findViewById(R.id.btn_authenticate);
        provinceWheel = (WheelView) findViewById(R.id.wheel_province);
        cityWheel = (WheelView) findViewById(R.id.wheel_city);
        bgFrame = findViewById(R.id.bg_frame);
        areaOptions = findViewById(R.id.area_options);
        // Every editable row, the save button, the background frame and the two area buttons all
        // go through onClick.
        findViewById(R.id.layout_opening_bank).setOnClickListener(this);
        findViewById(R.id.layout_sub_branch_bank).setOnClickListener(this);
        findViewById(R.id.layout_opening_bank_city).setOnClickListener(this);
        findViewById(R.id.layout_bank_card).setOnClickListener(this);
        findViewById(R.id.layout_bank_account).setOnClickListener(this);
        findViewById(R.id.layout_financial_contacts).setOnClickListener(this);
        findViewById(R.id.layout_phone).setOnClickListener(this);
        authenticateButton.setOnClickListener(this);
        bgFrame.setOnClickListener(this);
        findViewById(R.id.area_confirm).setOnClickListener(this);
        findViewById(R.id.area_cancel).setOnClickListener(this);
        currentUser = UserSession.getInstance().currentUser;
        authenticateButton.setText(R.string.save);
        //如果登录用户之前提交过商户认证数据
        ShopApi.getShopAuth(new ShopAuthenResultHandler(this));
        // The progress dialog appears after the saved-data request has been issued.
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped when the database was never opened or is already closed. The reference is nulled
        // so a later check sees it gone.
        if (cityDatabase != null && cityDatabase.isOpen()) {
            cityDatabase.close();
            DatabaseManager.getInstance().closeDatabase(cityDbName);
            cityDatabase = null;
        }

    }

    public void sendAuthentication() {
        // Nothing is sent once the activity is finishing, or while submitting marks a failed
        // upload awaiting retry.
        if (isFinishing() || submitting) {
            return;
        }
        // bankCityName itself is not sent; the province and city names go separately.
        ShopApi.updateShopAuth(bankName,
                bankBranch,
                bankCardNo,
                bankCardName,
                financeName,
                financePhone,
                provinceName,
                cityName,
                new ShopAuthenSubmitHandler(this));
    }



    /**
     * Each call makes a new dialog and overwrites progressDialog; submitAuthentication dismisses
     * the previous one first.
     */
    public void showLoading() {
        progressDialog = ViewHelper.createProgressDialogWithMessage(ShopAuthenticateActivity.this, getString(R.string.loading));

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ShopAuthenCancelListener(this));
        try {
            // show can throw when the window is no longer valid, and that exception is swallowed.
            progressDialog.show();
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * This sets submitting so sendAuthentication stays idle until submitAuthentication clears it, and
     * re-enables the save button for another try.
     */
    public void showUploadFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        submitting = true;
        CustomDialog customDialog = new CustomDialog();
        customDialog.setMessage(getString(R.string.upload_failed));
        // Confirm goes to ShopAuthenticateClickListener; cancel just closes the dialog.
        customDialog.setPositiveButton(getString(R.string.confirm), new ShopAuthenticateClickListener(this));
        customDialog.setNegativeButton(getString(R.string.cancel), null);
        customDialog.show(getSupportFragmentManager());
        authenticateButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // The hide animation is loaded on every click. Only the three cases that close the area
        // panel use it.
        Animation animationHide = AnimationUtils.loadAnimation(ShopAuthenticateActivity.this, R.anim.out_to_bottom);
        switch (v.getId()) {
            case R.id.layout_opening_bank: //开户行
                showOpeningBankDialog();
                break;
            case R.id.layout_sub_branch_bank: //支行
                showSubBranchDialog();
                break;
            case R.id.layout_opening_bank_city: //开户行-城市
                showAreaPicker();
                break;
            case R.id.area_confirm:
                // For example, province "A" and city "B" give "AB", the same join fillFormFields
                // uses. A province with no cities gives just "A".
                bankCityName = selectedProvinceName + selectedCityName;
                provinceName = selectedProvinceName;
                cityName = selectedCityName;
                openingBankCityText.setText(bankCityName);
                areaOptions.startAnimation(animationHide);
                areaOptions.setVisibility(View.GONE);
                bgFrame.setVisibility(View.GONE);
                authenticateButton.setVisibility(View.VISIBLE);
                break;
            case R.id.area_cancel:
                areaOptions.startAnimation(animationHide);
                areaOptions.setVisibility(View.GONE);
                bgFrame.setVisibility(View.GONE);
                authenticateButton.setVisibility(View.VISIBLE);
                break;
            case R.id.bg_frame:
                areaOptions.startAnimation(animationHide);
                areaOptions.setVisibility(View.GONE);
                bgFrame.setVisibility(View.GONE);
                authenticateButton.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_bank_card: //银行卡号
                showBankCardDialog();
                break;
            case R.id.layout_bank_account: //银行卡账户名
                showBankAccountDialog();
                break;
            case R.id.layout_financial_contacts: //财务联系人
                showFinanceContactsDialog();
                break;
            case R.id.layout_phone: //电话
                showPhoneDialog();
                break;
            case R.id.btn_authenticate: //保存按钮
                if (isFormIncomplete()) {
                    Toast.makeText(ShopAuthenticateActivity.this, "以上资料均为必填项!~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before sending so repeated taps do not submit twice. showUploadFailed
                // enables it again.
                authenticateButton.setEnabled(false);
                submitAuthentication();
                break;

            default:
                break;
        }
    }


    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        String path = apiRequest.getRequestPath();
        // Only "system.upload" responses are handled here; any other path is ignored.
        if ("system.upload".equals(path)) {
            if (apiResponse.hasError()) {
                showUploadFailed();
                return;
            }
            // optString returns "" for a missing key, so an absent path also counts as a failure.
            String uploadFilePath = apiResponse.jsonObject.optString("path");
            if (TextUtils.isEmpty(uploadFilePath)) {
                showUploadFailed();
            }
        }
    }

    private void fillFormFields(ShopAuthenData authenData) {
        bankName = authenData.getBank();
        bankBranch = authenData.getBranch();
        // A missing province or city name leaves this empty.
        bankCityName = TextUtils.isEmpty(authenData.getProvinceName()) || TextUtils.isEmpty(authenData.getCityName())
                ? "" : authenData.getProvinceName() + authenData.getCityName();
        bankCardNo = authenData.getBankCardNo();
        bankCardName = authenData.getBankCardName();
        financeName = authenData.getFinanceName();
        financePhone = authenData.getFinancePhone();
        cityName = authenData.getCityName();
        provinceName = authenData.getProvinceName();

        openingBankText.setText(bankName);
        subBranchBankText.setText(bankBranch);
        openingBankCityText.setText(bankCityName);
        // Positions 4 to 11 become '*'. For example, "1234567890123456" shows as
        // "1234********3456", a 10-digit number shows its first four digits and six stars, and 4
        // or fewer digits stay unmasked. bankCardNo must be non-null here.
        StringBuilder cardNo = new StringBuilder();
        for (int n = 0; n < bankCardNo.length(); n++) {
            if (n > 3 && n < 12) {
                cardNo.append('*');
            } else {
                cardNo.append(bankCardNo.charAt(n));
            }
        }
        bankCardText.setText(cardNo.toString());
        bankAccountText.setText(bankCardName);
        financeContactsText.setText(financeName);
        phoneText.setText(financePhone);

        provinceWheel.setShadowColor(Constants.OVERLAY_COLORS);
        cityWheel.setShadowColor(Constants.OVERLAY_COLORS);
        //修改省市内容
        //优先满足商户已储存的的省市数据
        String fillCityName = null;
        // A stored city wins. Otherwise the located city is used, or the default city when
        // location gives none.
        if (TextUtils.isEmpty(authenData.getCityName())) {
            //自动帮商户匹配的省市
            City autoMatchCity = LocationHelper.getInstance().getCurrentCity();
            if (autoMatchCity == null) {
                autoMatchCity = LocationHelper.getDefaultCity();
            }
            fillCityName = autoMatchCity.getName();
        } else {
            //商户已储存的的省市
            fillCityName = authenData.getCityName();
        }

        //查询当前省市位于省市列表中的位置
        openCityDatabase();
        // Must follow openCityDatabase, which loads provinceList. It both returns the city's index
        // and sets provinceIndex.
        int cityIndex = findProvinceIndexByName(fillCityName);
        if (provinceList != null) {
            ProvinceCityAdapter provinceAdapter = new ProvinceCityAdapter(ShopAuthenticateActivity.this, provinceList, "");
            provinceWheel.setViewAdapter(provinceAdapter);
            provinceWheel.addChangedListener(this);
            cityWheel.addChangedListener(this);
            // The province wheel is positioned before updateCityWheel, because that method reads
            // the wheel's current item to choose the city list.
            provinceWheel.setCurrentItem(provinceIndex);

            updateCityWheel(cityIndex);
            updateSelectedArea();
        }
    }

    /**
     * Finds the entry whose id equals parentId, queries its children at the given level only on
     * first use, and caches them on that entry. Returns null when no entry matches. A null query
     * result, from a closed database, is not cached, so the next call queries again.
     */
    private List<ProvinceCityArea> findAreas(int parentId, List<ProvinceCityArea> areas, String level) {
        for (ProvinceCityArea provinceCityArea : areas) {
            if (provinceCityArea.getId() == parentId) {
                if (provinceCityArea.getAreas() == null) {
                    provinceCityArea.setAreas(queryAreas(parentId, level));
                }
                return provinceCityArea.getAreas();
            }
        }
        return null;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel at its first city; a city change only
        // refreshes selectedCityName.
        if (wheel == provinceWheel) {
            updateCityWheel(-1);
        } else if (wheel == cityWheel) {
            updateSelectedArea();
        }
    }
}
