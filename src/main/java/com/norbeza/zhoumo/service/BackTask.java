package com.norbeza.zhoumo.service;

/**
 * A task of the background queue (BackTaskQueue) that BackTaskService works through. It comes due
 * once its interval (getDelay) has passed since it last came due. A one-shot task (not repeating)
 * does its work (isReady) when the service asks whether it is still active, and leaves the queue
 * once the work reports done.
 */
public abstract class BackTask {
    private long lastTime;

    public abstract String getName();

    /** Whether the queue should hold no more than one task of this name. */
    public boolean isUnique() {
        return false;
    }

    public boolean isRepeating() {
        return false;
    }

    /** Milliseconds between two runs. */
    public long getDelay() {
        return 0;
    }

    /** Does the task's work; true when it is done. */
    public abstract boolean isReady();

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getInterval() {
        return getDelay();
    }

    public boolean isOneShot() {
        return !isRepeating();
    }

    public boolean isActive() {
        return !isReady();
    }
}
