/*
 * Lists what the history presenter and its callbacks can ask of the screen: loading state, errors,
 * toasts, the refresh indicator and the list of week items.
 */
package app.history.view

import com.norbeza.zhoumo.data.WeekItem

interface HistoryView {

    fun showLoading()

    fun isAttached(): Boolean

    fun hideLoading()

    fun showError(errMessage: String?)

    fun showToast(errMessage: String?)

    fun setRefreshing(refreshing: Boolean)

    fun showWeekItems(items: List<WeekItem>)
}
