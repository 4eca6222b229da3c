package app.local;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps named countdown timers in groups, so that a countdown (a resend-code wait, a toast's
 * display time) outlives the screen that started it. Timers count whole seconds on wall-clock
 * time and report to their listener on the main thread.
 */
public class TimerManager {

    public interface TimerListener {
        void onTick(String name, long remaining);

        void onFinish(String name);

        void onCancel2(String name);
    }

    private static TimerManager instance;

    public static synchronized TimerManager getInstance() {
        if (instance == null) instance = new TimerManager();
        return instance;
    }

    private final HashMap<String, List<Timer>> groups = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends Timer> T getTimer(String group, String name) {
        List<Timer> list = groups.get(group);
        if (list != null) {
            for (Timer timer : list) {
                if (timer.name.equals(name)) return (T) timer;
            }
        }
        return null;
    }

    public <T extends Timer> T findTimer(String group, String name) {
        return getTimer(group, name);
    }

    /** A timer with the same name in the group is replaced. */
    public synchronized void addTimer(String group, Timer timer) {
        List<Timer> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(group, list);
        }
        Timer old = getTimer(group, timer.name);
        if (old != null && old != timer) old.halt();
        if (old != null) list.remove(old);
        list.add(timer);
    }

    public void putTimer(String group, Timer timer) {
        addTimer(group, timer);
    }

    public synchronized void removeTimer(Timer timer) {
        if (timer == null) return;
        timer.halt();
        for (List<Timer> list : groups.values()) list.remove(timer);
    }

    public static class Timer implements Runnable {
        private static Handler handler;

        public final String name;
        protected long seconds;
        protected TimerListener listener;
        protected long endAt;
        protected boolean running;

        public Timer(String name, long seconds, TimerListener listener) {
            this.name = name;
            this.seconds = seconds;
            this.listener = listener;
        }

        private static synchronized Handler handler() {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            return handler;
        }

        public void setListener(TimerListener listener) {
            this.listener = listener;
        }

        /** Sets the length; a running timer then ends that many seconds from now. */
        public void setCountdown(long seconds) {
            this.seconds = seconds;
            if (running) {
                endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
            }
        }

        public void start() {
            endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
            running = true;
            handler().removeCallbacks(this);
            handler().post(this);
        }

        /** Stops the countdown and reports onCancel2. */
        public void stop() {
            halt();
            if (listener != null) listener.onCancel2(name);
        }

        void halt() {
            running = false;
            handler().removeCallbacks(this);
        }

        /** True when the timer is not counting (never started, finished or stopped). */
        public boolean isExpired() {
            return !running;
        }

        /** The countdown runs on wall-clock time; pause and resume only resync the ticks. */
        public void pause() {
            resume();
        }

        public void resume() {
            if (running) {
                handler().removeCallbacks(this);
                handler().post(this);
            }
        }

        /** The screen that listened is going away: it gets no further callbacks. */
        public void reattach(boolean release, String key) {
            if (release) listener = null;
        }

        @Override
        public void run() {
            if (!running) return;
            long left = (endAt - SystemClock.elapsedRealtime() + 999L) / 1000L;
            if (left <= 0) {
                running = false;
                if (listener != null) listener.onFinish(name);
            } else {
                if (listener != null) listener.onTick(name, left);
                handler().postDelayed(this, 1000L);
            }
        }
    }

    /** A timer for a code that is requested before its countdown starts. */
    public static class CountdownTimer extends Timer {
        private boolean skipStart;

        public CountdownTimer(String name, long seconds, TimerListener listener) {
            super(name, seconds, listener);
        }

        public void startIfIdle() {
            if (!running) start();
        }

        /** Sets the remaining time and counts again if the timer had ended. */
        public void setRemaining(long seconds) {
            setCountdown(seconds);
            startIfIdle();
        }

        /** True when a new code may be requested: the countdown is not running. */
        public boolean restart() {
            return !running;
        }

        public void startCountdown() {
            start();
        }

        /** The code request failed: stops counting and keeps the pending request from starting it. */
        public void resetCountdown() {
            skipStart = true;
            stop();
        }

        /** The code request was answered: counting starts unless it was reset meanwhile. */
        public void onRequestComplete() {
            if (skipStart) {
                skipStart = false;
            } else {
                startIfIdle();
            }
        }
    }
}
