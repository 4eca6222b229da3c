/*
 * Routes logging to android.util.Log behind one enabled switch, and otherwise returns 0 without
 * logging. One-argument calls tag themselves with the caller's file and line. It also clears or
 * dumps logcat by running the logcat command, and appends request records to a file in the app
 * files directory.
 */
package app.util

import com.norbeza.lib.ZWApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * app debug日志级别
 */
object AppLog {
    /** Java callers reach the object as AppLog.instance. */
    @JvmField
    val instance: AppLog = this

    /**
     * When false, every level method and recordRequest do nothing. Logcat clearing and dumping
     * ignore this switch.
     */
    var enabled = false
    /**
     * Returned by callerLocation while logging is off.
     */
    var defaultTag = "zhoumo"

    @JvmStatic
    fun clearLogcat() {
        debug("clear logcat")
        // "-c" clears the logcat buffer. The process is started but not waited for.
        val cmds = arrayOf("logcat", "-c")
        try {
            (Runtime.getRuntime().exec(cmds))
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * Writes "logcat -d" output to zhoumo.log in the files directory, replacing any earlier dump.
     * Returns true on success and false on an IOException.
     */
    @JvmStatic
    fun dumpLogcat(): Boolean {

        val cmds = arrayOf("logcat", "-d")
        try {
            val process = Runtime.getRuntime().exec(cmds)
            val file = StorageUtils.getFilesDir(ZWApp.getApp())
            val logpath = file.absolutePath + File.separator + "zhoumo.log"
            val logFile = File(logpath)
            if (logFile.exists()) {
                logFile.delete()
            }
            // Both streams are closed even if copying fails.
            process.inputStream.use { `in` ->
                FileOutputStream(logFile).use { out -> `in`.copyTo(out) }
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Appends one line per request: a timestamp, the method, and the params as {k:v;...}. For
     * example, {a=1,b=2} gives {a:1;b:2;}, and null or empty params give {}.
     */
    @JvmStatic
    fun recordRequest(method: String, params: Map<*, *>?) {
        if (!enabled) {
            return
        }
        try {
            val file = StorageUtils.getFilesDir(ZWApp.getApp())
            val logpath = file.absolutePath + File.separator + "zhoumo_request.log"
            val logFile = File(logpath)
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // The file is created on the caller's thread, while formatting and appending run in a
            // coroutine.
            GlobalScope.launch {
                try {
                    var paramsJson = "{"
                    if (!params.isNullOrEmpty()) {
                        for ((k, v) in params) {
                            paramsJson += "$k:"
                            paramsJson += "$v;"
                        }
                    }
                    paramsJson += "}"
                    // A fresh formatter per write keeps SimpleDateFormat, which is not
                    // thread-safe, from being shared between coroutines.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    logFile.appendText(dateFormat.format(System.currentTimeMillis()) + "::"
                            + method + ", params::" + paramsJson + "\n")
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Joins every frame of the current thread, outermost first, as "/File:line" segments. A frame
     * with no file name yields "null".
     */
    val callStackString: String
        get() {
            val stackTraceElements = Thread.currentThread().stackTrace
            var stack = ""
            for (i in stackTraceElements.indices.reversed()) {
                val traceElement = stackTraceElements[i]
                val filename = traceElement.fileName
                stack += "/" + filename + ":" + traceElement.lineNumber
            }
            return stack
        }

    val callerLocation: String
        get() {
            if (enabled) {
                val stackTraceElements = Thread.currentThread().stackTrace
                // Index 4 is a fixed depth counted from the stack read. The frame it picks
                // therefore shifts with each wrapper call between the logging code and this
                // getter.
                val traceElement = stackTraceElements[4]
                return "/" + traceElement.fileName + ":" + traceElement.lineNumber
            }
            return defaultTag
        }

    @JvmStatic
    fun logException(msg: String?, t: Throwable): Int {
        if (enabled) {
            // Concatenating with "" turns a null message into the text "null".
            return android.util.Log.e(callerLocation, msg + "", t)
        }
        return 0
    }

    @JvmStatic
    fun debug(msg: String?): Int {
        // The tag is computed before the enabled check.
        return debug(callerLocation, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.d(tag, msg + "")
        }
        return 0
    }

    @JvmStatic
    fun error(msg: String?): Int {
        return error(callerLocation, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.e(tag, msg + "")
        }
        return 0
    }

    @JvmStatic
    fun info(msg: String?): Int {
        return info(callerLocation, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.i(tag, msg + "")
        }
        return 0
    }

    @JvmStatic
    fun verbose(msg: String?): Int {
        return verbose(callerLocation, msg)
    }

    @JvmStatic
    fun verbose(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.v(tag, msg + "")
        }
        return 0
    }

    @JvmStatic
    fun warn(msg: String?): Int {
        return warn(callerLocation, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.w(tag, msg + "")
        }
        return 0
    }

    /**
     * Short aliases. Each adds one call frame before callerLocation reads the stack.
     */
    @JvmStatic
    fun d(msg: String?): Int = debug(msg)

    @JvmStatic
    fun e(msg: String?): Int = error(msg)

    @JvmStatic
    fun log(msg: String?): Int = debug(msg)

    @JvmStatic
    fun log(tag: String, msg: String?): Int = debug(tag, msg)
}
