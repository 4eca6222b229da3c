/*
 * Click listener for a confirm button that dismisses the given dialog first, then opens the order
 * detail screen through a static helper on the fragment.
 */
package app.discover.listeners

import android.view.View
import com.norbeza.lib.ui.CustomDialog
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class DialogConfirmListener(val fragment: WebViewFragment, val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        WebViewFragment.startOrderDetailActivityFor(fragment)
    }
}
