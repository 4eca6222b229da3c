/*
 * Choice-list screen: the launching intent supplies the title, list choice mode, entry strings and
 * the rows to pre-check. A ChoiceListAdapter fills the list, and the title-bar "complete" button
 * is wired to CommonTemplate2ClickListener. setResultValue puts the checked items back into the
 * same intent under the value key. Binding happens right after setContentView and is undone in
 * onDestroy.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class CommonTemplate2Activity extends BaseActionBarActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CHOICE_MODE = "choice_mode";
    public static final String EXTRA_ENTRIES = "entries";
    public static final String EXTRA_VALUE = "value";


    @Bind(android.R.id.list)
    ListView mList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_template2);
        ButterKnife.bind(this);

        final Intent i = getIntent();
        String title = null;
        if (i != null) {
            title = i.getStringExtra(EXTRA_TITLE);
            // Falls back to single choice when the extra is absent.
            int choice_mode = i.getIntExtra(EXTRA_CHOICE_MODE, ListView.CHOICE_MODE_SINGLE);
            mList.setChoiceMode(choice_mode);
            String[] entries = i.getStringArrayExtra(EXTRA_ENTRIES);
            // The entries array is passed as given, even when the extra is missing and it is null.
            ChoiceListAdapter adapter = new ChoiceListAdapter(this,this, R.layout.custom_dialog_item,entries);
            mList.setAdapter(adapter);
            int[] checkedIds = i.getIntArrayExtra(EXTRA_VALUE);
            if(checkedIds!= null){
                // Each value is used as a row position, so {0, 2} checks the first and third rows.
                for(int id:checkedIds){
                    mList.setItemChecked(id,true);
                }
            }
        }
        initActionBar(title, getString(R.string.complete));
        getTitleBar().getCustomView().findViewById(R.id.bar_right).setOnClickListener(new CommonTemplate2ClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Uses mList, so it must only be called while the views are bound.
     */
    void setResultValue() {
        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }

        // Stores the adapter ids of the checked rows as a long array in the launching intent.
        i.putExtra(EXTRA_VALUE, mList.getCheckedItemIds());
    }
}
