/*
 * Callbacks the act list presenter uses to update its screen: errors, current list parameters,
 * loaded items tagged with a list type, refresh completion and tracking data.
 */
package app.act.list;

import android.os.Bundle;

import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.List;

public interface ActListView {
    void showError(String error);

    void showParams(ListParam param);

    /**
     * The shown callbacks pass type 17, 33 or 49.
     */
    void showList(List<? extends WeekItem> items, int type);

    void onRefreshDone();

    void onTrackingData(Bundle bundle);
}
