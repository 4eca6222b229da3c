/*
 * Shows an agreement page in a WebView, configured from intent extras. regType picks the theme,
 * the default title and whether the contact-service menu item shows. agreementType picks the
 * analytics event for the contact action, and needAgree shows an agree button. The agree click,
 * page events and menu action view are handled by listener classes, which read the flags through
 * the static accessors.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.common.util.AnalyticsTracker;
import app.startup.AppConfig;
import app.ui.listeners.DialPhoneClickListener;
import app.ui.listeners.UserAgreementMenuClickListener;
import app.ui.listeners.UserAgreementSubmitListener;
import app.ui.listeners.UserAgreementWebViewClient;

public class UserAgreementActivity extends BaseActionBarActivity {

  public static final int RESULT_AGREED = 1;

  /**
   * 活动报名
   */
  public static final int TYPE_ACTIVITY = 0;
  /**
   * 商家认证
   */
  public static final int TYPE_SHOP = 1;
  /**
   * 用户信息保护
   */
  public static final int TYPE_PRIVACY = 2;
  /**
   * 公司政策
   */
  public static final int TYPE_COMPANY = 3;

  /**
   * 是否需要同意
   */
  public boolean needAgree = false;
  /**
   * 返回后是否继续
   */
  public boolean needContinue = false;
  /**
   * 同意后是否返回到上一个页面
   */
  public boolean returnAfterAgree = false;

  /**
   * Read from the "reg_type" extra. A value of 1 gets the red theme, the shop title and the
   * contact menu item; 2 and 3 get the privacy and company titles.
   */
  public int regType = 0;
  /**
   * 入口来自于哪里
   */
  public int agreementType = -1;

  public Button agreeButton;
  public FrameLayout buttonLayout;
  public WebView webView;
  public String agreementUrl;

  public String agreementTitle;

  /**
   * Only TYPE_COMPANY and TYPE_PRIVACY entries log an event. Every entry then gets a call/cancel
   * dialog with the configured service message, and only the call button has a listener.
   */
  public void trackContactService() {
    switch (agreementType) {
      case TYPE_COMPANY:
        AnalyticsTracker.trackEvent("shopFinace.contact.service", null);
        break;
      case TYPE_PRIVACY:
        AnalyticsTracker.trackEvent("shopJoin.contact.service", null);
        break;
    }
    CustomDialog customDialog = new CustomDialog();
    customDialog.setMessage(AppConfig.contact.mServiceMessage);
    customDialog.setPositiveButton("呼叫", new DialPhoneClickListener(this));
    customDialog.setNegativeButton("取消", null);
    customDialog.show(getSupportFragmentManager());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    if (intent != null) {
      regType = intent.getIntExtra("reg_type", 0);
      agreementUrl = intent.getStringExtra("reg_agreement_url");
      agreementTitle = intent.getStringExtra("reg_agreement_title");
      needAgree = intent.getBooleanExtra(EXTRA_AGREEMENT, false);
      needContinue = intent.getBooleanExtra(EXTRA_CONTINUE, false);
      returnAfterAgree = intent.getBooleanExtra(EXTRA_AGREEMENT_RETURN, false);
      agreementType = intent.getIntExtra(EXTRA_AGREEMENT_TYPE, -1);
    }

    // Set theme based on type
    if (1 == regType) {
      // setTheme must come before setContentView, or the views are inflated with the old theme.
      setTheme(R.style.customActionBarTheme_red);
    }

    setContentView(R.layout.activity_user_agreement);

    buttonLayout = (FrameLayout) findViewById(R.id.agreement_btn_layout);
    agreeButton = (Button) findViewById(R.id.agreement_btn);
    webView = (WebView) findViewById(R.id.agreement_web_layout);

    // The bar's own title is hidden, and the page title is set with setTitle below.
    setActionBarTitle("");
    // Set up the action bar.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // An explicit title extra wins. Otherwise the title follows regType: for example, regType 2
    // gives the privacy policy title and any unlisted value gives the activity agreement title.
    if (TextUtils.isEmpty(agreementTitle)) {
      if (1 == regType) {
        agreementTitle = getString(R.string.shop_agreement);
      } else if (TYPE_PRIVACY == regType) {
        agreementTitle = getString(R.string.setting_privacy_policy);
      } else if (TYPE_COMPANY == regType) {
        agreementTitle = getString(R.string.setting_company_policy);
      } else {
        agreementTitle = getString(R.string.activity_agreement);
      }
    }
    setTitle(agreementTitle);

    webView.setWebViewClient(new UserAgreementWebViewClient(this));
    // UserAgreementWebViewClient receives the page events for this load.
    webView.loadUrl(agreementUrl);

    if (needAgree) {
      buttonLayout.setVisibility(View.VISIBLE);
      // The button text quotes the resolved title, so it matches the page title.
      agreeButton.setText(String.format("我已阅读并同意“%s”", agreementTitle));
      agreeButton.setOnClickListener(new UserAgreementSubmitListener(this));
    } else {
      buttonLayout.setVisibility(View.GONE);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_action_view1, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.menu_actionview1);
    // If the inflated menu lacks the item, the base handling is used.
    if (item == null) {
      return super.onPrepareOptionsMenu(menu);
    }
    if (1 == regType) {
      item.setVisible(true);
      View actionView = item.getActionView();
      if (actionView != null) {
        // A custom action view takes its own clicks, so it gets its own listener in addition to
        // onOptionsItemSelected.
        actionView.setOnClickListener(new UserAgreementMenuClickListener(this, item));
      }
    } else {
      item.setVisible(false);
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Reached when the item is chosen as a plain menu entry.
      case R.id.menu_actionview1:
        trackContactService();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Static accessors for the listener classes.
   */
  public static boolean isReturnAfterAgree(UserAgreementActivity instance) {
    return instance.returnAfterAgree;
  }

  /**
   * @return whether to continue after agreeing
   */
  public static boolean isNeedContinue(UserAgreementActivity instance) {
    return instance.needContinue;
  }

  /**
   * get agreement type
   */
  public static int getAgreementType(UserAgreementActivity instance) {
    return instance.agreementType;
  }

  /**
   * Intent extra keys that callers use to set the flags read in onCreate.
   */
  public static final String EXTRA_AGREEMENT = "key:sign:agreement";
  public static final String EXTRA_AGREEMENT_TYPE = "key:sign:agreement:type";
  public static final String EXTRA_CONTINUE = "key:sign:continue";
  public static final String EXTRA_AGREEMENT_RETURN = "key:sign:agreement:return";
}
