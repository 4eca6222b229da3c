/*
 * Hosts the act detail fragment and handles what happens around it: activity results, back
 * navigation and page parameters. onCreate sets up the action bar and calls initFragment, which
 * reuses a restored fragment or adds a new one built from the Intent. The other methods all read
 * that fragment field, so they rely on onCreate having run. onActivityResult shows a review reward
 * dialog and then forwards every result to the fragment. onBackPressed may open MainActivity
 * first. getExtraParams builds tracking parameters from the extras and adds the actId field.
 */
package com.norbeza.zhoumo.actdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.common.util.AppHelper;
import app.config.InAppRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts ActDetailFragment. Subclasses swap the hosted fragment by overriding initFragment.
 */
public class ActDetailActivity extends BaseActionBarActivity {
    public static final int REQUEST_PREVIEW = 16;
    public static final int REQUEST_EDIT = 17;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_PREVIEW = 3;
    public static final int REQUEST_REVIEW = 21;
    public static final int SWITCH_SHOP = 1;
    public static final int SWITCH_MAIN = 0;
    public static final int TAB_ACT = 1;
    public int currentTab;
    public static final int TAB_SHOP = 2;
    public static final int TAB_MINE = 3;
    public static final int TAB_FOOTER = 4;

    public static final String TAG = "ActDetailActivity";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TICKET_ID = "ticket_id";
    public static final String EXTRA_ACT = "act";
    public static final String EXTRA_STATUS_TEXT = "statustxt";
    public static final String EXTRA_FOOTER = "footer";
    public static final String EXTRA_REQUEST = "request";
    public static final String EXTRA_PUBLISH = "publish";
    public static final String EXTRA_IS_SHOP_VIEW = "is_shop_view";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_SOURCE_ACT_ID = "source_act_id";
    public static final String EXTRA_RECOMMEND_SOURCE = "recommend_source";
    public static final String EXTRA_FROM_INAPP = "from_inapp";
    public static final String EXTRA_IS_SHOP = "isShop";
    public static final String EXTRA_ACT_REMIND_LIMITER = "act_remind_limiter";
    public static final String EXTRA_CONSULT_ID = "consult_id";
    public static final int REQUEST_CODE_EDIT = 17;
    public static final int REQUEST_CODE_DEFAULT = 16;
    public int sourceType;
    public String sourceText;
    public boolean shouldReturnToMain;
    public boolean fromShopView;
    public boolean fromInApp;
    public Act act;
    public ActDetailFragment fragment;
    public long actId;

    /** Opens the act's consults, as the detail's consult entry does. */
    public void openConsult() {
        // This passes the hosted fragment's act to the fragment presenter's shareAct, so
        // initFragment must already have set the fragment.
        fragment.presenter.shareAct(fragment.act);
    }

    public void initFragment() {
        // The fragment is looked up by container id first, so a restored instance is reused and
        // not duplicated.
        fragment = (ActDetailFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            fragment = ActDetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog appears only for a saved review that carries a non-empty "review_reward"
        // text. Every result, this one included, is still forwarded below.
        if (resultCode == AddReviewActivity.RESULT_REVIEW_SAVED && data != null) {
            String review = data.getStringExtra("review_reward");
            if (!TextUtils.isEmpty(review)) {
                AppHelper.showReviewDialog(this, review);
            }
        }
        // The fragment is called directly with each result, including requests the activity itself
        // started.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When set, MainActivity is opened before the normal back handling finishes this activity.
        // "item" is always 4, and "switch" is 1 for a shop-view origin and 0 otherwise, the same
        // values as SWITCH_SHOP and SWITCH_MAIN.
        if (shouldReturnToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("item", 4);
            if (!fromShopView) {
                intent.putExtra("switch", 0);
            } else {
                intent.putExtra("switch", 1);
            }
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.activity_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public JSONObject getExtraParams() {
        // A missing Intent returns the empty object. A Bundle with "uri" uses only that Uri's
        // query. Without "uri" every extra is copied as it is, e.g. {id=5, source=home} gives
        // {"id":5,"source":"home"}. In both cases "act_id" is then set from the actId field.
        JSONObject params = new JSONObject();
        Intent intent = getIntent();
        if (intent == null) {
            return params;
        }
        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                if (bundle.containsKey("uri")) {
                    Uri uri = bundle.getParcelable("uri");
                    params = InAppRouter.queryToJson(uri);
                } else {
                    for (String key : bundle.keySet()) {
                        params.put(key, bundle.get(key));
                    }
                }
                params.put("act_id", actId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
