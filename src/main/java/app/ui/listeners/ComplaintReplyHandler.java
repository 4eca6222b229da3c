/*
 * Fills MyComplaintsActivity with a complaint and the customer-service reply to it, taken from the
 * JSON body. It reads the nested activity, reply and reply user objects, stores the contact number
 * and shows the call menu item. It then sets the type, content, title, date, reply text and
 * replier name views, and loads the replier's icon with Glide into the avatar view. An error
 * response is shown as a toast.
 */
package app.ui.listeners;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.GlideManager;
import app.util.ToastUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.MyComplaintsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintReplyHandler implements ResponseHandler {
    public final MyComplaintsActivity activity;
    public ComplaintReplyHandler(MyComplaintsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(!response.hasError()) {
            JSONObject json = response.jsonObject;
            // Each getter throws on a missing key, so an absent field stops the fill at that
            // point. Views set before it keep their new values, and the exception is only printed.
            try {
                // This local named activity is a JSON object that shadows the field, so every
                // reference to the screen below must use this.activity.
                JSONObject activity = json.getJSONObject("activity");
                JSONObject reply = json.getJSONObject("reply");

                JSONObject replyUser = reply.getJSONObject("user");
                MyComplaintsActivity.setCustomerServicePhone(this.activity, reply.getString("contact_number"));
                MyComplaintsActivity.setMenuCallVisible(this.activity, true);
                MyComplaintsActivity.getActTypeView(this.activity).setText("\u300c" + json.getString("type_show") + "\u300d");
                MyComplaintsActivity.getComplaintsContentView(this.activity).setText(json.getString("content"));
                MyComplaintsActivity.getActNameView(this.activity).setText("\u6211\u7684\u6295\u8bc9@\u300c" + activity.getString("title") + "\u300d");
                MyComplaintsActivity.getReplyDateView(this.activity).setText(reply.getString("date"));
                MyComplaintsActivity.getReplyContentView(this.activity).setText(reply.getString("content"));
                MyComplaintsActivity.getCsNameView(this.activity).setText(replyUser.getString("nick") + " \u56de\u590d\uff1a");

                GlideManager.getRequestManager(this.activity)
                        .load(replyUser.getString("icon"))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_s)
                        .into(MyComplaintsActivity.getCsAvatarView(this.activity));

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            ToastUtils.showToast(activity, response.errorMessage);
        }
    }
}
