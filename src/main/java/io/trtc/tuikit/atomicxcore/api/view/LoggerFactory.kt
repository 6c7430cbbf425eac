package io.trtc.tuikit.atomicxcore.api.view

import android.util.Log

object LoggerFactory {
    /**
     * dataReporter names the module the logger reports for; the lines are tagged with name.
     */
    fun create(name: String, dataReporter: String): Logger = Logger(name, dataReporter)
}

class Logger(val name: String, val dataReporter: String) {
    /**
     * Level 0 logs as info, 1 as warning, 2 as error.
     */
    fun log(level: Int, message: String) {
        when (level) {
            1 -> Log.w(name, message)
            2 -> Log.e(name, message)
            else -> Log.i(name, message)
        }
    }
}
