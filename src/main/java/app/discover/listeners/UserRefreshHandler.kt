/*
 * Response callback that replaces the session's current user with one built from a successful
 * response and saves it; unlike the login callback, it posts no event.
 */
package app.discover.listeners

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import app.user.UserSession
import com.norbeza.zhoumo.data.User

/**
 * 重新获取用户信息的异步回调
 */
object UserRefreshHandler : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (!response.hasError()) {
            val needSb = User(response.jsonObject)
            UserSession.getInstance().currentUser = needSb
            UserSession.getInstance().saveUser(needSb)
        }
    }
}
