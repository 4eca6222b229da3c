/*
 * One-shot event listener. On an event it calls ShopProfileActivity.start, then unsubscribes
 * itself from all_genre_changed, so later events of that name no longer reach it.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;

public class ShopGenreChangeListener implements EventListener {
    public final ShopProfileActivity activity;

    public ShopGenreChangeListener(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(BusEvent event) {
        ShopProfileActivity.start(activity);
        EventBus.getInstance().unsubscribe("all_genre_changed", this);
    }
}
