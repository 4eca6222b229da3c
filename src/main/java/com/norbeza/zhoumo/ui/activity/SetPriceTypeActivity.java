/*
 * Edits three pricing values for the caller, a free type, an unsubscribe type and an unsubscribe
 * cutoff in minutes, and returns them on back. onCreate fills the day and hour pickers, wires the
 * radio groups to update the fields and show or hide dependent sections, then seeds fields and
 * radios from the "free", "unsubscribe" and "unsubscribe_cutoff" extras. The cutoff picker panel
 * opens on a tap of the cutoff row and closes on cancel or confirm, with the scroll view shifted
 * by the panel's height each time. onBackPressed sends the fields back under the same keys with
 * RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetPriceTypeActivity extends BaseActionBarActivity{
    @Bind(R.id.scroll_root)
    ScrollView mScrollRoot;

    @Bind(R.id.rg_free)
    RadioLinearLayout mRgFree;

    @Bind(R.id.rg_unsubscribe)
    RadioLinearLayout mRgUnsubscribe;

    @Bind(R.id.layout_unsubscribe)
    LinearLayout mLayoutUnsubscribe;

    @Bind(R.id.rg_limit)
    RadioLinearLayout mRgLimit;

    @Bind(R.id.layout_unsubscribe_cutoff)
    View mCutoffContainer;
    @Bind(R.id.cutoff)
    TextView mCutoff;
    @Bind(R.id.divider_unsubscribe_cutoff)
    View mDividerCutoff;
    @Bind(R.id.divider_limit_unsubscribe)
    View mDividerLimit;

    @Bind(R.id.layout_cutoff)
    View mCutoffPickerContainer;
    @Bind(R.id.cancel_cutoff)
    View mBtnCutoffCancel;
    @Bind(R.id.confirm_cutoff)
    View mBtnCutoffConfirm;
    @Bind(R.id.day_cutoff)
    NumberPicker mDayPicker;
    @Bind(R.id.hour_cutoff)
    NumberPicker mHourPicker;

    /**
     * 1 when free is checked, 2 for charge; starts from the "free" extra, default 2.
     */
    int freeType;
    /**
     * 1 allow, 0 cannot, 2 limit, as set by mRgUnsubscribe's listener; the free listener also
     * turns 0 into 2.
     */
    int unsubscribeType;
    /**
     * Cutoff in minutes, set on confirm as days*1440 + hours*60; returned only when
     * unsubscribeType is 2.
     */
    int unsubscribeCutoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_price_type);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.price_type), null);

        // hourStrings holds 0..23 and hour2Strings 1..23, each number with the same suffix;
        // hour2Strings[i-1] holds hour i, so with a minimum of 1 the picker shows value 1 as its
        // first entry.
        final String[] hourStrings = new String[24];
        final String[] hour2Strings = new String[23];
        for(int i = 0; i < hourStrings.length; i++){
            hourStrings[i]= i+"小时";
            if(i>0){
                hour2Strings[i-1] = i+"小时";
            }
        }
        // Turns off focus on the picker's first child, so it can't be focused by key or by touch.
        mHourPicker.getChildAt(0).setFocusable(false);
        mHourPicker.getChildAt(0).setFocusableInTouchMode(false);

        mHourPicker.setValue(0);
        mHourPicker.setMinValue(0);
        // Displayed values are set after the range, whose 24 values match the array length.
        mHourPicker.setMaxValue(hourStrings.length - 1);
        mHourPicker.setDisplayedValues(hourStrings);

        final String[] dayStrings = new String[16];
        for(int i = 0; i < dayStrings.length; i++){
            dayStrings[i]= i+"天";
        }
        mDayPicker.getChildAt(0).setFocusable(false);
        mDayPicker.getChildAt(0).setFocusableInTouchMode(false);
        mDayPicker.setValue(0);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(dayStrings.length - 1);
        mDayPicker.setDisplayedValues(dayStrings);

        // With 0 days the hour range shrinks to 1..23 so the cutoff can't be zero; example: day 0
        // while hour 0 is shown clamps the hour to 1. From 1 day on the full 0..23 range returns.
        // It runs only on a change, so the initial 0 days and 0 hours is still possible.
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(newVal < 1){
                    mHourPicker.setMinValue(1);
                    mHourPicker.setMaxValue(hour2Strings.length);
                    mHourPicker.setValue(mHourPicker.getValue());
                    mHourPicker.setDisplayedValues(hour2Strings);
                }else{
                    // Displayed values are cleared before widening the range, so the 24-value
                    // range is never paired with the 23-entry array.
                    mHourPicker.setDisplayedValues(null);
                    mHourPicker.setMinValue(0);
                    mHourPicker.setMaxValue(hourStrings.length-1);
                    mHourPicker.setValue(mHourPicker.getValue());
                    mHourPicker.setDisplayedValues(hourStrings);
                }
            }
        });

        mRgFree.setOnCheckedChangeListener(new RadioLinearLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
                switch (checkedId) {
                    case R.id.free:
                        freeType = 1;
                        mRgUnsubscribe.setVisibility(View.GONE);
                        mLayoutUnsubscribe.setVisibility(View.GONE);
                        // Switching to free turns refund type 0 into 2, on the radio too; types 1
                        // and 2 are kept.
                        if (unsubscribeType == 0) {
                            unsubscribeType = 2;
                            mRgUnsubscribe.check(R.id.limit_unsubscribe, false);
                        }
                        break;
                    case R.id.charge:
                        freeType = 2;
                        mRgUnsubscribe.setVisibility(View.VISIBLE);
                        if (unsubscribeType == 0 || unsubscribeType == 2) {
                            mLayoutUnsubscribe.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutUnsubscribe.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        mRgUnsubscribe.setOnCheckedChangeListener(new RadioLinearLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
                switch (checkedId) {
                    case R.id.allow_unsubscribe:
                        mLayoutUnsubscribe.setVisibility(View.GONE);
                        unsubscribeType = 1;
                        break;
                    case R.id.cannot_unsubscribe:
                        mLayoutUnsubscribe.setVisibility(View.GONE);
                        unsubscribeType = 0;
                        break;
                    // Only the limit choice shows the cutoff section; the other two choices hide
                    // it.
                    case R.id.limit_unsubscribe:
                        mLayoutUnsubscribe.setVisibility(View.VISIBLE);
                        unsubscribeType = 2;
                        break;
                }
            }
        });
        mRgLimit.setOnCheckedChangeListener(new RadioLinearLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
                switch (checkedId) {
                    case R.id.cutoff1:
                        // The divider's bottom margin is 15dp when cutoff1 is checked and 0 for
                        // cutoff2.
                        setCutoffDividerMargin(15);
                        break;
                    case R.id.cutoff2:
                        setCutoffDividerMargin(0);
                        break;
                }
            }
        });
        mCutoffContainer.setOnClickListener(new View.OnClickListener() {
            @TargetApi(16)
            @Override
            public void onClick(View v) {
                //cutoff picker will appear soon, so start a scroll event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Scrolls down by the panel's measured height, the height from its last
                    // layout, before making it visible.
                    mScrollRoot.smoothScrollBy(0, mCutoffPickerContainer.getMeasuredHeight());
                } else {
                    mScrollRoot.scrollBy(0, mCutoffPickerContainer.getMeasuredHeight());
                }
                //show cutoff picker.
                mCutoffPickerContainer.setVisibility(View.VISIBLE);
            }
        });
        mBtnCutoffCancel.setOnClickListener(new View.OnClickListener() {
            @TargetApi(16)
            @Override
            public void onClick(View v) {
                //cutoff picker will disappear soon, so start a scroll event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mScrollRoot.smoothScrollBy(0, -mCutoffPickerContainer.getMeasuredHeight());
                } else {
                    mScrollRoot.scrollBy(0, -mCutoffPickerContainer.getMeasuredHeight());
                }
                //hide cutoff picker.
                mCutoffPickerContainer.setVisibility(View.GONE);
            }
        });
        mBtnCutoffConfirm.setOnClickListener(new View.OnClickListener() {
            @TargetApi(16)
            @Override
            public void onClick(View v) {
                // Worked example: 1 day and 2 hours gives 2*60 + 1*24*60 = 1560 minutes.
                int minutes = mHourPicker.getValue() * 60 + mDayPicker.getValue() * 24 * 60;
                unsubscribeCutoff = minutes;
                // The label is a fixed prefix, then minutes/60 with an hour suffix when minutes is
                // at least 60, then a fixed ending; 1560 minutes appends 26, and 0 minutes appends
                // no number.
                StringBuilder builder = new StringBuilder("提前");
                if (minutes != 0) {
                    if (minutes >= 60) {
                        builder.append(minutes / 60).append("小时");
                    }
                }
                builder.append("可退款");
                mCutoff.setText(builder.toString());
                // Scrolls back up by the panel's height and hides it, as cancel does, but only
                // after storing the cutoff.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mScrollRoot.smoothScrollBy(0, -mCutoffPickerContainer.getMeasuredHeight());
                } else {
                    mScrollRoot.scrollBy(0, -mCutoffPickerContainer.getMeasuredHeight());
                }
                mCutoffPickerContainer.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to charge (2), allow (1) and a cutoff of 0; any free value
            // other than 1 checks charge.
            freeType = intent.getIntExtra("free", 2);
            switch (freeType) {
                case 1:
                    mRgFree.check(R.id.free, true);
                    break;
                default:
                    mRgFree.check(R.id.charge, true);
                    break;
            }
            unsubscribeType = intent.getIntExtra("unsubscribe", 1);
            unsubscribeCutoff = intent.getIntExtra("unsubscribe_cutoff", 0);
            // Values other than 1 and 2 check cannot_unsubscribe.
            switch (unsubscribeType) {
                case 1:
                    mRgUnsubscribe.check(R.id.allow_unsubscribe, true);
                    break;
                case 2:
                    mRgUnsubscribe.check(R.id.limit_unsubscribe, true);
                    break;
                default:
                    mRgUnsubscribe.check(R.id.cannot_unsubscribe, true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void setCutoffDividerMargin(int bottom) {
        // Assumes the divider's parent is a LinearLayout; the margin is converted from dp to
        // pixels and the params are set again so the change is laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDividerCutoff.getLayoutParams();
        params.setMargins(0, 0, 0, DisplayUtils.dpToPx(this, bottom));
        mDividerCutoff.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("free", freeType);
        data.putExtra("unsubscribe", unsubscribeType);
        // The cutoff extra is added only for type 2, so for other types the result carries no
        // cutoff entry.
        if(unsubscribeType == 2)
            data.putExtra("unsubscribe_cutoff", unsubscribeCutoff);
        // Always RESULT_OK; back is never blocked here.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
