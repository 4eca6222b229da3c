/*
 * Edits an ordered list of process texts as numbered rows in a LinearLayout and returns them on
 * back. onCreate starts with one empty row, then rebuilds rows from the PROCESS_LIST_EXTRA list if
 * the intent carries one. addProcess appends rows, each row's delete button removes it, and
 * updateProcessIndexes renumbers after every change. onBackPressed returns collectProcesses' texts
 * under the same key with RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.ArrayList;

public class SetProcessActivity extends BaseActionBarActivity implements View.OnClickListener {
    public static final String PROCESS_LIST_EXTRA = "process_list";

    /**
     * Holds one inflated row per process; row order is the list order.
     */
    LinearLayout processContainer;

    /**
     * Replaced by the intent's list in onCreate and read only by restoreProcesses; it is null
     * there if the extra is absent.
     */
    ArrayList<String> processes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_process);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.act_process), null);

        processContainer = (LinearLayout) findViewById(R.id.process_list);
        processContainer.removeAllViews();

        // Gives an empty first row, which stays when the intent has no list or an empty one.
        addProcess((String)null);

        Intent intent = getIntent();
        if(intent!=null){
            processes = intent.getStringArrayListExtra(PROCESS_LIST_EXTRA);
            restoreProcesses();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PROCESS_LIST_EXTRA, collectProcesses());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    @OnClick(R.id.btn_add_process)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_process:
                addProcess((String)null);
                break;
        }
    }

    /**
     * Add a process item, unless the last item is still empty.
     * @param process the process content. If empty, no default content will be set.
     */
    void addProcess(String process){
        LayoutInflater inflater = LayoutInflater.from(SetProcessActivity.this);

        // A new row is refused while the last row's trimmed text is empty, which also affects
        // restoreProcesses: for ["a", "", "b"], rows a and an empty row are added and b is
        // dropped.
        int count = processContainer.getChildCount();
        if (count > 0) {
            String thisContent = ((TextView)processContainer.getChildAt(count-1).findViewById(R.id.process_content)).getText().toString().trim();
            if (thisContent.length() < 1)
                return;
        }

        // Inflating with the container but attachToRoot false gives the row the container's layout
        // params; addView attaches it below.
        final View view = inflater.inflate(R.layout.item_edit_act_process, processContainer, false);
        TextView content = (TextView) view.findViewById(R.id.process_content);
        if (!TextUtils.isEmpty(process)) {
            content.setText(process);
        }
        // Only the first row gets hint_edit_process; updateProcessIndexes gives that hint to
        // whichever row becomes first.
        if (count < 1) {
            content.setHint(R.string.hint_edit_process);
        } else {
            content.setHint(R.string.other_hint_edit_process);
        }
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Removes this row by reference, so it stays correct after renumbering.
                processContainer.removeView(view);
                updateProcessIndexes();
            }
        });

        FontManager.applyTypeface(SetProcessActivity.this, view);
        processContainer.addView(view);
        updateProcessIndexes();
    }

    void updateProcessIndexes(){
        int count = processContainer.getChildCount();
        if (count > 0) {
            TextView content = (TextView) processContainer.getChildAt(0).findViewById(R.id.process_content);
            content.setHint(R.string.hint_edit_process);
        }
        // A single row is numbered 1 with its delete button hidden, so the last row can't be
        // removed; with two or more rows each is numbered i+1 and can be deleted.
        if (count == 1) {
            View view = processContainer.getChildAt(0);
            TextView index = (TextView) view.findViewById(R.id.index);
            index.setText("1");
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < count; i++) {
                View view = processContainer.getChildAt(i);
                TextView index = (TextView) view.findViewById(R.id.index);
                index.setText("" + (i + 1));
                view.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the process items from the passed-in process contents.
     */
    private void restoreProcesses(){
        // Null or empty input keeps the current rows.
        if(processes == null || processes.isEmpty())
            return;

        // Old rows are cleared first so the first restored row always passes addProcess's
        // empty-last check.
        processContainer.removeAllViews();
        for(String process : processes){
            addProcess(process);
        }
    }

    /**
     * @return the trimmed, non-empty process contents.
     */
    public ArrayList<String> collectProcesses(){
        // Example: rows "  a ", "" and "b" give ["a", "b"]; the list is sized to the row count.
        int count = processContainer.getChildCount();
        ArrayList<String> processes = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            String content = ((TextView)processContainer.getChildAt(i).findViewById(R.id.process_content)).getText().toString().trim();
            if(!TextUtils.isEmpty(content))
                processes.add(content);
        }

        return processes;
    }
}
