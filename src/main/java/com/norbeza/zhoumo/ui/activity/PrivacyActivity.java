package com.norbeza.zhoumo.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.ui.listeners.PrivacyPolicyClickListener;
import app.user.UserSession;

/**
 * Privacy settings page: its row opens the privacy policy (agreement type 2) in the web view.
 */
public class PrivacyActivity extends BaseActionBarActivity implements ResponseHandler {
    private Uri policyUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.setting_privacy_policy);
        findViewById(R.id.privacy_policy).setOnClickListener(new PrivacyPolicyClickListener(this));
        UserSession.getInstance().fetchAgreement(2, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!response.hasError()) {
            String url = response.jsonObject.optString("agreementUrl");
            if (!TextUtils.isEmpty(url)) policyUri = Uri.parse(url);
        }
    }

    public static Uri getPolicyUri(PrivacyActivity activity) {
        return activity.policyUri;
    }

    public static void setPolicyUri(PrivacyActivity activity, Uri uri) {
        activity.policyUri = uri;
    }
}
