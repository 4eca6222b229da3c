/*
 * Lets the user choose an age limit for an EditAct passed in as the act extra, and returns it as
 * EXTRA_AGE_LIMIT when back is pressed. The radio group is preset from the stored type code and
 * the age fields from the stored ages. onBackPressed maps the checked button back to a type code,
 * checking custom ages before finishing.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.util.ToastUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetAgeLimitActivity extends BaseActionBarActivity {
	public static final String EXTRA_AGE_LIMIT = "age_limit";

	@Bind(R.id.rg_age_limit) RadioLinearLayout mAgeLimitGroup;
	@Bind(R.id.layout_age_range) View mLayoutAgeRange;
	@Bind(R.id.edit_min_age) EditText mEditMinAge;
	@Bind(R.id.edit_max_age) EditText mEditMaxAge;

	EditAct.AgeLimit ageLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_age_limit);
		ButterKnife.bind(this);

		initActionBar(getString(R.string.age_limit), null);

		// The range fields start hidden whatever type is preset; AgeCheckedListener receives later
		// selection changes.
		mLayoutAgeRange.setVisibility(View.GONE);
		mAgeLimitGroup.setOnCheckedChangeListener(new AgeCheckedListener(SetAgeLimitActivity.this));

		Intent intent = getIntent();
		if (intent != null) {
			EditAct editAct = (EditAct) intent.getSerializableExtra("act");
			ageLimit = editAct.ageLimit;

			if (ageLimit == null) {
				// A missing limit gets a fresh inner AgeLimit tied to this EditAct, so
				// onBackPressed has one to fill.
				ageLimit = editAct.new AgeLimit();
			}

			// Type codes 0 to 4 map to the five buttons; any other code falls back to no limit.
			switch (ageLimit.type) {
				case 0:
					mAgeLimitGroup.check(R.id.no_limit, true);
					break;
				case 1:
					mAgeLimitGroup.check(R.id.below_12, true);
					break;
				case 2:
					mAgeLimitGroup.check(R.id.over_18, true);
					break;
				case 3:
					mAgeLimitGroup.check(R.id.below_60, true);
					break;
				case 4:
					mAgeLimitGroup.check(R.id.custom, true);
					break;
				default:
					mAgeLimitGroup.check(R.id.no_limit, true);
					break;
			}

			// A negative age counts as unset and leaves the field empty.
			if (ageLimit.min >= 0) {
				mEditMinAge.setText("" + ageLimit.min);
			}
			if (ageLimit.max >= 0) {
				mEditMaxAge.setText("" + ageLimit.max);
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
		int selectId = mAgeLimitGroup.getCheckedChildId();
		switch (selectId) {
			case R.id.no_limit:
				ageLimit.type = 0;
				break;
			case R.id.below_12:
				ageLimit.type = 1;
				break;
			case R.id.over_18:
				ageLimit.type = 2;
				break;
			case R.id.below_60:
				ageLimit.type = 3;
				break;
			case R.id.custom:
				ageLimit.type = 4;
				// An empty minimum becomes 0.
				String minAge = mEditMinAge.getText().toString();
				if (TextUtils.isEmpty(minAge)) {
					ageLimit.min = 0;
				} else {
					ageLimit.min = Integer.parseInt(minAge);
				}
				String maxAge = mEditMaxAge.getText().toString();
				// A missing maximum, or one below the minimum, shows a toast and returns before
				// super.onBackPressed, so the screen stays open: min 20 with max 18 is refused.
				if (TextUtils.isEmpty(maxAge)) {
					ToastUtil.show(this, "请输入最大年龄");
					return;
				}
				int maxAgeNum = Integer.parseInt(maxAge);
				if (maxAgeNum < ageLimit.min) {
					ToastUtil.show(this, "最大年龄不可以小于最小年龄");
					return;
				}
				// Only the custom type updates min and max; other types leave the stored ages as
				// they were.
				ageLimit.max = maxAgeNum;
				break;
			default:
				ageLimit.type = 0;
				break;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_AGE_LIMIT, ageLimit);
		setResult(BaseActionBarActivity.RESULT_OK, intent);
		super.onBackPressed();
	}
}
