package app.countdown

/**
 * Holds the countdowns that go on running after their screen has gone (CountDown.onDestroy(true)),
 * until they are cancelled.
 */
class CountDownManager private constructor() {
    private val countDowns = mutableListOf<CountDown>()
    private val groups = HashMap<String, MutableList<CountDown>>()

    /** The countdown named [name] kept under [group] (e.g. "order_create" and a phone number). */
    @Synchronized
    fun get(group: String, name: String): CountDown? = groups[group]?.firstOrNull { it.name == name }

    /** Keeps [countDown] under [group]; one of the same name there is replaced. */
    @Synchronized
    fun put(group: String, countDown: CountDown) {
        val list = groups.getOrPut(group) { mutableListOf() }
        list.removeAll { it.name == countDown.name }
        list.add(countDown)
    }

    @Synchronized
    fun add(countDown: CountDown) {
        if (!countDowns.contains(countDown)) countDowns.add(countDown)
    }

    @Synchronized
    fun remove(countDown: CountDown) {
        countDowns.remove(countDown)
    }

    companion object {
        @JvmStatic
        val instance = CountDownManager()
    }
}
