/*
 * Hosts a MultiInfoFragment set up from intent extras and returns the edited parameters to the
 * caller. onCreate reads the extras and builds the action bar with a complete button. It then
 * attaches the fragment with a MultiInfoAdapter presenter built from those extras. Tapping
 * complete asks the presenter to validate, and only on success are its params and the original key
 * sent back with RESULT_OK.
 */
package com.norbeza.zhoumo.book.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import app.common.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiInfoActivity extends BaseActionBarActivity implements View.OnClickListener{

    /**
     * Request code callers can pass to startActivityForResult; the result carries EXTRA_PARAMS and
     * the unchanged EXTRA_KEY.
     */
    public static final int REQUEST_MULTI_INFO = 0x0202;
    public static final String EXTRA_PARAMS = "key#multiInfoParams";
    public static final String EXTRA_LIST = "key#multiInfoList";
    public static final String EXTRA_KEY = "key#multiInfoKey";

    public static final String EXTRA_NAME = "key#multiInfoName";
    public static final String EXTRA_TIP = "key#multiInfoTip";
    public static final String EXTRA_SIZE = "key#multiInfoSize";

    private String tip,key,name;
    private int size;

    private ArrayList<HashMap<String, Object>> paramsList;
    private ArrayList<PersonInfo> personList;

    MultiInfoPresenter dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);

        Intent intent = getIntent();
        if (intent != null) {
            tip = intent.getStringExtra(EXTRA_TIP);
            key = intent.getStringExtra(EXTRA_KEY);
            name = intent.getStringExtra(EXTRA_NAME);
            // Size defaults to 0 when the extra is absent, and each list is null when its extra is
            // absent.
            size = intent.getIntExtra(EXTRA_SIZE,0);
            personList = (ArrayList<PersonInfo>)intent.getSerializableExtra(EXTRA_LIST);
            paramsList = (ArrayList<HashMap<String,Object>>)intent.getSerializableExtra(EXTRA_PARAMS);
        }

        initActionBar(tip, getString(R.string.bar_right_complete));

        // Only the right bar button is routed to onClick.
        ViewUtil.setClickListeners(this, this, new int[]{R.id.bar_right});

        showFragment();
    }

    MultiInfoFragment fragment = null;

    private void showFragment() {
        // After a configuration change the fragment manager may already hold the fragment, so it
        // is reused rather than added a second time.
        fragment = (MultiInfoFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = MultiInfoFragment.newInstance();
        }
        // A new presenter is built every time, even for a restored fragment, so that fragment is
        // re-bound to data from the current intent.
        dataSource = new MultiInfoAdapter(fragment,personList,name,size,paramsList);
        fragment.setPresenter(dataSource);

        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right: {
                // When the presenter reports invalid input, the screen stays open and no result is
                // set.
                if(dataSource != null && dataSource.isValid()){
                    ArrayList<HashMap<String, Object>> params = dataSource.getParams();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PARAMS, params);
                    intent.putExtra(EXTRA_KEY, key);
                    setResult(RESULT_OK, intent);
                    AppHelper.hideKeyboard(getCurrentFocus());
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }
}
