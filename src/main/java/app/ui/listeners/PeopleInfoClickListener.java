/*
 * Click handler that keeps an activity and a phone number from construction and, on each tap,
 * passes both to AppUtil.dial, whatever view was clicked.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import app.util.AppUtil;

/**
 * Dials the phone number of a booking's contact.
 */
public class PeopleInfoClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String phone;

    public PeopleInfoClickListener(Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        AppUtil.dial(activity, phone);
    }
}
