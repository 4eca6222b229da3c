/*
 * Inflates the activity_user_position layout and keeps its refresh-and-load-more list view in
 * positionListView.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

public class UserPositionActivity extends Activity {
    private RefreshAndLoadMoreListView positionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_position);
        // The cast expects the view with this id to be a RefreshAndLoadMoreListView; any other
        // type throws ClassCastException, and a missing id yields null.
        positionListView = (RefreshAndLoadMoreListView)findViewById(R.id.positionListView);
    }
}
