package app.countdown

/**
 * onTick and onFinish are called while the lock on the CountDown class is held.
 */
interface CountDownListener {
    /**
     * Callback fired on regular interval.
     * @param name countdown 标识
     * @param millisUntilFinished 剩余时间，非定时任务会传进 STOP_TIME_NONE 为 -1123
     */
    fun onTick(name: String, millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    fun onFinish(name: String)

    fun onCancel(name: String)

    fun onStart(name: String)
}
