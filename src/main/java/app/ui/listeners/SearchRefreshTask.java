/*
 * Timer task that asks SearchActivity to show the keyboard. When scheduled on a Timer, it runs on
 * that Timer's own thread.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

import java.util.TimerTask;

public class SearchRefreshTask extends TimerTask {
    public final SearchActivity activity;
    public SearchRefreshTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showKeyboard();
    }
}
