/*
 * Shows the activity list screen by hosting one ActListFragment in the fragment-holder layout, and
 * reports page parameters built from an optional "uri" extra. onCreate sets the title and action
 * bar. On a first launch it passes the launching Intent to ActListFragment.newInstance. After a
 * state restore it finds the fragment already restored in the same container. getExtraParams turns
 * the uri's query into JSON, and it uses the base class's parameters only when that conversion
 * yields null.
 */
package com.norbeza.zhoumo.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.config.InAppRouter;

import org.json.JSONObject;

public class ActListActivity extends BaseActionBarActivity {
    public ActListFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        String title = null;
        final Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("extra_title");
        }
        // Both a missing Intent and an empty "extra_title" fall back to the fixed default title.
        setTitleText(TextUtils.isEmpty(title) ? "活动列表" : title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On restore the framework has already re-added the fragment, so adding another here would
        // stack a second list in the container; it is looked up by container id instead.
        if (savedInstanceState == null) {
            listFragment = ActListFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, listFragment).commitAllowingStateLoss();
        } else {
            listFragment = (ActListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();
        final Intent intent = getIntent();
        // The query of the passed Uri becomes the parameters, so a Uri such as ...?city=2 gives
        // {"city":"2"}; without the extra the empty object is kept.
        if (intent != null && intent.hasExtra("uri")) {
            Uri uri = intent.getParcelableExtra("uri");
            params = InAppRouter.queryToJson(uri);
        }
        // Only a null result from queryToJson reaches the base implementation; an empty object
        // from the first branch is returned as it is.
        if (params == null) {
            params = super.getExtraParams();
        }
        return params;
    }
}
