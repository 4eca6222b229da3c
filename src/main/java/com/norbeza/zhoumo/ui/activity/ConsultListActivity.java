package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.ConsultListFragment;

import app.order.api.ActivityRequests;
import app.ui.listeners.ConsultListCallback;
import app.ui.listeners.ConsultListDataListener;

/**
 * The consults of an act, in a ConsultListFragment. Extras: "act" (an Act) or "id" (the act id,
 * String or long), "consult_id" (a consult to scroll to, String or long) and "act_limit" (1: the
 * signed-in user's own consults of the act, which needs a login first).
 */
public class ConsultListActivity extends BaseActionBarActivity {

    public Act act;
    public long actId;
    public long consultId;
    public int actLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (Act) getIntent().getSerializableExtra("act");
        actId = act != null ? act.id : readLong(getIntent(), "id");
        consultId = readLong(getIntent(), "consult_id");
        actLimit = getIntent().getIntExtra("act_limit", 0);

        setContentView(R.layout.activity_consult_list);
        initToolbar(getString(R.string.consult_list_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (actLimit != 1 || onEvent(new ConsultListCallback(this))) {
            initDataFromActivity(this);
        }
    }

    /** An extra that callers put either as a String or as a number. */
    public static long readLong(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /** Shows the list at once when the act is known, otherwise loads the act first. */
    public static void initDataFromActivity(ConsultListActivity activity) {
        if (activity.act != null) {
            addFragmentFromActivity(activity);
        } else if (activity.actId > 0) {
            new ActivityRequests().getShopActivityDetail(activity, activity.actId, 0,
                    new ConsultListDataListener(activity));
        }
    }

    public static void addFragmentFromActivity(ConsultListActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.act.title != null) {
            activity.setTitle(activity.act.title);
        }
        Bundle args = new Bundle();
        args.putLong(ConsultListFragment.ARG_ID, activity.act.id);
        args.putLong("consult_id", activity.consultId);
        args.putInt(ConsultListFragment.ARG_ACT_LIMIT, activity.actLimit);
        ConsultListFragment fragment = new ConsultListFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.consult_container, fragment).commitAllowingStateLoss();
    }

    /** The ask button of the list: opens the online consult of this act. */
    public void openOnlineConsult() {
        long id = act != null ? act.id : actId;
        startActivity(new Intent(this, OnlineConsultActivity.class).putExtra("id", String.valueOf(id)));
    }
}
