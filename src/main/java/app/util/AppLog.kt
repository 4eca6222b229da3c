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
    var enabled = false
    var defaultTag = "zhoumo"

    fun clearLogcat() {
        debug("clear logcat")
        val cmds = arrayOf("logcat", "-c")
        try {
            (Runtime.getRuntime().exec(cmds))
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    fun dumpLogcat(): Boolean {

        val cmds = arrayOf("logcat", "-d")
        try {
            val process = Runtime.getRuntime().exec(cmds)
            val file = FileUtil.getDiskFileDir(ZWApp.getApp())
            val logpath = file.absolutePath + File.separator + "zhoumo.log"
            val logFile = File(logpath)
            if (logFile.exists()) {
                logFile.delete()
            }
            process.inputStream.use { `in` ->
                FileOutputStream(logFile).use { out -> `in`.copyTo(out) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    fun recordRequest(method: String, params: Map<*, *>?) {
        if (!enabled) {
            return
        }
        try {
            val file = FileUtil.getDiskFileDir(ZWApp.getApp())
            val logpath = file.absolutePath + File.separator + "zhoumo_request.log"
            val logFile = File(logpath)
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            GlobalScope.launch {
                try {
                    var paramsJson = "{"
                    if (!params.isNullOrEmpty()) {
                        for ((k, v) in params) {
                            paramsJson += "$k:"
                            paramsJson += "$v;"
                        }
                        paramsJson += "}"
                    }
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    logFile.appendText(dateFormat.format(System.currentTimeMillis()) + "::"
                            + method + ", params::" + paramsJson)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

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
                val traceElement = stackTraceElements[4]
                return "/" + traceElement.fileName + ":" + traceElement.lineNumber
            }
            return defaultTag
        }

    fun logException(msg: String?, t: Throwable): Int {
        if (enabled) {
            return android.util.Log.e(callerLocation, msg + "", t)
        }
        return 0
    }

    fun debug(msg: String?): Int {
        return debug(callerLocation, msg)
    }

    fun debug(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.d(tag, msg + "")
        }
        return 0
    }

    fun error(msg: String?): Int {
        return error(callerLocation, msg)
    }

    fun error(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.e(tag, msg + "")
        }
        return 0
    }

    fun info(msg: String?): Int {
        return info(callerLocation, msg)
    }

    fun info(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.i(tag, msg + "")
        }
        return 0
    }

    fun verbose(msg: String?): Int {
        return verbose(callerLocation, msg)
    }

    fun verbose(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.v(tag, msg + "")
        }
        return 0
    }

    fun warn(msg: String?): Int {
        return warn(callerLocation, msg)
    }

    fun warn(tag: String, msg: String?): Int {
        if (enabled) {
            return android.util.Log.w(tag, msg + "")
        }
        return 0
    }
}
