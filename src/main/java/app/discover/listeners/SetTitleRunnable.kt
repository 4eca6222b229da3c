/*
 * Sets the host activity's title to the string captured at construction, and does nothing when the
 * fragment has no activity.
 */
package app.discover.listeners

import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class SetTitleRunnable : Runnable {

    private var fragment: WebViewFragment
    private var title: String

    constructor(fragment: WebViewFragment, title: String) {
        this.fragment = fragment
        this.title = title
    }

    override fun run() {
        fragment.activity?.setTitle(title)
    }
}
