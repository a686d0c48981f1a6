/*
 * Lets several callers share one SQLiteDatabase by counting opens: the first get opens it through
 * the helper held in the companion, and the close that brings the count back to zero closes it.
 * getInstance keeps only the first helper it receives, and resetHelper replaces both the singleton
 * and that helper. Each get must be matched by one closeDatabase.
 */
package com.talvetra.camerax.foundation.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.atomic.AtomicInteger

class AtomicManager private constructor() {

    /**
     * Counts gets not yet matched by a close. For example, get, get, close, close opens on the
     * first call and closes on the last.
     */
    private var mOpenCounter = AtomicInteger()

    private var mDataBase: SQLiteDatabase?

    init {
        mDataBase = null
    }

    @Synchronized
    fun getWritableDatabase(): SQLiteDatabase? {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDataBase = mDatabaseHelper?.getWritableDatabase()
        }
        return mDataBase
    }

    @Synchronized
    fun getReadableDatabase(): SQLiteDatabase? {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDataBase = mDatabaseHelper?.getReadableDatabase()
        }
        return mDataBase
    }

    @Synchronized
    fun closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDataBase?.close()
        }
    }

    @Synchronized
    fun resetHelper(helper: SQLiteOpenHelper) {
        initializeInstance(helper)
    }

    companion object {

        private var instance: AtomicManager? = null
        /**
         * Kept in the companion, so every instance, including one obtained before resetHelper,
         * opens through the most recently set helper.
         */
        private var mDatabaseHelper: SQLiteOpenHelper? = null

        private fun initializeInstance(helper: SQLiteOpenHelper) {
            instance = AtomicManager()
            mDatabaseHelper = helper
        }

        /**
         * The helper argument is used only when no instance exists yet.
         */
        fun getInstance(helper: SQLiteOpenHelper): AtomicManager {
            if (instance == null) {
                synchronized(AtomicManager::class) {
                    if (instance == null) {
                        initializeInstance(helper)
                    }
                }
            }
            return instance!!
        }
    }
}
