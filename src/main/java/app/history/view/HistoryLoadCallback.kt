/*
 * Turns the result of clearing history into view updates: success hides the loading indicator, and
 * failure shows the error message.
 */
package app.history.view

import app.order.api.ActRepository

class HistoryLoadCallback(private val presenter: HistoryPresenterImpl) : ActRepository.ActionCallback {

    override fun onSuccess() {
        presenter.view.hideLoading()
    }

    override fun onError(errCode: String?, errMessage: String?) {
        presenter.view.showError(errMessage)
    }
}
