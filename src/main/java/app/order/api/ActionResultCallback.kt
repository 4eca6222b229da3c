/*
 * Adapts a payload-free API response to an ActionCallback: onError receives the server's code and
 * message, otherwise onSuccess is called with nothing.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler

class ActionResultCallback(private val callback: ActRepository.ActionCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        callback.onSuccess()
    }
}
