/*
 * Fills the preview's time text from the time response and collects the time list into editAct. On
 * error it shows a fixed message and makes the time text not clickable.
 */
package app.act.detail;

import com.norbeza.zhoumo.actdetail.ActDetailPreviewFragment;

import java.util.List;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.StringUtils;

public class TimeLoadCallback implements ResponseHandler {
    public final ActDetailPreviewFragment fragment;

    public TimeLoadCallback(ActDetailPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest req, ApiResponse res) {
        if (res.hasError()) {
            fragment.actTime.setText("你还没有设置活动时间");
            fragment.actTime.setClickable(false);
        } else {
            String timeStr = res.jsonObject.optString("time_detail");
            fragment.actTime.setText(timeStr);

            // Splits "time_txt" on the full-width comma and appends the parts, so repeated
            // responses add to timeList rather than replace it; editAct must already be set.
            List<String> shopIds = StringUtils.splitToList(res.jsonObject.optString("time_txt"), "，");
            if (shopIds != null) {
                fragment.editAct.timeList.addAll(shopIds);
            }
        }
    }
}
