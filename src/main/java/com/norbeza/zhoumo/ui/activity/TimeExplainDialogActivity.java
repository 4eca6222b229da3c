/*
 * Shows an activity's time notes as a list under a fixed header. The views, adapter and listeners
 * are set up first, then the adapter is filled from the "act" extra. Closing and scrolling are
 * handled by listener classes that read this activity's public views and getAdapter.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActivity;

import app.adapter.PlainTextAdapter;
import app.ui.listeners.TimeExplainCloseClickListener;
import app.ui.listeners.TimeExplainScrollListener;
import app.util.FontManager;

public class TimeExplainDialogActivity extends BaseActivity {

    public ImageView downImage;
    public ImageView closeButton;
    public ListView listView;
    public ImageView upArrow;
    public RelativeLayout timeLayout;
    public Act act;
    public PlainTextAdapter adapter;

    /**
     * Static accessor for the listener classes.
     */
    public static PlainTextAdapter getAdapter(TimeExplainDialogActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_explain);

        downImage = (ImageView) findViewById(R.id.down);
        closeButton = (ImageView) findViewById(R.id.btn_close);

        listView = (ListView) findViewById(R.id.list_view);
        upArrow = (ImageView) findViewById(R.id.arrow_up);
        timeLayout = (RelativeLayout) findViewById(R.id.time);

        adapter = new PlainTextAdapter(this);
        // Added before setAdapter, and marked non-selectable so taps on the header are ignored.
        listView.addHeaderView(createHeaderView(), null, false);
        listView.setAdapter(adapter);

        closeButton.setOnClickListener(new TimeExplainCloseClickListener(this));
        listView.setOnScrollListener(new TimeExplainScrollListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            act = (Act) intent.getSerializableExtra("act");
            // Without an "act" extra the list shows only the header.
            if (act != null) {
                adapter.replaceItems(act.timeList);
            }
        }
    }

    public void onCancelClick(View view) {
        // Closes the dialog without setting a result.
        finish();
    }

    public View createHeaderView() {
        // Inflated against listView with attachToRoot false, so the list's layout params apply
        // while addHeaderView does the attaching.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_time_list, listView, false);
        TextView headView = (TextView) headerView.findViewById(R.id.title);
        headView.setText(R.string.time_illustration);
        FontManager.applyTypeface(this, headerView);
        return headerView;
    }

}
