/*
 * Hosts OtherUserFragment for the user id taken from the launch intent, and forwards activity
 * results and menu preparation to it. getExtraParams reports that id as a JSON parameter, and
 * sendPageStatistics does nothing here.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.user.other.OtherUserFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
    public Fragment contentFragment;
    public long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);

        Intent intent = getIntent();
        // The id may arrive as a string, long or int extra under the same key. A non-empty string
        // is parsed, and parsing throws NumberFormatException if it is not a number. Otherwise
        // getLongExtra returns 0 when the extra is an int, so an int extra of 42 is read by the
        // second lookup. With no extra at all, the id stays 0.
        String tmpId = intent.getStringExtra("user_id");
        if (!TextUtils.isEmpty(tmpId)) {
            userId = Long.parseLong(tmpId);
        } else {
            userId = intent.getLongExtra("user_id", 0L);
            if (userId == 0L) {
                userId = intent.getIntExtra("user_id", 0);
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        contentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (contentFragment == null) {
            // Built with the id through its constructor and committed allowing state loss.
            contentFragment = new OtherUserFragment(userId);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, contentFragment);
            ft.commitAllowingStateLoss();
        } else {
            // A restored fragment was built without arguments, so it gets the id here.
            ((OtherUserFragment) contentFragment).userId = userId;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded without calling super. contentFragment is set on both onCreate paths.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Lets the fragment adjust its items before the base handling runs.
        contentFragment.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void sendPageStatistics() {
    }

    @Override
    public JSONObject getExtraParams() {
        // A JSONException here is printed, and an object without user_id is returned.
        JSONObject obj = new JSONObject();

        try {
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
