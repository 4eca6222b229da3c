/*
 * Response callback for a login request that, when the response has no error, builds a User from
 * the response JSON, stores it in the session, posts an on_login bus event and saves the user.
 */
package app.discover.listeners

import app.event.BusEvent
import app.event.EventBus
import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import app.user.UserSession
import com.norbeza.zhoumo.data.User

object LoginResponseHandler : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (!response.hasError()) {
            val needSb = User(response.jsonObject)
            val event = BusEvent()
            event.name = "on_login"

            // This is set before the event is built, so the payload read back from the session is
            // this new user.
            UserSession.getInstance().currentUser = needSb

            event.payload = UserSession.getInstance().currentUser
            EventBus.getInstance().post(event)
            UserSession.getInstance().saveUser(needSb)
        }
    }
}
