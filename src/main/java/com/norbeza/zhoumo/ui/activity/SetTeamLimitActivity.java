/*
 * Lets the user choose between no team limit and a limit with a minimum head count and a number of
 * days, editing the TeamLimit of an EditAct passed in the launching intent. onCreate reads that
 * TeamLimit, or creates an empty one, and shows its type and values in the radio group and the two
 * fields; with edit_type 49 the choice is locked. onBackPressed validates the input, writes it
 * back into the same TeamLimit object and returns it as the result under TEAM_LIMIT_KEY.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.util.ToastUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetTeamLimitActivity extends BaseActionBarActivity {
    public static final String TEAM_LIMIT_KEY = "team_limit";

    @Bind(R.id.rg_team_limit)
    RadioLinearLayout mTeamLimitGroup;
    @Bind(R.id.layout_team_limit)
    View mLayoutTeamLimit;
    @Bind(R.id.edit_team_count)
    EditText mEditTeamCount;
    @Bind(R.id.edit_team_time)
    EditText mEditTeamTime;

    private int editType;
    /**
     * Assigned in onCreate; onBackPressed writes into this object and returns it, so both rely on
     * onCreate having set it.
     */
    EditAct.TeamLimit teamLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_team_limit);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.team_limit), null);
        mLayoutTeamLimit.setVisibility(View.GONE);
        mTeamLimitGroup.setOnCheckedChangeListener(new TeamLimitCheckListener(this));

        Intent creator = getIntent();
        if (creator != null) {
            EditAct act = (EditAct) creator.getSerializableExtra("act");
            teamLimit = act.teamLimit;
            if (teamLimit == null) {
                // An act without a limit gets a fresh inner TeamLimit tied to that act, so the
                // rest of onCreate and onBackPressed have an object to read and fill.
                teamLimit = act.new TeamLimit();
            }
            // Type 1 selects the limit option; 0 and any other value fall through to the no-limit
            // option.
            switch (teamLimit.type) {
                case 1:
                    mTeamLimitGroup.setCheckedChild(R.id.has_limit, true);
                    break;
                default:
                    // no break intentionally
                case 0:
                    mTeamLimitGroup.setCheckedChild(R.id.no_limit, true);
                    break;
            }
            // Zero or negative counts and days leave the fields empty rather than showing 0.
            if (teamLimit.number > 0) {
                mEditTeamCount.setText(""+teamLimit.number);
            }
            if (teamLimit.days > 0) {
                mEditTeamTime.setText(""+teamLimit.days);
            }
            editType = creator.getIntExtra("edit_type", 65);
            // For edit_type 49 the group is disabled and the selected option's right-hand icon is
            // swapped for a grey one.
            if (editType == 49) {
                mTeamLimitGroup.setEnabled(false);
                int id = mTeamLimitGroup.getCheckedChildId();
                CheckedTextView child = (CheckedTextView) mTeamLimitGroup.findViewById(id);
                child.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.release_activity_icon_selected_3_grey, 0);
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
        int checkedId = mTeamLimitGroup.getCheckedChildId();
        switch (checkedId) {
            case R.id.no_limit:
                teamLimit.type = 0;
                break;

            case R.id.has_limit:
                teamLimit.type = 1;

                // Each failed check shows a toast and returns before setResult and
                // super.onBackPressed, so the screen stays open until the input is corrected.
                String tmpCount = mEditTeamCount.getText().toString();
                if (TextUtils.isEmpty(tmpCount)) {
                    ToastUtil.show(this, "请输入成团人数");
                    return;
                }
                // A number beyond int range shows the same toast and keeps the screen open.
                int count;
                try {
                    count = Integer.parseInt(tmpCount);
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, "请输入成团人数");
                    return;
                }
                // A count of 2 or more passes; 1, 0 and negatives are rejected.
                if (count < 2) {
                    ToastUtil.show(this, "成团人数须大于2");
                    return;
                }
                // The count is stored before the days are checked, so a later rejection of the
                // days still leaves the new count in teamLimit.
                teamLimit.number = count;

                String tmpDays = mEditTeamTime.getText().toString();
                // An empty time shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(tmpDays)) {
                    ToastUtil.show(this, "请输入成团时间");
                    return;
                }
                try {
                    teamLimit.days = Integer.parseInt(tmpDays);
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, "请输入成团时间");
                    return;
                }
                break;

            default:
                teamLimit.type = 0;
                break;
        }

        // The same TeamLimit instance is put in the result; for type 0 its earlier number and days
        // stay as they were.
        Intent data = new Intent();
        data.putExtra(TEAM_LIMIT_KEY, teamLimit);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
