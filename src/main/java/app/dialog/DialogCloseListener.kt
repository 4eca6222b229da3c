/*
 * Click listener that closes the upgrade dialog it was built with.
 */
package app.dialog

import android.view.View
import com.norbeza.lib.ui.UpgradeDialog

class DialogCloseListener(private val dialog: UpgradeDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.closeDialog()
    }
}
