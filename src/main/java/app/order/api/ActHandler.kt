/*
 * Turns an API response into one Act built from the whole JSON body, or passes the response's
 * error code and message to the callback.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.Act

class ActHandler(private val callback: ActRepository.ActDetailCallback) : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (!response.hasError()) {
            val act = Act(response.jsonObject)
            callback.onSuccess(act)
        } else {
            callback.onError(response.errorCode, response.errorMessage)
        }

    }
}
