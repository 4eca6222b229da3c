/*
 * Turns the launching intent's URI into a list of trimmed numbers. It then either finishes at once
 * with a toast, or stays alive only as long as the picker dialog, where a row's index maps back to
 * a number.
 */
package com.norbeza.zhoumo.call;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.BaseActivity;

import app.config.InAppRouter;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent screen of the InAppRouter "make_a_call" link: the numbers of its "phone" query
 * (comma separated) are offered in a picker, and the chosen one opens the dialer. It closes with
 * the picker.
 */
public class CallDialogActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can read it; its order matches the dialog rows, so which
        // indexes it directly.
        final List<String> phones = new ArrayList<>();
        Uri uri = getIntent().getParcelableExtra(InAppRouter.URI_KEY);
        // A missing URI or query parameter leaves phone null and falls through to the empty case.
        String phone = uri == null ? null : uri.getQueryParameter("phone");
        if (!TextUtils.isEmpty(phone)) {
            // Each piece is trimmed and blank ones are dropped, so "110, ,120" gives the two
            // numbers 110 and 120.
            for (String number : phone.split(",")) {
                if (!TextUtils.isEmpty(number.trim())) {
                    phones.add(number.trim());
                }
            }
        }
        if (phones.isEmpty()) {
            Toast.makeText(this, "活动组织者太懒，没留号码~", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the dialog from being built for an activity that is already
            // finishing.
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("拨打电话")
                .setItems(phones.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.dial(CallDialogActivity.this, phones.get(which));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Tapping a row dismisses the list dialog, so picking and cancelling both
                        // end here, and no transition animation is played.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .show();
    }
}
