/*
 * Shows clean_history_layout as a confirm-or-cancel screen and hands the choice back to the caller
 * as the activity result; finish adds a fade-in, slide-to-bottom transition.
 */
package com.norbeza.zhoumo.history

import android.os.Bundle
import android.view.View
import com.norbeza.zhoumo.R
import app.order.api.ActRepository
import app.order.api.ActivityRequests
import com.norbeza.zhoumo.ui.BaseActivity

class CleanHistoryDialogActivity : BaseActivity() {
  val interactor: ActRepository = ActivityRequests()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.clean_history_layout)
  }

  fun onCancel(v: View) {
    // The result is set before going back, so the caller receives it when this activity closes.
    setResult(RESULT_CANCELED)
    onBackPressed()
  }

  fun onConfirm(v: View) {
    setResult(RESULT_OK)
    onBackPressed()
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.activity_fade_in, R.anim.out_to_bottom)
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

}
