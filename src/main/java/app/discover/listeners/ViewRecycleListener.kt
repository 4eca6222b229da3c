/*
 * List recycler listener that frees a view's images through ViewHelper when the list moves that
 * view to the scrap heap.
 */
package app.discover.listeners

import android.view.View
import android.widget.AbsListView
import app.util.ViewHelper

class ViewRecycleListener(val view: View) : AbsListView.RecyclerListener {
    override fun onMovedToScrapHeap(scrapView: View?) {
        scrapView?.let { ViewHelper.releaseViewImages(it) }
    }

}
