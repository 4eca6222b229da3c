package app.countdown

/**
 * Holds the countdowns that go on running after their screen has gone (CountDown.onDestroy(true)),
 * until they are cancelled.
 */
class CountDownManager private constructor() {
    private val countDowns = mutableListOf<CountDown>()

    @Synchronized
    fun add(countDown: CountDown) {
        if (!countDowns.contains(countDown)) countDowns.add(countDown)
    }

    @Synchronized
    fun remove(countDown: CountDown) {
        countDowns.remove(countDown)
    }

    companion object {
        val instance = CountDownManager()
    }
}
