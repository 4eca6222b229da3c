/*
 * Shows the complaint and its customer-service reply for one order. onCreate reads the order
 * number from the intent, binds the views and calls OrderRequests.getComplaint with a
 * ComplaintReplyHandler. The static accessors let outside code fill the views and set the service
 * phone and the menu flag. The menu item dials that phone when it is set and shows a toast
 * otherwise.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import app.order.api.OrderRequests;
import app.ui.listeners.ComplaintReplyHandler;
import app.util.AppUtil;
import app.util.ToastUtils;

public class MyComplaintsActivity extends BaseActionBarActivity {
    /**
     * Intent extra key for the order number. If the extra is missing, orderNum is null when it is
     * passed to the request.
     */
    public static final String ORDER_NUM_EXTRA = "MyComplaints:OrderNum";

    public String orderNum;
    public RoundImageView csAvatar;
    public TextView csName;
    public TextView replyContent;
    public TextView actName;
    public TextView actType;
    public TextView complaintsContent;
    public TextView replyDate;
    public String customerServicePhone;


    /**
     * Read by onPrepareOptionsMenu; the call item stays hidden until this is set to true.
     */
    public boolean menuCallVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaints);
        setActionBarTitle(R.string.my_complaint);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        orderNum = getIntent().getStringExtra(ORDER_NUM_EXTRA);
        csAvatar = (RoundImageView) findViewById(R.id.cs_avatar);
        csName = (TextView) findViewById(R.id.cs_name);
        replyContent = (TextView) findViewById(R.id.reply_content);
        actName = (TextView) findViewById(R.id.act_name);
        actType = (TextView) findViewById(R.id.act_type);
        complaintsContent = (TextView) findViewById(R.id.complaints_content);
        replyDate = (TextView) findViewById(R.id.reply_date);

        OrderRequests.getComplaint(orderNum, new ComplaintReplyHandler(MyComplaintsActivity.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_text1) {
            // Dials only when the number is non-empty; otherwise a toast asks the user to leave
            // the screen and try again.
            if (!TextUtils.isEmpty(customerServicePhone))
                AppUtil.dial(MyComplaintsActivity.this, customerServicePhone);
            else
                ToastUtils.showToast(getApplication(), "数据异常，请退出重试！");

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_text1);
        if (null != menuItem) {
            // This runs whenever the menu is prepared, so after menuCallVisible changes the menu
            // must be invalidated before the item appears.
            menuItem.setVisible(menuCallVisible);
            menuItem.setTitle(R.string.customer_service_call);
        }
        return true;
    }

    /**
     * Sets the field without invalidating the menu, and returns the value passed in.
     */
    public static boolean setMenuCallVisible(MyComplaintsActivity activity, boolean menuCallVisible) {
        activity.menuCallVisible = menuCallVisible;
        return menuCallVisible;
    }

    /**
     * Stores the number the call menu item dials, and returns the value passed in.
     */
    public static String setCustomerServicePhone(MyComplaintsActivity activity, String customerServicePhone) {
        activity.customerServicePhone = customerServicePhone;
        return customerServicePhone;
    }

    /**
     * These accessors hand out the views bound in onCreate; they return null if called before
     * onCreate has run.
     */
    public static TextView getComplaintsContentView(MyComplaintsActivity activity) {
        return activity.complaintsContent;
    }

    public static TextView getActNameView(MyComplaintsActivity activity) {
        return activity.actName;
    }

    public static TextView getReplyDateView(MyComplaintsActivity activity) {
        return activity.replyDate;
    }

    public static TextView getReplyContentView(MyComplaintsActivity activity) {
        return activity.replyContent;
    }

    public static TextView getCsNameView(MyComplaintsActivity activity) {
        return activity.csName;
    }

    public static RoundImageView getCsAvatarView(MyComplaintsActivity activity) {
        return activity.csAvatar;
    }

    public static TextView getActTypeView(MyComplaintsActivity activity) {
        return activity.actType;
    }
}
