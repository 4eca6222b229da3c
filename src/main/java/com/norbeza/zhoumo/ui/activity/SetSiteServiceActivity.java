/*
 * Shows two yes/no choices, free wifi and parking, seeded from int extras. When the user goes
 * back, both choices are returned to the caller as boolean extras under the same keys.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetSiteServiceActivity extends BaseActionBarActivity {
    public static final String WIFI_SUPPORT_EXTRA = "wifi_support";
    public static final String PARK_SUPPORT_EXTRA = "park_support";

    @Bind(R.id.rg_wifi_support)
    RadioLinearLayout mRgWifiSupport;
    @Bind(R.id.rg_park)
    RadioLinearLayout mRgPark;

    boolean wifiSupport;
    boolean parkSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_site_service);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.site_service), null);

        Intent intent = getIntent();
        if(intent != null){
            // Any nonzero value counts as supported, and so does a missing extra; for example, 0
            // selects no_wifi, while 1 or 2 selects has_free_wifi.
            wifiSupport = intent.getIntExtra(WIFI_SUPPORT_EXTRA, 1) != 0;
            parkSupport = intent.getIntExtra(PARK_SUPPORT_EXTRA, 1) != 0;
            if(wifiSupport)
                mRgWifiSupport.check(R.id.has_free_wifi, false);
            else
                mRgWifiSupport.check(R.id.no_wifi, false);
            if(parkSupport)
                mRgPark.check(R.id.has_park, false);
            else
                mRgPark.check(R.id.no_park, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        Intent ret = new Intent();
        // The results are written as booleans, not ints, so the caller must read them with
        // getBooleanExtra. Any selection other than the yes option, including no selection at all,
        // gives false.
        ret.putExtra(WIFI_SUPPORT_EXTRA, mRgWifiSupport.getCheckedChildId() == R.id.has_free_wifi);
        ret.putExtra(PARK_SUPPORT_EXTRA, mRgPark.getCheckedChildId() == R.id.has_park);

        // The result is set before super.onBackPressed so that it is delivered with the finishing
        // activity.
        setResult(RESULT_OK, ret);
        super.onBackPressed();
    }
}
