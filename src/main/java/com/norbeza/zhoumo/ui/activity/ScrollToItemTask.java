package com.norbeza.zhoumo.ui.activity;

/**
 * Scrolls SetIntroActivity's list to the row just inserted after position.
 */
public class ScrollToItemTask implements Runnable {

    final SetIntroActivity activity;

    final int position;

    public ScrollToItemTask(SetIntroActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.mList.smoothScrollToPosition(Math.min(position + 1, activity.adapter.getCount() - 1));
        }
    }
}
