package com.talvetra.camerax.media.utils

import android.app.ActivityManager
import android.content.Context

/**
 * Rates the device's graphics as 1 (high), 2 (medium) or 3 (low) from its processor count and
 * memory, keeps the rating in preferences and tells the listener when a new rating differs from
 * the kept one.
 */
class GpuBenmarkUtils(private val context: Context) {

    private var listener: ((Int) -> Unit)? = null

    fun setGpuBenmarkChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * The kept rating, or a new one when there is none or force is set.
     */
    fun getGpuBenmark(force: Boolean): Int {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val kept = preferences.getInt(KEY_LEVEL, 0)
        if (kept != 0 && !force) {
            return kept
        }
        val level = measure()
        preferences.edit().putInt(KEY_LEVEL, level).apply()
        if (kept != 0 && kept != level) {
            listener?.invoke(level)
        }
        return level
    }

    private fun measure(): Int {
        val cores = Runtime.getRuntime().availableProcessors()
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memory)
        val gigabytes = memory.totalMem / (1024L * 1024L * 1024L)
        return when {
            cores >= 8 && gigabytes >= 4 -> 1
            cores >= 4 && gigabytes >= 2 -> 2
            else -> 3
        }
    }

    companion object {
        private const val PREFERENCES = "gpu_benchmark"
        private const val KEY_LEVEL = "gpu_level"
    }
}
