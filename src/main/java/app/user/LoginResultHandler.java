/*
 * Turns a login API response into UI feedback and a bus event. An error response only shows a
 * toast and posts nothing. Otherwise the body becomes a User: one needing account binding only
 * gets its top_session stored on DeviceIdProvider and posts on_login_bind, while any other also
 * has the session and user saved through the UserSession and posts on_login.
 */
package app.user;

import android.content.Context;
import android.widget.Toast;

import com.norbeza.zhoumo.data.User;

import app.device2.DeviceIdProvider;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class LoginResultHandler implements ResponseHandler {
    public final UserSession loginPage;
    public final Context context;

    public LoginResultHandler(UserSession loginPage, Context context) {
        this.loginPage = loginPage;
        this.context = context;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        BusEvent event = new BusEvent();
        event.name = "on_login";
        if (response.hasError()) {
            event.putExtra("error_code", response.errorCode);
            event.putExtra("error_msg", response.errorMessage);
        } else {
            try {
                User user = new User(response.jsonObject);
                if (user.isNeedBindAccount()) {// 需要绑定账号
                    // The return skips saving the user and the on_login post below.
                    DeviceIdProvider.getInstance().customId = response.jsonObject.getString("top_session");
                    event.name = "on_login_bind";
                    event.payload = user;
                    EventBus.getInstance().post(event);
                    return;
                }
                DeviceIdProvider.getInstance().customId = response.jsonObject.getString("top_session");
                loginPage.saveTopSession(DeviceIdProvider.getInstance().customId); // save top session
                event.payload = user;
                loginPage.currentUser = user;
                loginPage.saveUser(user);
            } catch (Exception e) {
                e.printStackTrace();
                event.putExtra("error_code", "");
                event.putExtra("error_msg", e.getLocalizedMessage());
            }
        }
        EventBus.getInstance().post(event);
    }
}
