/*
 * Builds the order complaint screen, where the user picks a complaint tag, types a description,
 * confirms a contact phone number and submits the complaint for the order number passed in the
 * intent. onCreate reads the order number, the customer service number and a service text from
 * intent extras. It wires the submit button, the text field, the tag layout and a clickable
 * service-number link to helper listener objects, prefills the phone field and starts loading
 * complaint types. Those helpers reach back into the activity through public fields and static
 * accessors. submitComplaint checks the input before sending it together with selectedTag and the
 * phone number.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import app.ui.span.LinkColorSpan;
import app.util.AppUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.ui.listeners.ComplaintResultHandler;
import app.ui.listeners.ComplaintCopyClickListener;
import app.ui.listeners.OrderComplaintsClickListener;
import app.ui.listeners.OrderComplaintsTextWatcher;
import app.ui.listeners.OrderComplaintsTagListener;
import app.ui.listeners.OrderComplaintsTypesHandler;
import app.adapter.TagAdapter;
import app.common.util.AnalyticsTracker;
import app.order.api.OrderRequests;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单投诉页面
 */
public class OrderComplaintsActivity extends BaseActionBarActivity {

    /**
     * Passed to the tag layout's setTagCheckedMode in onCreate.
     */
    public static final int TAG_MODE_SINGLE = 1;
    public static final String EXTRA_ORDER_NUM = "OrderComplaints:OrderNum";
    public static final String EXTRA_SERVER_NUMBER = "OrderComplaints:ServerNumber";
    public static final String EXTRA_SERVICE_CONTENT = "OrderComplaints:ServiceContent";

    public String serviceNumber = "";
    public EditText contentEdit;
    public EditText phoneEdit;
    public TagAdapter tagAdapter;
    /**
     * -1 means no complaint tag is chosen; setSelectedTag is the only method here that changes it.
     */
    public int selectedTag = -1;
    public TextView contentCountView;
    public String orderNum;
    /**
     * Exposed through getMaxLength; nothing in this class checks the content against it.
     */
    public int maxContentLength = 500;
    /**
     * Starts empty and is exposed through getTagList; nothing in this class adds to it.
     */
    public List<HashMap<String, String>> tagList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complaints);
        Intent intent = getIntent();
        String content = intent.getStringExtra(EXTRA_SERVICE_CONTENT); // 查询联系客服
        serviceNumber = intent.getStringExtra(EXTRA_SERVER_NUMBER);
        orderNum = intent.getStringExtra(EXTRA_ORDER_NUM);
        setActionBarTitle(R.string.order_complaints);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Button submitButton = (Button) findViewById(R.id.btn_commit);
        submitButton.setOnClickListener(new OrderComplaintsClickListener(this));
        contentCountView = (TextView) findViewById(R.id.tv_content_count);
        contentEdit = (EditText) findViewById(R.id.edit_complaints_content);
        contentEdit.addTextChangedListener(new OrderComplaintsTextWatcher(this));
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        // Needs a logged-in session: currentUser is dereferenced without a null check.
        String phoneNum = UserSession.getInstance().currentUser.getMobile();
        phoneEdit.setText(phoneNum);

        TextView customerServiceContactTv = (TextView) findViewById(R.id.contact_customer_service_tv);
        customerServiceContactTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Both extras are used unchecked, so the intent must carry the service content and a
        // service number that appears in it.
        SpannableStringBuilder spannableBuilder = buildServiceLink(content, serviceNumber);
        customerServiceContactTv.setText(spannableBuilder, TextView.BufferType.SPANNABLE);

        TagFlowLayout complaintTags = (TagFlowLayout) findViewById(R.id.complaints_tag);
        tagAdapter = new TagAdapter(this);
        complaintTags.setTagCheckedMode(TAG_MODE_SINGLE);
        complaintTags.setAdapter(tagAdapter);
        complaintTags.setOnTagSelectListener(new OrderComplaintsTagListener(this));
        loadComplaintTags();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a single-text menu layout; onPrepareOptionsMenu sets its title and visibility.
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_text1:
                callCustomerService();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Forces the one menu item visible and retitles it as the call-customer-service action
        // handled in onOptionsItemSelected.
        MenuItem item = menu.findItem(R.id.menu_text1);
        if (item != null) {
            item.setVisible(true);
            item.setTitle(R.string.customer_service_call);
        }
        return true;
    }

    
    /**
     * Finds the first occurrence of the number and marks it clickable. For content "Call 12345
     * now" and number "12345", indexOf gives 5 and end is 10, so the span covers characters 5 to
     * 9. If the number is absent, start is -1 and setSpan rejects the range.
     */
    private SpannableStringBuilder buildServiceLink(String content, String serviceNumber) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int start = content.indexOf(serviceNumber);
        int end = start + serviceNumber.length();
        LinkColorSpan serviceSpan = new LinkColorSpan(new ComplaintCopyClickListener(this));
        builder.setSpan(serviceSpan, start, end, 0);
        return builder;
    }

    private void callCustomerService() {
        AnalyticsTracker.trackEvent("complain.servicecontact.clicked", null);
        // Dials whatever serviceNumber holds; it comes straight from the intent extra.
        AppUtil.dial(this, serviceNumber);
    }

    private void loadComplaintTags() {
        OrderRequests.getComplaintTypes(new OrderComplaintsTypesHandler(this));
    }

    /**
     * Checks are ordered, and the first failing one shows its toast and stops the submission, so a
     * missing description is reported before any phone problem.
     */
    private void submitComplaint() {
        AnalyticsTracker.trackEvent("complain.submit.clicked", null);
        String content = contentEdit.getText().toString();
        // A chosen tag or non-empty text is enough; only both missing blocks the submission.
        if (selectedTag == -1 && TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.toast_complaints_verify_content));
            return;
        }
        String phoneNum = phoneEdit.getText().toString();
        // An empty phone gets its own message before the format check, which would otherwise
        // reject it with the generic contact error.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(this, getString(R.string.toast_null_phone));
            return;
        }
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.showToast(this, getString(R.string.toast_error_contact));
            return;
        }
        OrderRequests.submitComplaint(orderNum, content, selectedTag, phoneNum,
                new ComplaintResultHandler(this));
    }

    /**
     * Shows a dialog the user cannot dismiss by back or outside touch; its single OK button,
     * placed in the negative slot, runs the given listener. A null title or message is left out.
     */
    public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (null != title) {
            builder.setTitle(title);
        }
        if (null != message) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(getString(R.string.ok), listener);
        builder.show();
    }

    
    /**
     * Static bridges that let code outside the class call the private submit and read or set the
     * activity's fields.
     */
    public static void triggerSubmit(OrderComplaintsActivity activity) {
        activity.submitComplaint();
    }

    
    public static TextView getCountView(OrderComplaintsActivity activity) {
        return activity.contentCountView;
    }

    
    public static EditText getContentEdit(OrderComplaintsActivity activity) {
        return activity.contentEdit;
    }

    
    public static List getTagList(OrderComplaintsActivity activity) {
        return activity.tagList;
    }

    
    public static TagAdapter getTagAdapter(OrderComplaintsActivity activity) {
        return activity.tagAdapter;
    }

    
    public static String getServiceNumber(OrderComplaintsActivity activity) {
        return activity.serviceNumber;
    }

    
    public static int getMaxLength(OrderComplaintsActivity activity) {
        return activity.maxContentLength;
    }

    
    /**
     * Returns the id it stored, so callers can use the assignment as a value.
     */
    public static int setSelectedTag(OrderComplaintsActivity activity, int tagId) {
        activity.selectedTag = tagId;
        return tagId;
    }

}
