/*
 * Keeps the default search-box hint. An eagerly created instance listens for location changes
 * through HintRefreshListener and fetches the daily tip from MiscApi, and SearchHintCallback
 * writes the result back into its fields. The loading flag lets at most one fetch run at a time
 * per manager.
 */
package app.local;

import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.DailyTip;

import app.event.EventBus;
import app.event.EventListener;
import app.order.api.MiscApi;

//默认搜索框所显示的提示内容
public class SearchHintManager {

    public static final String ACTION_HINT_CHANGED = "search_hint_changed";

    /**
     * Created when the class loads, so its location subscription starts on first use of the class.
     */
    public static SearchHintManager instance = new SearchHintManager();
    public EventListener eventListener;
    public MiscApi hintSource;
    public boolean loading;
    public String hintText;
    public Channel hintChannel;
    public DailyTip hintDailyTip;

    public static boolean hintAvailable;

    public SearchHintManager() {
        eventListener = new HintRefreshListener(this);
        hintSource = new MiscApi();
        // Every instance, not only the static one, subscribes its own listener.
        EventBus.getInstance().subscribe(LocationHelper.ACTION_LOCATION_CHANGED, eventListener);
    }

    public static SearchHintManager getInstance() {
        return instance;
    }

    public static boolean setLoading(SearchHintManager manager, boolean b) {

        manager.loading = b;

        return b;
    }

    private void fetchHint() {
        // Set before the call so refreshIfNeeded skips events arriving meanwhile; the callback
        // clears it on success or error.
        loading = true;
        hintSource.loadDailyTip(new SearchHintCallback(this));
    }

    public void refreshIfNeeded() {
        if (!loading) {
            fetchHint();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Unsubscribes only if the garbage collector finalizes this object.
        EventBus.getInstance().unsubscribe(LocationHelper.ACTION_LOCATION_CHANGED, eventListener);
    }
}
