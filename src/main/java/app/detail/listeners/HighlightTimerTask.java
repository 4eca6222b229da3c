/*
 * Runs on a Timer thread and hands the row positions to the scroll listener's Handler as a message
 * with what set to 2, so that thread handles them.
 */
package app.detail.listeners;

import android.os.Message;

import java.util.TimerTask;

public class HighlightTimerTask extends TimerTask {

    public final StickyHeaderScrollListener owner;
    public final int[] positions;

    public HighlightTimerTask(StickyHeaderScrollListener owner, int[] positions) {
        this.owner = owner;
        this.positions = positions;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = positions;
        owner.handler.sendMessage(msg);
    }
}
