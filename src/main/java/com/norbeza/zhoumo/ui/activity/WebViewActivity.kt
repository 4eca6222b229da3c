/*
 * Hosts a WebViewFragment in R.id.container, built from the launch intent and its is_shop flag,
 * and routes back presses and activity results through it. The fragment's current URL is added to
 * the extra params the base class supplies.
 */
package com.norbeza.zhoumo.ui.activity

import android.support.annotation.VisibleForTesting
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.ui.BaseActionBarActivity
import com.norbeza.zhoumo.ui.BaseActivity
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONException
import org.json.JSONObject

open class WebViewActivity : BaseActionBarActivity() {

  internal var mFragment: WebViewFragment? = null
  private var isShop: Boolean = false

  @SuppressLint("AddJavascriptInterface")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_webview)
    setTitleText("")

    supportActionBar?.setDisplayShowTitleEnabled(false)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    var intent: Intent? = intent
    // An empty Intent stands in when none exists, so newInstance always gets one.
    if (intent == null) {
      intent = Intent()
    } else {
      isShop = intent.getBooleanExtra("is_shop", false)
    }

    mFragment = supportFragmentManager.findFragmentById(R.id.container) as? WebViewFragment
    // After recreation the fragment manager already holds the fragment, so a new one is added only
    // when none is found.
    if (mFragment == null) {
      mFragment = WebViewFragment.newInstance(intent, true, isShop)
      supportFragmentManager
          .beginTransaction()
          .add(R.id.container, mFragment!!)
          .commitAllowingStateLoss()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_follow_share, menu)
    return true
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  open override fun getExtraParams(): JSONObject? {
    // Uses the parent's params or a fresh object; "url" is added only once mFragment exists.
    var params: JSONObject? = super.getExtraParams()
    try {
      if (params == null) {
        params = JSONObject()
      }
      mFragment?.let {
        params!!.put("url", it.mUrl)
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    return params
  }

  open override fun onBackPressed() {
    // While the fragment has lazy load enabled, back is ignored; otherwise main is reopened if it
    // is not running, then this activity finishes.
    if (!mFragment!!.isLazyLoadEnabled) {
      if (!BaseActivity.isMainActivityRunning(this)) {
        BaseActivity.returnToMain(this)
      }
      finish()
    }
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The fragment sees the result before the base handling runs.
    mFragment!!.onActivityResult(requestCode, resultCode, data)
    super.onActivityResult(requestCode, resultCode, data)
  }

  companion object {
    @VisibleForTesting
    var testUrl = "file:///android_asset/mock/web_test.html"
    @VisibleForTesting
    var appUrl = "file:///android_asset/mock/web_app.html"

    @VisibleForTesting
    var loadKey: String = "key:web:load"
  }
}
