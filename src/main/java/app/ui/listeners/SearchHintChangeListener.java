/*
 * One-shot event listener. On the first event it receives, it copies the current hint text from
 * SearchHintManager into the search field. It then unsubscribes itself from search_hint_changed,
 * so later events do not reach it.
 */
package app.ui.listeners;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.SearchHintManager;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class SearchHintChangeListener implements EventListener {
    public final SearchActivity activity;
    public SearchHintChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(BusEvent event) {
        String text = SearchHintManager.getInstance().hintText;
        activity.searchInput.setHint(text);
        EventBus.getInstance().unsubscribe("search_hint_changed", this);
    }
}
