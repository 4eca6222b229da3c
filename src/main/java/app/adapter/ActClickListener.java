/*
 * Handles a tap on an activity row shown by ActManageAdapter. It first logs a shop.act.click
 * event, then opens one of two screens based on the status given at construction. Draft, checking
 * and rejected activities open the preview screen, which gets only the inputActivityId and the
 * status text. Every other status sends the whole Act to the detail screen.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.actdetail.ActDetailPreviewActivity;
import com.norbeza.zhoumo.data.Act;

import java.util.HashMap;

public class ActClickListener implements View.OnClickListener {
    public final ActManageAdapter owner;
    public final int actStatus;
    public final Act act;

    public ActClickListener(ActManageAdapter owner, int status, Act act) {
        this.owner = owner;
        this.actStatus = status;
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>(1);
        // Status 4 logs inputActivityId; every other status, including 6 and 7, logs act.id.
        params.put("id", (actStatus == Act.ACT_STATUS_DRAFT ? act.inputActivityId : act.id) + "");
        AnalyticsTracker.trackEvent("shop.act.click", params);

        Intent intent;
        // 类型 4、6、7 的活动打开预览页，其余打开详情页
        switch (actStatus) {
            case Act.ACT_STATUS_DRAFT:
            case Act.ACT_STATUS_CHECKING:
            case Act.ACT_STATUS_REJECT:
                // The preview gets only the input id and the display text, never the Act object
                // itself.
                intent = new Intent(owner.context, ActDetailPreviewActivity.class).putExtra("id", act.inputActivityId).putExtra("statustxt", act.getStatusTxt());
                break;
            default: {
                intent = new Intent(owner.context, ActDetailActivity.class).putExtra("footer", 17).putExtra("act", act);
                break;
            }
        }
        // Both screens get is_shop_view = 1, so it is added once after the switch instead of in
        // each branch.
        intent.putExtra("is_shop_view", 1);
        owner.context.startActivity(intent);
    }
}
