package com.talvetra.camerax.foundation.performance

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import java.util.concurrent.ConcurrentHashMap

/**
 * A single shared instance, created eagerly. Its background thread starts on construction and is
 * never quit.
 */
class LogMonitor private constructor() {

    private val mLogThread: HandlerThread = HandlerThread("log", Process.THREAD_PRIORITY_BACKGROUND)
        .apply { start() }
    var blockTime = 0L
    private val mIoHandler: Handler = Handler(mLogThread.looper)
    var countMap: ConcurrentHashMap<Int, Int> = ConcurrentHashMap()
    var logMap: ConcurrentHashMap<Int, String> = ConcurrentHashMap()
    private var mRunning = false


    private val mLogRunnable = object : Runnable {
        override fun run() {
            log()
        }
    }

    /**
     * The first sample is taken TIME_BLOCK ms (200) after the start. Each sample then schedules
     * the next one every TIME_INTERVAL ms (52).
     */
    fun startMonitor() {
        blockTime = System.currentTimeMillis()
        synchronized(this) { mRunning = true }
        mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK)
    }

    /**
     * removeCallbacks drops every pending post of mLogRunnable, so sampling stops even if
     * startMonitor ran more than once.
     */
    fun removeMonitor() {
        synchronized(this) {
            mRunning = false
            mIoHandler.removeCallbacks(mLogRunnable)
        }
        printLog()
        countMap.clear()
        logMap.clear()
        blockTime = 0L
    }

    /**
     * Samples the main thread's stack from the log thread. It counts hits per key and keeps the
     * first text seen for each key.
     */
    private fun log() {
        val sb = StringBuilder()
        val st = Looper.getMainLooper().thread.stackTrace
        for (traceElm in st) {
            sb.append(traceElm.toString() + "\n")
        }
        val key = sb.hashCode()

        var count = if (countMap.containsKey(key))
            countMap.getValue(key) + 1
        else 1

        countMap[key] = count

        if (!logMap.containsKey(key)) {
            logMap[key] = sb.toString()
        }

        synchronized(this) {
            if (mRunning) mIoHandler.postDelayed(mLogRunnable, TIME_INTERVAL)
        }
    }

    fun printLog() {
    }

    companion object {
        private const val TIME_BLOCK: Long = 200
        private const val TIME_INTERVAL: Long = 52
        val instance: LogMonitor = LogMonitor()
    }

}
