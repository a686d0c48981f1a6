/*
 * Owns the app's single SQLiteOpenHelper and runs database work through execute, which opens the
 * database lazily on first use. A call made with a transaction takes the PLock lock, wraps the
 * work in a SQLite transaction, and releases both in a finally block. Calls made without a
 * transaction take neither. Tables are not created here; DbTableHelper creates them on demand.
 */
package com.component.localwork;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.component.util.UiUtils;

import java.util.concurrent.Semaphore;

import me.pqpo.plocklib.PLock;

public class LocalDB {


    private static final String TAG = "LocalDB";
    private static DBHelper dbHelper;


    /**
     * Synchronized so that concurrent first calls create only one DBHelper; get() opens the
     * writable database at once.
     */
    private static synchronized void open() {
        if (dbHelper == null) {
            dbHelper = new DBHelper();
            get();
        }
    }

    private static SQLiteDatabase get() {
        return dbHelper.getWritableDatabase();
    }

    private static PLock pLock;
    private static Semaphore semaphore;


    static {
        semaphore = new Semaphore(1);
        pLock = PLock.getDefault();
    }

    /**
     * A null dbPerform returns before the database is opened.
     */
    public static void execute(DBPerform dbPerform, boolean transaction) {
        if (dbPerform == null) {
            return;
        }
        if (transaction) {
            try {
                // A failure to lock is only printed, so the work still runs without the lock.
                pLock.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        open();
        if (transaction) {
            Log.e(TAG, "beginTransaction: " );
            get().beginTransaction();
        }
        try {
            dbPerform.perform(get());
            // The transaction is marked successful only if perform returns normally; if perform
            // throws, endTransaction rolls it back.
            if (transaction) {
                get().setTransactionSuccessful();
            }
        } finally {
            // Ending the transaction and unlocking run in finally, so an exception in perform
            // still releases the lock.
            if (transaction) {
                get().endTransaction();
                pLock.unlock();
                Log.e(TAG, "endinTransaction: " );
            }
        }
    }


    public static void execute(DBPerform dbPerform) {
        execute(dbPerform, false);
    }

    private static void close() {
        if (dbHelper == null) {
            return;
        }
        get().close();
    }

    /**
     * Receives the open writable database; all SQL work for one execute call happens inside
     * perform.
     */
    interface DBPerform {
        void perform(SQLiteDatabase database);
    }

    /**
     * Version 1 with empty onCreate and onUpgrade, because table creation and column additions are
     * handled per bean by DbTableHelper.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        private static final String NAME = "momomeet.db";

        private static final int DEFAULT_VERSION = 1;

        public DBHelper() {
            super(UiUtils.getContext(), NAME, null, DEFAULT_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
