/*
 * Declares the two operations the history screen asks of its presenter: refreshing, and loading a
 * numbered page.
 */
package app.history.view

interface HistoryPresenter {
    fun refresh()

    fun loadPage(page: Int, cmd: Int)
}
