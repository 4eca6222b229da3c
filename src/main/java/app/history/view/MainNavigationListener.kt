/*
 * Handles a click on the history screen by switching to item 1 of the main screen. If MainActivity
 * is already active, its presenter is updated directly. Otherwise MainActivity is started with an
 * "item" extra of 1. In both cases the hosting activity is then finished.
 */
package app.history.view

import android.content.Intent
import android.view.View
import com.norbeza.zhoumo.history.HistoryFragment
import com.norbeza.zhoumo.main.MainActivity

class MainNavigationListener(private val fragment: HistoryFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // Without an attached activity there is nothing to start or finish, so the click is
        // ignored.
        val activity = fragment.activity ?: return
        if (MainActivity.isActive()) {
            val mainActivity = MainActivity.getInstance()

            mainActivity.presenter.setBackgroundColorRes(1)
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("item", 1)
            activity.startActivity(intent)
        }
        fragment.activity?.finish()
    }
}
