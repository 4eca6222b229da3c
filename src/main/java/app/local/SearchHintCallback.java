/*
 * Receives the daily tip requested by SearchHintManager, stores text, channel and tip on it, and
 * clears its loading flag so a later refresh can fetch again.
 */
package app.local;

import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.DailyTip;

import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.HomeApi;

public class SearchHintCallback implements HomeApi.DailyTipCallback {

    private final SearchHintManager manager;

    public SearchHintCallback(SearchHintManager manager) {

        this.manager = manager;
    }

    @Override
    public void onHomeInfoLoaded(String text, Channel channel, DailyTip dailyTip) {

        manager.hintText = text;

        manager.hintChannel = channel;

        manager.hintDailyTip = dailyTip;

        // hintAvailable is static, so it reflects the latest result across all managers.
        SearchHintManager.hintAvailable = true;

        SearchHintManager.setLoading(manager, false);

        // Listeners are notified only on success.
        BusEvent event = new BusEvent(SearchHintManager.ACTION_HINT_CHANGED);

        EventBus.getInstance().post(event);
    }

    @Override
    public void onError(String code, String message) {

        // On error the previous text, channel and tip stay on the manager; only the availability
        // flag drops.
        SearchHintManager.hintAvailable = false;

        SearchHintManager.setLoading(manager, false);
    }
}
