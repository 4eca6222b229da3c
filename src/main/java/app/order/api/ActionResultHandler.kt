/*
 * Maps a response with no payload onto an ActionCallback. An error response reports its code and
 * message through onError, and a successful one just calls onSuccess.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler

class ActionResultHandler(private val callback: ActRepository.ActionCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        callback.onSuccess()
    }
}
