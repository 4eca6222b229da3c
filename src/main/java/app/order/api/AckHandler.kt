/*
 * Handles responses that carry no payload. An error response goes to onError with the server's
 * code and message, and any other response goes to onSuccess.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler

class AckHandler(private val callback: ActRepository.ActionCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        callback.onSuccess()
    }
}
