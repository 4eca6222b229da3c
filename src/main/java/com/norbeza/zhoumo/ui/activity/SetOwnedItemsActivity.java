/*
 * Edits an EditAct's OwnedItems through a need/not_need radio group and a text list, then returns
 * it to the caller. onCreate wires the radio to show or hide the list editor and seeds both from
 * the "act" extra. onBackPressed writes the checked choice back into the same object and returns
 * it with RESULT_OK.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.util.ToastUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetOwnedItemsActivity extends BaseActionBarActivity {
    public static final String OWNED_ITEMS_EXTRA = "owned_items";

    @Bind(R.id.rg_owned_items)
    RadioLinearLayout mOwnedItemsGroup;
    @Bind(R.id.layout_owned_items_list)
    View mLayoutItemsList;
    @Bind(R.id.edit_owned_items_list)
    EditText mEditItemsList;

    /**
     * Shared between onCreate and onBackPressed; taken from the incoming act, or a fresh
     * OwnedItems of that act when it has none.
     */
    EditAct.OwnedItems ownedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_owned_items);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.owned_items), null);

        mOwnedItemsGroup.setOnCheckedChangeListener(new RadioLinearLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
                switch (checkedId) {
                    case R.id.not_need:
                        mLayoutItemsList.setVisibility(View.GONE);
                        // Drops focus from the editor being hidden so it doesn't stay focused.
                        mEditItemsList.clearFocus();
                        break;
                    case R.id.need:
                        mLayoutItemsList.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mEditItemsList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                // Returning true for done consumes that action and skips TextView's default
                // handling; other actions return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    processed = true;
                }
                return processed;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            EditAct act = (EditAct) intent.getSerializableExtra("act");
            ownedItems = act.ownedItems;
            if (ownedItems == null)
                ownedItems = act.new OwnedItems();
            // Type 1 checks need; 0 and any other value fall to not_need.
            switch (ownedItems.type) {
                case 1:
                    mOwnedItemsGroup.check(R.id.need, true);
                    break;
                case 0:
                default:
                    mOwnedItemsGroup.check(R.id.not_need, true);
                    break;
            }
            if (!TextUtils.isEmpty(ownedItems.list)) {
                mEditItemsList.setText(ownedItems.list);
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
        switch (mOwnedItemsGroup.getCheckedChildId()) {
            case R.id.need:
                // Type is set to 1 before the empty check, so a blocked back press still leaves it
                // changed.
                ownedItems.type = 1;
                final String list = mEditItemsList.getText().toString();
                // An empty list shows a toast and returns without calling super, so the screen
                // stays open until text is entered or not_need is chosen.
                if (TextUtils.isEmpty(list)) {
                    ToastUtils.showToast(SetOwnedItemsActivity.this, "请输入自备物品");
                    return;
                }
                ownedItems.list = list;
                break;
            case R.id.not_need:
            default:
                // The list field is left untouched here, so a not_need result can still carry an
                // earlier list.
                ownedItems.type = 0;
                break;
        }

        Intent data = new Intent();
        data.putExtra(OWNED_ITEMS_EXTRA, ownedItems);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
