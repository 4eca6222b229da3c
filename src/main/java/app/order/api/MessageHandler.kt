/*
 * Extracts the "message" string from a successful response and passes it to a StringCallback.
 * Errors go to onError with the response's code and message.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler

class MessageHandler(private val callback: ActRepository.StringCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        val message = response.jsonObject.optString("message")
        callback.onSuccess(message)
    }
}
