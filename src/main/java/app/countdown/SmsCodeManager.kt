package app.countdown

/**
 * The SMS-code countdowns, one per key (the mobile number): a screen that registers a key whose
 * countdown still runs gets that countdown back, now calling the new listener.
 */
class SmsCodeManager private constructor() {
    private val countDowns = HashMap<String, CountDown>()

    @Synchronized
    fun register(key: String, listener: CountDownListener, millisInFuture: Long, countdownInterval: Long): CountDown {
        val running = countDowns[key]
        if (running != null) {
            running.countDownListener = listener
            return running
        }
        val countDown = CountDown(key, listener, millisInFuture, countdownInterval)
        countDowns[key] = countDown
        return countDown
    }

    companion object {
        val instance = SmsCodeManager()
    }
}
