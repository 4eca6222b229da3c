/*
 * Edits the uptime of a Stock and returns the same Stock under the "stock" extra with RESULT_OK on
 * back. uptime.type picks one of three options: 2 for a fixed date, 3 for days and hours in
 * advance, and 4 or any other value for check_before_act_end. onCreate loads the incoming Stock
 * into the controls, hides the date option when product_type is 4, and locks the group when
 * edit_type is 49. onBackPressed writes the controls back into that Stock and keeps the screen
 * open on invalid input.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.util.ToastUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Stock;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetDeadlineActivity extends BaseActionBarActivity {

    int editType;
    int productType;

    Stock stock;

    @Bind(R.id.rg_deadline) RadioLinearLayout mRgDeadline;
    @Bind(R.id.flipper_setting) ViewFlipper mFlipperSetting;
    @Bind(R.id.setting) TextView mSetting;
    @Bind(R.id.edit_before_day) EditText mEditBeforeDay;
    @Bind(R.id.edit_before_hour) EditText mEditBeforeHour;
    @Bind(R.id.edit_deadline) TextView mEditDeadline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_deadline);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.book_deadline), null);

        mRgDeadline.setOnCheckedChangeListener(new DeadlineCheckListener(this));
        mEditBeforeHour.addTextChangedListener(new DeadlineTextWatcher(this));

        Intent intent = getIntent();
        if (intent != null) {

            stock = (Stock) intent.getSerializableExtra("stock");
            productType = intent.getIntExtra("product_type", 1);
            // A missing stock extra falls back to a new Stock, whose uptime then decides which
            // option is checked.
            if (stock == null) {
                stock = new Stock();
            }

            editType = intent.getIntExtra("edit_type", 65);
        }

        // Type 2 restores the date text. Type 3 restores day and hour, showing zero or negative
        // values as empty fields; for example, advanceDay 0 and advanceHour 6 give an empty day
        // field and 6. Type 4 and any other value check the before-act-end option.
        switch (stock.uptime.type) {
            case 2:
                mRgDeadline.setChecked(R.id.check_date, true);
                mEditDeadline.setText(stock.uptime.date);

                break;
            case 3:
                mRgDeadline.setChecked(R.id.check_advance_time, true);
                mEditBeforeDay.setText(stock.uptime.advanceDay <= 0 ? "" : stock.uptime.advanceDay + "");
                mEditBeforeHour.setText(stock.uptime.advanceHour <= 0 ? "" : stock.uptime.advanceHour + "");

                break;
            case 4:
            default:
                mRgDeadline.setChecked(R.id.check_before_act_end, true);

                break;
        }


        if (productType == 4) {
            // 隐藏按日期截止的选项
            findViewById(R.id.check_date).setVisibility(View.GONE);
        } else {
            // Only when the date option is visible does the deadline text get a click listener.
            findViewById(R.id.check_date).setVisibility(View.VISIBLE);
            mEditDeadline.setOnClickListener(new DeadlineClickListener(this));
        }

        // edit_type defaults to 65, and at 49 the group is disabled and the checked option's icon
        // turns grey, the same lock the consume screen uses.
        if (editType == 49) {
            // 不允许修改
            mRgDeadline.setEnabled(false);
            int checkedId = mRgDeadline.getCheckedChildId();
            CheckedTextView checkedView = (CheckedTextView) mRgDeadline.findViewById(checkedId);
            checkedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.release_activity_icon_selected_3_grey, 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {

        // Unlike SetConsumeActivity, this edits the incoming Stock in place, so values of the
        // other modes stay as they were. For example, choosing option 4 leaves the old date and
        // advance numbers on the object.
        switch (mRgDeadline.getCheckedChildId()) {
            case R.id.check_before_act_end:
                stock.uptime.type = 4;
                break;
            case R.id.check_advance_time:
                stock.uptime.type = 3;

                // A blank day or hour is stored as 0, and non-numeric text shows a toast and
                // returns without setting a result. The text is not trimmed, so a surrounding
                // space fails parseInt. If hour fails, the type and day are already written into
                // stock.
                String day = mEditBeforeDay.getText().toString();
                if (TextUtils.isEmpty(day)) {
                    stock.uptime.advanceDay = 0;
                } else {
                    try {
                        stock.uptime.advanceDay = Integer.parseInt(day);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(SetDeadlineActivity.this, getString(R.string.please_select_deadline));
                        return;
                    }
                }

                String hour = mEditBeforeHour.getText().toString();
                if (TextUtils.isEmpty(hour)) {
                    stock.uptime.advanceHour = 0;
                } else {
                    try {
                        stock.uptime.advanceHour = Integer.parseInt(hour);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(SetDeadlineActivity.this, getString(R.string.please_select_deadline));
                        return;
                    }
                }
                break;
            case R.id.check_date:
                stock.uptime.type = 2;
                String date = mEditDeadline.getText().toString();
                if (TextUtils.isEmpty(date)) {
                    ToastUtil.show(SetDeadlineActivity.this, getString(R.string.please_select_deadline));
                    return;
                }

                stock.uptime.date = date;
                break;
            // When no option is recognised, uptime is left untouched and RESULT_OK is still
            // returned.
            default:
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("stock", stock);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
