package com.norbeza.zhoumo.service;

/**
 * The worker thread of BackTaskService: it processes the queue until the service stops.
 */
class BackTaskRunnable implements Runnable {
    private final BackTaskService service;

    BackTaskRunnable(BackTaskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.processTasks();
    }
}
