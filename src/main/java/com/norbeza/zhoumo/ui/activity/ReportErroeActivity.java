/*
 * Screen for sending an error report: the user types a description and a contact, picks a contact
 * channel with radio buttons, and submits from the action-bar menu. onCreate reads the report type
 * and related id from the Intent and prefills the contact through ContactsHelper. onCheckedChanged
 * keeps contactType, the input hint and the keyboard type in step with the selected button.
 * submitReport validates both fields, maps the numeric type to a key and calls
 * OtherClient.createSuggestion with this activity as handler. onResponse then shows either a retry
 * dialog or a success dialog, and on success it saves the contact.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OtherClient;
import com.norbeza.zhoumo.helper.ContactsHelper;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportErroeActivity extends BaseActionBarActivity implements
        RadioGroup.OnCheckedChangeListener, ZWResponseHandler {

    /**
     * String keys sent as the report type; reportTypeKey maps codes 1 to 4 onto TYPE_POSITION,
     * TYPE_PRICE, TYPE_TIME and TYPE_OTHER.
     */
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_POSITION = "position";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_ACTIVITY = "activity";

    EditText contentInput;
    EditText contactInput;
    RadioGroup contactTypeGroup;

    /**
     * 1：位置，2：价格，3：时间，4：其他
     */
    int reportType;
    /**
     * Id of the reported item, read from the relationID extra; it is 0 when the extra is absent
     * and is sent both to createSuggestion and in getExtraParams.
     */
    long relationId;
    String reportTypeName;

    /**
     * Contact channel key sent with the report: mobile, qq or weixin as set by onCheckedChanged.
     * onCreate replaces this default with whatever ContactsHelper.fillContactInput returns.
     */
    String contactType = "mobile";

    /**
     * Both hold the input text as read by the most recent submitReport call.
     */
    String reportContent;
    String contactValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        contentInput = (EditText) findViewById(R.id.report_context);
        contactInput = (EditText) findViewById(R.id.report_contact);
        contactTypeGroup = (RadioGroup) findViewById(R.id.report_contact_type);
        contactTypeGroup.setOnCheckedChangeListener(this);
        // A missing extra gives 0, which reportTypeKey maps to null.
        reportType = getIntent().getIntExtra("reportType", 0);
        relationId = getIntent().getIntExtra("relationID", 0);
        contactType = ContactsHelper.fillContactInput(this, contactInput, contactTypeGroup);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the hint, the key stored in contactType and a keyboard type. An id that
        // matches no case leaves contactType unchanged, and the input is still refilled below.
        switch (checkedId) {
            case R.id.rbt_qq:
                contactInput.setHint("请输入你的QQ号码");
                contactType = "qq";
                contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.rbt_phone:
                contactInput.setHint("请输入你的手机号码");
                contactType = "mobile";
                contactInput.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.rbt_wechat:
                contactInput.setHint("请输入你的微信号");
                contactType = "weixin";
                contactInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
        }
        // Replaces whatever the user typed with the contact stored for the now-selected channel;
        // for example, switching to QQ shows the saved qq value, which onResponse stores after a
        // successful submit.
        contactInput.setText(ContactsHelper.getContact(this, contactType));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_error, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This menu item is the submit action, and returning true marks the selection as
            // handled.
            case R.id.menu_report_error:
                submitReport();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads both inputs into fields, stops with a message if either is empty, then sends.
     * ReportRetryListener also calls it, so a retry re-reads and re-validates the current inputs.
     */
    void submitReport() {
        reportContent = contentInput.getText().toString();
        contactValue = contactInput.getText().toString();
        if (reportContent == null || reportContent.length() == 0) {
            showMessage("既然报错，就告诉我们错在哪嘛");
            return;
        }
        if (contactValue == null || contactValue.length() == 0) {
            showMessage("不写个联系方式怎么让MM找到你");
            return;
        }
        // For reportType 3 this gives time; for 0 or any value outside 1 to 4 it gives null, which
        // is passed on unchanged.
        String rtn = reportTypeKey(reportType);
        OtherClient.createSuggestion(contactType, contactValue, rtn,
                relationId, reportContent, this);
    }

    /**
     * Maps the numeric report type to its string key (1 position, 2 price, 3 time, 4 other,
     * anything else null); both the request and getExtraParams use it.
     */
    String reportTypeKey(int hashCode) {
        String reportType = null;
        switch (hashCode) {
            case 1:
                reportType = TYPE_POSITION;
                break;
            case 2:
                reportType = TYPE_PRICE;
                break;
            case 3:
                reportType = TYPE_TIME;
                break;
            case 4:
                reportType = TYPE_OTHER;
                break;
        }
        return reportType;
    }

    /**
     * Callback for the request sent by submitReport; both the error branch and the success branch
     * open an AlertDialog.
     */
    @Override
    public void onResponse(ZWRequest zwRequest, ZWResponse zwResponse) {

        if (zwResponse.isError()) {
            // Code 601 calls startLogin and offers no retry. Every other error offers one.
            if (601 == zwResponse.code) {
                startLogin(null);
            } else {
                // Confirming calls submitReport again through ReportRetryListener, while
                // cancelling only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提交失败");
                builder.setMessage("网络不给力，再提交一次？");
                builder.setPositiveButton("确定",
                        new ReportRetryListener(this));
                builder.setNegativeButton("取消",
                        null);
                builder.show();
            }
        } else {
            // Stores the contact under the current channel so that later prefills and
            // onCheckedChanged show it; the value is read again from the input rather than taken
            // from contactValue.
            ContactsHelper.saveContact(this, contactType, contactInput.getText()
                    .toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提交成功");
            builder.setMessage("因为有你，我们才能更完美。谢谢！");
            // Confirming finishes the activity via ReportDoneListener.
            builder.setPositiveButton("确定",
                    new ReportDoneListener(this));
            builder.show();
        }
    }

    /**
     * Non-cancelable dialog with an optional title and message and a single button that calls the
     * given listener; a null title or message is simply not set.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        builder.setNegativeButton("确定", listener);
        builder.show();
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", relationId);
            object.put("reportType", reportTypeKey(reportType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
