/*
 * Lets the user choose which personal details are required: phone, name, address and ID card, each
 * shown as a check box. The caller passes integer codes (1 phone, 2 name, 4 address, 5 ID card)
 * under infoArrayKey, and onCreate ticks the matching boxes. Depending on the consume type and
 * edit type extras, onCreate may then force some boxes on or lock them. Pressing back returns the
 * codes of the checked boxes under the same key with RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.ArrayList;

public class SetInfoKeysActivity extends BaseActionBarActivity {

    @Bind(R.id.check_phone)
    CheckBox mCheckPhone;

    @Bind(R.id.check_name)
    CheckBox mCheckName;

    @Bind(R.id.check_address)
    CheckBox mCheckAddress;

    @Bind(R.id.check_id_card)
    CheckBox mCheckIdCard;

    /**
     * Codes read from the launching intent; stays null when there is no intent or no such extra.
     */
    ArrayList<Integer> infoList;

    public static final String infoArrayKey = "info_array";

    public static final String consumeTypeKey = "consume_type";

    /**
     * Defaults to -1 when the extra is missing; only the value 3 changes the screen.
     */
    int consumeType;

    /**
     * Read from the "edit_type" extra with a default of 65; only the value 49 locks boxes.
     */
    int editType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_info);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.book_require_info), null);
        Intent intent = getIntent();
        if (intent != null) {
            infoList = intent.getIntegerArrayListExtra(infoArrayKey);
            editType = intent.getIntExtra("edit_type", 65);
            consumeType = intent.getIntExtra(consumeTypeKey, -1);
        }
        // Codes other than 1, 2, 4 and 5 are ignored, and a repeated code just ticks the same box
        // again.
        if (infoList != null && !infoList.isEmpty()) {
            for (int i : infoList) {
                if (i == 1) {
                    mCheckPhone.setChecked(true);
                }
                if (i == 2) {
                    mCheckName.setChecked(true);
                }
                if (i == 4) {
                    mCheckAddress.setChecked(true);
                }
                if (i == 5) {
                    mCheckIdCard.setChecked(true);
                }
            }
        }
        // Consume type 3 forces name and address on and disables them, whatever the list said, so
        // both codes are always returned on back.
        if (consumeType == 3) {
            mCheckName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.release_activity_icon_selected_2_grey, 0);
            mCheckAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.release_activity_icon_selected_2_grey, 0);
            mCheckName.setChecked(true);
            mCheckAddress.setChecked(true);
            mCheckName.setEnabled(false);
            mCheckAddress.setEnabled(false);
        }

        // Edit type 49 disables name, address and ID card but keeps their current checked state.
        // It runs after the consume-type block, so when both apply, the grey selector replaces the
        // icon set above.
        if (editType == 49) {
            mCheckName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_checkbox_grey2, 0);
            mCheckAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_checkbox_grey2, 0);
            mCheckIdCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_checkbox_grey2, 0);
            mCheckName.setEnabled(false);
            mCheckAddress.setEnabled(false);
            mCheckIdCard.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // The result list is rebuilt from the boxes in a fixed order, so phone plus ID card gives
        // [1, 5] regardless of the input order.
        ArrayList<Integer> infoList = new ArrayList<>();
        if (mCheckPhone.isChecked()) {
            infoList.add(1);
        }
        if (mCheckName.isChecked()) {
            infoList.add(2);
        }
        if (mCheckAddress.isChecked()) {
            infoList.add(4);
        }
        if (mCheckIdCard.isChecked()) {
            infoList.add(5);
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra(infoArrayKey, infoList);
        // The result must be set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
