/*
 * Process-wide entry point that builds a CXSQLiteHelper with the context from DeviceInfo,
 * registers itself as that helper's upgrade listener, and forwards get and close calls to the
 * AtomicManager singleton. When an upgrade finishes, it builds a fresh helper and hands it to
 * AtomicManager.
 */
package com.talvetra.camerax.foundation.db

import android.database.sqlite.SQLiteDatabase
import com.talvetra.foundation.device.DeviceInfo

class AtomicMapManager private constructor() : IDataBaseUpdateCompleteListener {

    private var mSqlHelper: CXSQLiteHelper? = null

    private var mManager: AtomicManager? = null

    override fun onUpdateComplete() {
        resetHelper()
    }

    init {
        mSqlHelper = CXSQLiteHelper(DeviceInfo.getContext(), this)
        mManager = AtomicManager.getInstance(mSqlHelper!!)
    }

    @Synchronized
    fun getWritableDatabase(): SQLiteDatabase? {
        return mManager!!.getWritableDatabase()
    }

    @Synchronized
    fun getReadableDatabase(): SQLiteDatabase? {
        return mManager!!.getReadableDatabase()
    }

    @Synchronized
    fun closeDatabase() {
        mManager!!.closeDatabase()
    }

    @Synchronized
    fun resetHelper() {
        mSqlHelper = CXSQLiteHelper(DeviceInfo.getContext(), this)
        // The new helper replaces the one in AtomicManager's companion, which mManager reads at
        // its next first open.
        mManager!!.resetHelper(mSqlHelper!!)
    }

    companion object {

        private var instance: AtomicMapManager? = null

        fun getInstance(): AtomicMapManager {
            if (instance == null) {
                synchronized(AtomicMapManager::class) {
                    if (instance == null) {
                        instance = AtomicMapManager()
                    }
                }
            }
            return instance!!
        }
    }
}
