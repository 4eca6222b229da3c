/*
 * Edits a Consume's type and returns a new Consume under consumeKey with RESULT_OK when back is
 * pressed. Type 1 matches the consume_with_verify_code option, 2 customer_pickup and 3
 * express_delivery. onCreate restores the incoming Consume into the radio group and both text
 * fields, and when edit_type is 49 it disables the group and greys the checked option's icon.
 * onBackPressed rebuilds a Consume from the controls, requires non-blank text for pickup and
 * delivery, and only then sets the result and leaves.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetConsumeActivity extends BaseActionBarActivity {


    public static final String consumeKey = "consume";

    int editType;
    Consume consume;

    @Bind(R.id.rg_consume_type) RadioLinearLayout mConsumeGroup;
    @Bind(R.id.layout_pickup) View mLayoutPickup;
    @Bind(R.id.layout_delivery) View mLayoutDelivery;
    @Bind(R.id.edit_pickup_tip) EditText mEditPickupTip;
    @Bind(R.id.edit_deliver_time) EditText mEditDeliverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_consume);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.consume_type), null);

        // Both detail layouts are hidden before the check listener is attached and before the
        // saved type is checked.
        mLayoutDelivery.setVisibility(View.GONE);
        mLayoutPickup.setVisibility(View.GONE);

        mConsumeGroup.setOnCheckedChangeListener(new ConsumeCheckListener(this));

        Intent intent = getIntent();
        if (intent != null) {

            consume = (Consume) intent.getSerializableExtra(SetConsumeActivity.consumeKey);
            // A missing extra falls back to a default Consume, whose type then picks the option
            // checked below.
            if (consume == null) {
                consume = new Consume();
            }

            // Types 2 and 3 check their own options, while 1 and any other value fall to the
            // verify-code option.
            switch (consume.type) {
                case 2:
                    mConsumeGroup.setChecked(R.id.customer_pickup, true);
                    break;

                case 3:
                    mConsumeGroup.setChecked(R.id.express_delivery, true);
                    break;

                case 1:
                default:
                    mConsumeGroup.setChecked(R.id.consume_with_verify_code, true);
                    break;
            }

            mEditPickupTip.setText(consume.pickupTip);
            mEditDeliverTime.setText(consume.deliveryDay);

            // edit_type defaults to 65 when absent, and only 49 locks the choice.
            editType = intent.getIntExtra("edit_type", 65);
            if (editType == 49) {
                // 不允许修改
                mConsumeGroup.setEnabled(false);
                // Only the checked option's right drawable is swapped for the grey icon, so the
                // locked choice still shows as selected.
                int checkedId = mConsumeGroup.getCheckedChildId();
                CheckedTextView checkedView = (CheckedTextView) mConsumeGroup.findViewById(checkedId);
                checkedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.release_activity_icon_selected_3_grey, 0);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {

        // A fresh Consume is built rather than the incoming one being edited, so text for an
        // option that is not selected is dropped. For example, a pickup tip is not kept when
        // delivery is chosen.
        Consume newConsume = new Consume();
        switch (mConsumeGroup.getCheckedChildId()) {
            case R.id.consume_with_verify_code:
                newConsume.type = 1;
                break;
            case R.id.customer_pickup:
                newConsume.type = 2;

                String pickUpTip = mEditPickupTip.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected with a toast. The early
                // return skips setResult and super.onBackPressed, so the screen stays open.
                if (TextUtils.isEmpty(pickUpTip)) {
                    Toast.makeText(this, "请先填写自取方式！~", Toast.LENGTH_SHORT).show();
                    return;
                }

                newConsume.pickupTip = pickUpTip;
                break;
            case R.id.express_delivery:
                newConsume.type = 3;

                String deliveryDay = mEditDeliverTime.getText().toString().trim();
                if (TextUtils.isEmpty(deliveryDay)) {
                    Toast.makeText(this, "请先填写快递寄送时间！~", Toast.LENGTH_SHORT).show();
                    return;
                }

                newConsume.deliveryDay = deliveryDay;
                break;
            // With no recognised checked option, the result falls back to type 1.
            default:
                newConsume.type = 1;
                break;
        }

        Intent intent = new Intent();
        intent.putExtra(consumeKey, newConsume);
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }
}
