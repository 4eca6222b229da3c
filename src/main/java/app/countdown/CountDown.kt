package app.countdown

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.lang.ref.WeakReference

/**
 *  name: countdown 标识
 *  listener: 监听回调
 *  millisInFuture: countdown 的总时长 单位：ms
 *  countdownInterval: 多久更新一次 单位：ms  default: 1s
 */
class CountDown(
    val name: String,
    val listener: CountDownListener,
    private val millisInFuture: Long = NOT_SET,
    val countdownInterval: Long = DEFAULT_INTERVAL,
) {
    // 倒计时的回调
    var countDownListener: CountDownListener? = listener

    // 进入后台的时间点
    private var exitPageTime: Long = NOT_SET
    // 进入后台剩余的时间
    private var exitPageRemindTime: Long = NOT_SET

    // 结束的时间点
    private var stopTimeInFuture: Long = 0
    private val timeHandler: TimeHandler = TimeHandler(this)

    // Set by cancel(): ticks still queued are then dropped. start() clears it.
    private var isDestroyed = false

    companion object {

        const val MSG_TICK = 1
        const val STOP_TIME_NONE = -1123L
        const val NOT_SET = -1L
        const val DEFAULT_INTERVAL = 1000L
    }

    private fun getTimeHandler(): TimeHandler {
        return if (timeHandler.isCountDownAlive) {
            timeHandler
        } else {
            timeHandler.removeMessages(MSG_TICK)
            TimeHandler(this)
        }
    }

    private fun isTiming(): Boolean {
        return exitPageTime != NOT_SET
    }

    fun onDestroy(isKeepDestroy: Boolean) {
        exitPageTime = NOT_SET
        exitPageRemindTime = NOT_SET
        if (isKeepDestroy) {
            // app 退出到后台 需要在界面 onStart 重新计算剩余时间
            CountDownManager.instance.add(this)
        } else {
            this.cancel()
        }
    }

    /**
     * 判断倒计时是否结束
     * @return true 倒计时已结束 false 未结束或非定时任务
     **/
    internal fun checkCountDownOver(): Boolean {
        // Over once a real end time has been reached, or after cancel() sets -1;
        // STOP_TIME_NONE never counts.
        return STOP_TIME_NONE != stopTimeInFuture && 0 >= stopTimeInFuture - SystemClock.elapsedRealtime()
    }

    private fun setStopTimeInFuture(stopTime: Long) {
        // A countdown created with STOP_TIME_NONE keeps that sentinel, whatever value is passed
        // in.
        stopTimeInFuture = if (millisInFuture == STOP_TIME_NONE) STOP_TIME_NONE else stopTime
    }

    fun onStart() {
        // 回到前台，恢复记录的结束时间点
        val currentTime = System.currentTimeMillis()
        if (isTiming()) {
            // The saved end time is absolute on a clock that kept running, so it is restored as is.
            setStopTimeInFuture(
                exitPageRemindTime
            )
            exitPageTime = NOT_SET
        }
    }

    fun onStop() {
        // 退出到后台记录一下当前时间
        if (!isTiming()) {
            // Only the first onStop records a mark; later calls keep it until onStart clears it.
            exitPageTime = System.currentTimeMillis()
            exitPageRemindTime = stopTimeInFuture
        }
    }

    fun start(): CountDown {
        isDestroyed = false
        this.countDownListener?.onStart(this.name)
        setStopTimeInFuture(SystemClock.elapsedRealtime() + millisInFuture)
        // The first tick comes one interval after start, not immediately.
        getTimeHandler().sendEmptyMessageDelayed(MSG_TICK, countdownInterval)
        return this
    }

    /**
     *  返回本界面时使用
     **/
    fun reenterPage(): CountDown {
        // A pending tick means it is already running, so it is not restarted.
        return if (getTimeHandler().hasMessages(MSG_TICK)) {
            this
        } else {
            this.start()
        }
    }

    /** True when no tick is pending: never started, finished or cancelled. */
    fun isFinished(): Boolean = !getTimeHandler().hasMessages(MSG_TICK)

    fun cancel() {
        this.countDownListener?.onCancel(this.name)
        isDestroyed = true
        setStopTimeInFuture(-1)
        getTimeHandler().removeMessages(MSG_TICK)
        CountDownManager.instance.remove(this) // 取消时直接从 CountDownManager 移除
    }

    private class TimeHandler(countDown: CountDown) : Handler() {
        val countDownRef: WeakReference<CountDown>
        val isCountDownAlive: Boolean

        init {
            countDownRef = WeakReference(countDown)
            isCountDownAlive = countDownRef.get() != null
        }

        override fun handleMessage(msg: Message) {
            // A cleared reference drops the tick without rescheduling.
            val countDown = countDownRef.get() ?: return
            // Locks on the class, so ticks of all instances run one at a time.
            synchronized(CountDown::class.java) {
                if (countDown.isDestroyed) {
                    // 被删除之后，还可能有消息在队列中，但是已经不需要处理了
                    return
                }
                // A countdown with no end time ticks once here and does not reschedule.
                if (countDown.stopTimeInFuture == STOP_TIME_NONE) {
                    // 非定时任务，回调 STOP_TIME_NONE
                    countDown.countDownListener?.onTick(countDown.name, STOP_TIME_NONE)
                } else {
                    val millisLeft: Long = countDown.stopTimeInFuture - SystemClock.elapsedRealtime()
                    // Finishing does not reschedule, so ticking stops here.
                    if (millisLeft <= 0) {
                        countDown.countDownListener?.onFinish(countDown.name)
                    } else {
                        val lastTickStart: Long = SystemClock.elapsedRealtime()
                        countDown.countDownListener?.onTick(countDown.name, millisLeft)

                        // take into account user's onTick taking time to execute
                        val lastTickDuration: Long = SystemClock.elapsedRealtime() - lastTickStart

                        var actualDelay: Long
                        // Example: 300 ms left, interval 1000 and onTick taking 50 ms gives a 250
                        // ms wait.
                        if (millisLeft < countDown.countdownInterval) {
                            // less than one interval left: delay until done
                            actualDelay = millisLeft - lastTickDuration
                            if (actualDelay < 0) actualDelay = 0
                        } else {
                            // Example: interval 1000 and onTick taking 2300 ms gives -1300, raised
                            // to 700 so ticks stay on the interval grid.
                            actualDelay = countDown.countdownInterval - lastTickDuration
                            // special case: user's onTick took more than interval to
                            // complete, skip to next interval
                            while (actualDelay < 0) actualDelay += countDown.countdownInterval
                        }
                        sendMessageDelayed(obtainMessage(MSG_TICK), actualDelay)
                    }
                }
            }
        }
    }
}
