/*
 * Lists a place's past activities. onCreate reads the id extra, builds a ListParam for that place
 * restricted to acts that are no longer valid, and hosts a ListFragment configured with it in the
 * past_act container. getExtraParams reports the same id as poi_id.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.ListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PastActActivity extends BaseActionBarActivity {

    int activityId;
    ListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_act);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));

        getSupportActionBar().setTitle("往期活动");

        // Read as an int with default 0, so an id passed as a long or string extra is not seen and
        // 0 is used.
        activityId = getIntent().getIntExtra("id", 0);

        // Set before the transaction commits, so the fragment has the place id when it starts. Past
        // mode lists only the place's acts that are no longer valid.
        ListParam param = new ListParam();
        param.poi_id = String.valueOf(activityId);
        param.is_valid = "0";
        listFragment = new ListFragment().setParam(param);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.past_act, listFragment);
        ft.commit();

    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("poi_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own; the menu is whatever the base class builds.
        return super.onCreateOptionsMenu(menu);
    }
}
