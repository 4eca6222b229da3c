/*
 * Delivers one page of history week items, or a load error, to the view. It does nothing once the
 * view reports it is no longer attached, so a late response leaves a detached view alone.
 */
package app.history.view

import app.order.api.ActRepository
import com.norbeza.zhoumo.data.WeekItem

class HistoryPageCallback(private val presenter: HistoryPresenterImpl, private val pageIndex: Int) : ActRepository.ActListCallback {

    override fun onSuccess(weekItems: List<WeekItem>) {
        if (presenter.view.isAttached()) {
            // This passes true only for page 0, and false for any later page.
            presenter.view.setRefreshing(pageIndex == 0)
            presenter.view.showWeekItems(weekItems)
        }
    }

    override fun onError(errCode: String?, errMessage: String?) {
        if (presenter.view.isAttached()) {
            presenter.view.setRefreshing(pageIndex == 0)
            presenter.view.showToast(errMessage)
        }
    }
}
