/*
 * Forwards history requests to an ActivityRequests repository that the presenter creates itself,
 * and routes each result back to its view through a callback object.
 */
package app.history.view

import app.order.api.ActRepository
import app.order.api.ActivityRequests

class HistoryPresenterImpl(val view: HistoryView) : HistoryPresenter {

    val repository: ActRepository = ActivityRequests()

    override fun refresh() {
        // Refreshing clears the stored history through the repository, and HistoryLoadCallback
        // then hides the loading indicator or shows the error.
        repository.cleanHistoryActivities(HistoryLoadCallback(this))
    }

    override fun loadPage(page: Int, cmd: Int) {
        // The page size is fixed at 15, and the page number also tells the callback whether this
        // is the first page.
        repository.getHistoryActivities(page, 15, HistoryPageCallback(this, page))
    }
}
