/*
 * Starts one worker thread, given this service, on the first start command. processTasks
 * repeatedly scans the shared BackTaskQueue.events for due tasks, calls isActive on each and drops
 * finished one-shot tasks. Between scans it waits up to one second on a private lock, which wakeUp
 * can cut short. onDestroy stops the loop and empties the queue.
 */
package com.norbeza.zhoumo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 处理后台任务队列的service
 *
 */
public class BackTaskService extends Service {
    private Object lock = new Object();
    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static BackTaskService instance;
    /**
     * These are volatile because processTasks reads stopped in its loop while onDestroy sets it on
     * the service's main thread.
     */
    private volatile boolean stopped = false, running = false;

    public static BackTaskService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        running = false;

        BackTaskQueue.events.removeAllElements();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // running blocks a second thread when another start command arrives; it is reset only in
        // onDestroy.
        if (!running) {
            stopped = false;
            running = true;
            Thread t = new Thread(new BackTaskRunnable(this));
            t.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 处理队列中的任务
     */
    final void processTasks() {
        while (!stopped) {
            synchronized (lock) {
                // i advances only when the current task stays, because removing a task shifts the
                // next one into slot i.
                for (int i = 0; i < BackTaskQueue.events.size(); ) {
                    BackTask evt = BackTaskQueue.events.elementAt(i);
                    // Example: lastTime 10000 and interval 5000 make the task due once the clock
                    // passes 15000.
                    if (System.currentTimeMillis() > evt.getLastTime() + evt.getInterval()) {
                        boolean discard = evt.isOneShot();
                        evt.setLastTime(System.currentTimeMillis());

                        // Every due task does its work (isActive). Only one-shot tasks that are
                        // no longer active are dropped. All others stay and come due again one
                        // interval later.
                        if (!evt.isActive() && discard) {
                            BackTaskQueue.events.remove(evt);
                        } else
                            i++;

                    } else {
                        i++;
                    }
                }

                try {
                    // wait releases lock while idle, so wakeUp can enter and notify; the loop then
                    // rechecks stopped.
                    lock.wait(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    void wakeUp() {
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
