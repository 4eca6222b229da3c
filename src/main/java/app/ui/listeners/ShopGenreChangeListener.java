package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

import app.event.Event2;
import app.event.EventBus;
import app.event.EventListener;

public class ShopGenreChangeListener implements EventListener {
    public final ShopProfileActivity activity;

    public ShopGenreChangeListener(ShopProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * One-shot: reopens the shop profile on the first all_genre_changed event, then unsubscribes
     * itself.
     */
    @Override
    public void onEvent(Event2 event) {
        ShopProfileActivity.start(activity);
        EventBus.getInstance().unsubscribe("all_genre_changed", this);
    }
}
