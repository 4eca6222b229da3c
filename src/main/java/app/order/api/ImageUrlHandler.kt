/*
 * Extracts the "image_url" string from a successful response and passes it to a StringCallback.
 * When the response reports an error, it forwards the error code and message instead.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler

class ImageUrlHandler(private val callback: ActRepository.StringCallback) : ResponseHandler {

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
        } else {
            // optString does not throw, so a response without this field still reaches onSuccess.
            val url = response.jsonObject.optString("image_url")
            callback.onSuccess(url)
        }
    }
}
