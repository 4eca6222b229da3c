package com.norbeza.zhoumo.ui.activity;

import app.event.BusEvent;
import app.event.EventListener;

/**
 * Fills SetCategoryActivity's list once the genre list has arrived ("all_genre_changed").
 */
public class GenreChangeListener implements EventListener {

    final SetCategoryActivity activity;

    public GenreChangeListener(SetCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(BusEvent event) {
        if (!activity.isFinishing()) {
            activity.setupList();
        }
    }
}
