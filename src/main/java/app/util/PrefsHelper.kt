package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.norbeza.lib.ZWApp

/**
 * SharedPreferences存储类，javaHelper请使用getInstance()
 *
 * @param context               Context
 * @param prefsName             File name
 */
class PrefsHelper private constructor(private val context: Context?, private val prefsName: String) {

    /**
     * Looked up again on every access. If there is no context or an OutOfMemoryError occurs, this
     * is null, so every getter returns its default and every put or remove does nothing.
     */
    private val preferences: SharedPreferences?
        get() = context?.let {
                try {
                    it.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                } catch (e: OutOfMemoryError) {
                    null
                }
            }

    fun getStringWithDefault(key: String, defValue: String): String {
        return preferences?.getString(key, defValue) ?: defValue
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getString(key: String): String {
        return preferences?.getString(key, "") ?: ""
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getString2(key: String): String {
        return preferences?.getString(key, "") ?: ""
    }

    @SuppressLint("ApplySharedPref")
    fun remove(key: String) {
        preferences?.edit()?.apply {
            remove(key)
            // apply() updates memory at once and writes to disk asynchronously, so a read right
            // after sees the new value.
            apply()
        }
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getBoolean(key: String): Boolean {
        return preferences?.getBoolean(key, false) ?: false
    }

    /**
     * 获取保存的数据
     *
     * @param key       Key
     * @param defValue      Default value
     * @return Saved data
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences?.getBoolean(key, defValue) ?: defValue
    }

    /**
     * 保存数据
     *
     * @param key       Key
     * @param value      Value
     */
    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.apply {
            putBoolean(key, value)
            apply()
        }
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @param defValue Default value
     * @return Saved data
     */
    fun getStringOrDefault(key: String, defValue: String): String {
        return preferences?.getString(key, defValue) ?: defValue
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getInt(key: String): Int {
        // A missing key and a stored 0 both read as 0.
        return preferences?.getInt(key, 0) ?: 0
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @param defValue Default value
     * @return Saved data
     */
    fun getInt(key: String, defValue: Int): Int {
        return preferences?.getInt(key, defValue) ?: defValue
    }

    /**
     * 保存数据
     *
     * @param key       Key
     * @param value      Value
     */
    fun putInt(key: String, value: Int) {
        preferences?.edit()?.apply {
            putInt(key, value)
            apply()
        }
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getLong(key: String): Long {
        return preferences?.getLong(key, 0L) ?: 0L
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @param default  Default value
     * @return Saved data
     */
    fun getLong(key: String, default: Long): Long {
        return preferences?.getLong(key, default) ?: default
    }

    /**
     * 保存数据
     *
     * @param key       Key
     * @param value      Value
     */
    fun putLong(key: String, value: Long) {
        preferences?.edit()?.apply {
            putLong(key, value)
            apply()
        }
    }

    /**
     * 获取保存的数据
     *
     * @param key      Key
     * @return Saved data
     */
    fun getStringSet(key: String): Set<String> {
        // A new empty set is returned when the key is missing or the preferences are unavailable.
        return preferences?.getStringSet(key, HashSet()) ?: HashSet()
    }

    /**
     * 保存数据
     *
     * @param key      Key
     * @param value Value
     */
    fun putStringSet(key: String, value: Set<String>) {
        preferences?.edit()?.apply {
            putStringSet(key, value)
            apply()
        }
    }

    /**
     * 保存数据
     *
     * @param key      Key
     * @param value Value added to the set
     */
    fun addToSet(key: String, value: String) {
        preferences?.let { pre ->
            pre.edit()?.apply {
                // 复制一份，不能直接修改getStringSet返回的集合
                val set = HashSet<String>(pre.getStringSet(key, HashSet()) ?: HashSet<String>())
                // Adding a string already in the set leaves it unchanged, but it is still written
                // back.
                set.add(value)
                putStringSet(key, set)
                apply()
            }
        }
    }

    /**
     * 获取保存的数据
     *
     * @param key           Key
     * @param defValue      Default value
     * @return Saved data
     */
    fun getStringSet(key: String, defValue: Set<String>): Set<String> {
        return preferences?.getStringSet(key, defValue) ?: defValue
    }

    /**
     * 保存数据
     *
     * @param key       Key
     * @param value      Value
     */
    fun putString(key: String, value: String?) {
        preferences?.edit()?.apply {
            // A null value removes the key, so later reads give their default.
            putString(key, value)
            apply()
        }
    }

    /**
     * 保存数据
     *
     * @param key       Key
     * @param value      Value
     */
    fun putStringCopy(key: String, value: String?) {
        preferences?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    companion object {
        /**
         * 单例
         */
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: PrefsHelper? = null

        const val KEY_DEVICE_ID = "device_id"

        // 默认的名称preferences
        private const val DEFAULT_NAME ="persistent_data"

        /**
         * 创建一个解析数据的工具
         *
         * @param name                  File name
         * @param context               Context
         */
        fun getInstance(name: String = DEFAULT_NAME, context: Context = ZWApp.getApp()) : PrefsHelper {
            // Double-checked locking on the @Volatile field: only the first call creates the
            // instance, and its name and context are kept. Later calls get that same instance
            // whatever name they pass.
            if (instance == null) {
                synchronized(PrefsHelper::class.java) {
                    if (instance == null) {
                        // Keeps the application context so the static instance does not hold an
                        // Activity; falls back to the given context if that is null.
                        instance = PrefsHelper(context.applicationContext ?: context, name)
                    }
                }
            }
            // Never null here, because the field is set inside the lock above before anyone
            // returns.
            return instance!!
        }

    }
}
