/*
 * Shares one AutoCloseable among users and closes it only when the count drops below zero.
 */
package com.talvetra.camerax.media.input

class RefCountedAutoCloseable<T : AutoCloseable>(private var mObject: T?) : AutoCloseable {

    /**
     * Example: new (0), andRetain (1), close (0), close (-1) closes the object. A negative count
     * means closed; after that andRetain and get return null and close does nothing.
     */
    private var mRefCount: Long = 0

    init {
        if (mObject == null) throw NullPointerException()
    }

    val andRetain: T?
        @Synchronized get() {
            if (mRefCount < 0) {
                return null
            }
            mRefCount++
            return mObject
        }

    @Synchronized
    fun get(): T? {
        return mObject
    }

    @Synchronized
    override fun close() {
        if (mRefCount >= 0) {
            mRefCount--
            if (mRefCount < 0) {
                // A failing close is rethrown as RuntimeException, and finally still clears the
                // reference.
                try {
                    mObject!!.close()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                } finally {
                    mObject = null
                }
            }
        }
    }
}
