/*
 * Edits a contact number and returns the field's text under contactKey with RESULT_OK on back. The
 * field is prefilled from the contactKey extra or, when that is null or empty, from the current
 * user's shop phone.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import app.user.UserSession;

public class SetContactNumberActivity extends BaseActionBarActivity {

    public static final String contactKey = "contact";

    String contactNumber;
    @Bind(R.id.edit_contact) EditText mEditContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_contact_number);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.contact_number), null);

        Intent intent = getIntent();
        if (intent != null) {
            contactNumber = intent.getStringExtra(contactKey);
        }

        if (TextUtils.isEmpty(contactNumber)) {
            // fall back to the shop's phone number
            User user = UserSession.getInstance().currentUser;
            // Both the user and the shop are null-checked, and if either is missing the field is
            // left unset.
            if (user != null && user.getShop() != null) {
                mEditContact.setText(user.getShop().getTel());
            }
        } else {
            mEditContact.setText(contactNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        // The text is returned as typed, untrimmed and possibly empty, with no check before
        // leaving.
        intent.putExtra(contactKey, mEditContact.getText().toString());
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }
}
