/*
 * Lists the child categories passed in under childListKey as a single-choice list and pre-checks
 * the one whose id came in under childIdKey. A tap returns that row's id and name with RESULT_OK
 * and finishes. SetCategoryActivity launches this screen with these key constants and reads the
 * reply with them.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.List;

public class SetChildCategoryActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    public static final String childListKey = "child_category_list";
    public static final String childIdKey = "child_category_id";
    public static final String childNameKey = "child_category_name";

    @Bind(android.R.id.list) ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_category);
        ButterKnife.bind(this);
        initActionBar();

        final View actionBar = getSupportActionBar().getCustomView();
        TextView barTitle = ButterKnife.findById(actionBar, R.id.bar_title);
        barTitle.setText(R.string.activity_type);
        actionBar.findViewById(R.id.bar_right).setVisibility(View.GONE);

        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void setupList() {

        Intent intent = getIntent();
        if (intent != null) {
            // Cast unchecked from the serializable extra that the launching screen stores under
            // childListKey.
            List<Filter> childList = (List<Filter>) intent.getSerializableExtra(childListKey);

            mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mList.setOnItemClickListener(this);
            mList.setAdapter(new ChildCategoryAdapter(this, this, R.layout.item_select_category, android.R.id.text1, childList, childList));

            // check selected one
            long selectedId = intent.getLongExtra(childIdKey, -1);
            // An id of zero or below, including the -1 default, means no row is pre-checked.
            if (selectedId > 0) {
                // The loop stops at the first matching id. For example, ids [5, 8, 9] with
                // selectedId 8 give position 1. With no match, selectedPosition ends at
                // childList.size().
                int selectedPosition = 0;
                for (Filter child : childList) {
                    if (child.getId() == selectedId) {
                        break;
                    }
                    selectedPosition++;
                }

                mList.setItemChecked(selectedPosition, true);
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Filter item = (Filter) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        // Sends the row id that the adapter reports for this position, together with the Filter's
        // name.
        intent.putExtra(childIdKey, id);
        intent.putExtra(childNameKey, item.getName());
        setResult(Activity.RESULT_OK, intent);
        finish();

    }
}
