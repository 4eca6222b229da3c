/*
 * A single shared recycler listener that releases a row's images through ViewHelper when the list
 * moves that row to its scrap heap.
 */
package app.history.view

import android.view.View
import android.widget.AbsListView
import app.util.ViewHelper

object RecyclerScrapListener : AbsListView.RecyclerListener {

    override fun onMovedToScrapHeap(view: View) {
        ViewHelper.releaseViewImages(view)
    }
}
