/*
 * Builds and migrates the app's SQLite schema by reflection. Each bean class gives a table, named
 * by @DbTable2 or else by the class's simple name, and each @Display2 field gives a column.
 * onCreate creates all five tables and onDowngrade drops and recreates them. onUpgrade runs inside
 * a transaction: from version 10 or below it rebuilds every table; otherwise it creates missing
 * tables and rebuilds existing ones by copying rows to a temp table, recreating the table and
 * copying the rows back by column name. After the transaction ends, it notifies the listener.
 */
package com.talvetra.camerax.foundation.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.db.PhonePhotoBean
import com.talvetra.camerax.gui.db.UserBean
import com.talvetra.camerax.gui.db.UserFaceInfoBean
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.SqlType
import com.talvetra.mdlog.MDLog
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID

class CXSQLiteHelper(context: Context, listener: IDataBaseUpdateCompleteListener) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    /**
     * Holds the declared fields of the class processed last; createTable and moveData each
     * reassign it before iterating.
     */
    private var fields: Array<Field>? = null

    private var mListener: IDataBaseUpdateCompleteListener? = null

    init {
        mListener = listener
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // 创建所有数据库表
        createTable(db)
    }

    // 创建所有数据库表
    private fun createTable(db: SQLiteDatabase?) {
        createTable(db, UserFaceInfoBean::class.java)
        createTable(db, UserBean::class.java)
        createTable(db, FaceConfigBean::class.java)
        createTable(db, PhonePhotoBean::class.java)
        createTable(db, DokiFaceBean::class.java)
    }

    // 删除所有数据表
    private fun deleteTable(db: SQLiteDatabase?) {
        deleteTable(db, UserFaceInfoBean::class.java)
        deleteTable(db, UserBean::class.java)
        deleteTable(db, FaceConfigBean::class.java)
        deleteTable(db, PhonePhotoBean::class.java)
        deleteTable(db, DokiFaceBean::class.java)
    }

    /**
     * Resolves the name the same way as getTableName but skips its empty-name check. "drop ... if
     * exists" leaves a missing table without error.
     */
    private fun deleteTable(db: SQLiteDatabase?, clazz: Class<*>) {
        val dbTable = clazz.getAnnotation(DbTable2::class.java)
        val tableName = if (dbTable == null) {
            clazz.simpleName
        } else {
            if (TextUtils.isEmpty(dbTable.name)) {
                clazz.simpleName
            } else {
                dbTable.name
            }
        }
        val tableCreateSql = String.format("drop Table if exists %s", tableName)
        MDLog.i(LogTag.Debuggle.SQLITE_LOG, "tableCreateSql === " + tableCreateSql)
        db?.execSQL(tableCreateSql)
    }


    /**
     * Each column is the field name (when display.name is "auto") or display.name, then the type's
     * value, then PRIMARY KEY when lazy is set and not null when cached is set.
     */
    private fun createTable(db: SQLiteDatabase?, clazz: Class<*>) {
        val result = StringBuilder()
        val tableName = getTableName(clazz)

        fields = clazz.declaredFields
        for (field in fields as Array<Field>) {
            val display = field.getAnnotation(Display2::class.java)
            if (display != null) {
                val columnInfo = join(
                    arrayOf(
                        if ("auto" == display.name)
                            field.name
                        else
                            display.name,
                        display.displayType.value,
                        if (display.lazy) "PRIMARY KEY" else "",
                        if (display.cached) "not null" else ""
                    ), " "
                )
                result.append(columnInfo).append(",\n")
            }
        }
        // Removes the trailing ",\n" of the last column. If the class has no @Display2 field, the
        // builder is empty and this delete throws.
        result.delete(result.length - 2, result.length)
        val resultString = result.toString()
        // Any column text containing PRIMARY KEY suppresses the extra autoincrement _id column.
        val addPrimaryKey = if (!resultString.contains("PRIMARY KEY")) {
            " _id INTEGER primary key autoincrement, "
        } else {
            ""
        }
        // For example, one field id with name "auto", a type value of TEXT and lazy set gives
        // "create Table if not exists  T (\n id TEXT PRIMARY KEY\n)" when the table name is T.
        val tableCreateSql = String.format("create Table if not exists  %s (\n%s\n)", tableName, addPrimaryKey + result)
        MDLog.i(LogTag.Debuggle.SQLITE_LOG, "tableCreateSql === $tableCreateSql")
        db?.execSQL(tableCreateSql)
    }

    /**
     * Puts the separator before each non-empty arg, the first included, and drops empty args. So
     * ["a","","b"] with " " gives " a b", and the empty PRIMARY KEY or not null flags leave no
     * double spaces.
     */
    private fun join(args: Array<String>, separator: String): String {
        val builder = StringBuilder()
        for (arg in args) {
            if (!TextUtils.isEmpty(arg)) {
                builder.append(separator)
            }
            builder.append(arg)
        }

        return builder.toString()
    }

    /**
     * Every table is dropped, so a downgrade discards all stored rows.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        deleteTable(db)
        createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // All table changes commit together when endTransaction runs after
        // setTransactionSuccessful.
        db?.beginTransaction()
        upgradeTable(db, oldVersion, newVersion)
        db?.setTransactionSuccessful()
        db?.endTransaction()
        // The listener runs after the commit, while SQLiteOpenHelper is still opening the
        // database.
        mListener?.onUpdateComplete()
    }

    private fun upgradeTable(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (newVersion <= oldVersion) {
            return
        }
        when {
            // From version 10 or below, all rows are lost, because every table is dropped and
            // created empty.
            oldVersion <= 10 -> {
                // 旧版本小于等于10时直接删除所有表然后重新创建
                deleteTable(db)
                createTable(db)
            }
            else -> {
                // When no UserFaceInfoBean table exists, it is created and filled from UserBean
                // rows by matching column names. This happens before UserBean itself is rebuilt
                // below.
                if (!isTableExist(getTableName(UserFaceInfoBean::class.java), db)) {
                    createTable(db, UserFaceInfoBean::class.java)
                    upgradeTable(db, UserBean::class.java, UserFaceInfoBean::class.java)
                } else {
                    updateTable(db, UserFaceInfoBean::class.java)
                }
                //添加手机相册bean
                if (!isTableExist(getTableName(PhonePhotoBean::class.java), db)) {
                    createTable(db, PhonePhotoBean::class.java)
                } else {
                    updateTable(db, PhonePhotoBean::class.java)
                }

                //添加doki图片bean
                if (!isTableExist(getTableName(DokiFaceBean::class.java), db)) {
                    createTable(db, DokiFaceBean::class.java)
                } else {
                    updateTable(db, DokiFaceBean::class.java)
                }

                // UserBean is rebuilt only after its rows were read for the migration above.
                updateTable(db, UserBean::class.java)

                /**
                 * 当oldVersion小于等于24的时候，删除FaceConfigBean表然后重新创建
                 */
                if (oldVersion <= 24) {
                    // For old versions 11 through 24, FaceConfigBean rows are discarded rather
                    // than carried over.
                    deleteTable(db, FaceConfigBean::class.java)
                    createTable(db, FaceConfigBean::class.java)
                } else {
                    updateTable(db, FaceConfigBean::class.java)
                }
            }
        }
    }

    /**
     * 将oldClass对应表的数据按列名迁移到newClass对应的表中
     */
    private fun upgradeTable(
        db: SQLiteDatabase?,
        oldClass: Class<*>,
        newClass: Class<*>
    ) {
        // Reads every old row as column-name-to-string maps, with the json column left out.
        val data = getDataFromTable(getTableName(oldClass), db)

        /**
         * 将@Display2的对象表数据插入到数据库表中
         * 1、获取表名
         * 2、获取对象属性集合
         */
        val tableName = getTableName(newClass)
        val newFields = newClass.declaredFields

        /**
         * 3、迁移数据
         */
        if (newFields != null) {
            for (cursor in data) {
                val values = ContentValues()

                /**
                 * 获取字段的注解属性值
                 */
                for (field in newFields) {
                    val display = field.getAnnotation(Display2::class.java)
                    if (display != null) {
                        val key = if ("auto" == display.name)
                            field.name
                        else
                            display.name

                        // Columns the old table lacks are inserted as empty strings. Unlike
                        // moveData, no type default or UUID is filled in here.
                        val value = if (cursor.containsKey(key))
                            cursor[key] ?: ""
                        else
                            ""
                        values.put(key, value)
                    }
                }

                /**
                 * 4、插入数据库
                 */
                db?.insert(tableName, null, values)
            }
        }
    }

    /**
     * Migrates a table to the class's current columns. CREATE TABLE AS SELECT copies the rows
     * without constraints, and the table is rebuilt from the current fields. Columns no longer
     * declared are lost, and new ones get the defaults from moveData. The db parameter must be
     * non-null.
     */
    private fun updateTable(db: SQLiteDatabase?, clazz: Class<*>) {
        if (db == null) {
            throw RuntimeException("db must not be null")
        }
        val tableName = getTableName(clazz)
        val sourceTableName = "${tableName}_temp"

        // 1. 创建临时表
        var tableCreateSql = String.format(
            "create Table if not exists %s as select * from %s",
            sourceTableName,
            tableName
        )
        db.execSQL(tableCreateSql)
        // 2. 删除原表
        tableCreateSql = String.format("drop Table if exists %s", tableName)
        db.execSQL(tableCreateSql)
        // 3. 创建原始表
        createTable(db, clazz)
        // 4. 迁移数据到原始表
        moveData(clazz, getDataFromTable(sourceTableName, db), db)
        // 5. 删除临时表
        tableCreateSql = String.format("drop Table if exists %s", sourceTableName)
        db.execSQL(tableCreateSql)
    }

    /**
     * Matches any sqlite_master entry with this name. An empty name or a null db gives false.
     */
    private fun isTableExist(tableName: String, db: SQLiteDatabase?): Boolean {
        if (TextUtils.isEmpty(tableName) || db == null) {
            return false
        }

        var result = false
        val cursor = db.rawQuery("select * from sqlite_master where name = ?", arrayOf(tableName))
        if (cursor != null && cursor.moveToFirst()) {
            result = true
        }
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
        }
        return result
    }

    /**
     * Throws when the resolved name is empty, for example the simple name of an anonymous class.
     */
    private fun getTableName(clazz: Class<*>): String {
        val dbTable = clazz.getAnnotation(DbTable2::class.java)
        val tableName = if (dbTable == null) {
            clazz.simpleName
        } else {
            if (TextUtils.isEmpty(dbTable.name)) {
                clazz.simpleName
            } else {
                dbTable.name
            }
        }
        if (TextUtils.isEmpty(tableName)) {
            throw RuntimeException("table name must not be empty")
        }
        return tableName
    }

    /**
     * Returns each row as an insertion-ordered map of strings, with null read as "". Because the
     * json column is skipped, its contents are not carried through updateTable or upgradeTable.
     */
    private fun getDataFromTable(tableName: String, db: SQLiteDatabase?): List<Map<String, String>> {
        if (TextUtils.isEmpty(tableName)) {
            throw RuntimeException("table name must not be empty")
        }
        if (db == null) {
            throw RuntimeException("db must not be null")
        }
        val datas = ArrayList<Map<String, String>>()
        val cursor = db.query(tableName, null, null, null, null, null, null, null)
        if (cursor != null) {
            val columnNames = cursor.columnNames
            val count = cursor.count
            for (index in 0 until count) {
                // The cursor starts before the first row, so it moves before each read.
                cursor.moveToNext()
                val map = LinkedHashMap<String, String>()
                for (name in columnNames) {
                    if (TextUtils.equals(name, "json")) {
                        continue
                    }
                    val value = cursor.getString(cursor.getColumnIndex(name))
                    map[name] = value ?: ""
                }
                datas.add(map)
            }

            if (!cursor.isClosed) {
                cursor.close()
            }

            return datas
        }

        return datas
    }

    /**
     * Inserts each map as a row of the class's table. Values are matched by column key, and the
     * ContentValues object is cleared and reused for each row.
     */
    private fun moveData(clazz: Class<*>, datas: List<Map<String, String>>, db: SQLiteDatabase?) {
        if (db == null) {
            throw RuntimeException("db must not be null")
        }
        val tableName = getTableName(clazz)
        val values = ContentValues()
        fields = clazz.declaredFields
        for (map in datas) {
            values.clear()
            for (field in fields as Array<Field>) {
                val display = field.getAnnotation(Display2::class.java)
                if (display != null) {
                    val key = if ("auto" == display.name) field.name else display.name
                    val sqlType = display.displayType
                    var value = if (map.containsKey(key)) map[key] ?: "" else ""
                    // Missing or empty values take the type default: "0" for any SqlType other
                    // than TEXT, JSON and VARCHAR_50, which stay empty.
                    if (TextUtils.isEmpty(value)) {
                        value = configDbColumnType(sqlType)
                    }
                    // A value still empty in a PRIMARY KEY (lazy) or not null (cached) column gets
                    // a random UUID. For example, an empty TEXT key becomes a fresh UUID string.
                    if (TextUtils.isEmpty(value) && (display.lazy || display.cached)) {
                        value = UUID.randomUUID().toString()
                    }
                    values.put(key, value)
                }
            }
            db.insert(tableName, null, values)
        }
    }

    /**
     * 获取指定类型字段的默认值
     */
    private fun configDbColumnType(sqlType: SqlType): String {
        // Only TEXT, JSON and VARCHAR_50 default to "", and every other type defaults to "0".
        return when (sqlType) {
            SqlType.TEXT -> ""
            SqlType.JSON -> ""
            SqlType.VARCHAR_50 -> ""
            else -> "0"
        }
    }

    companion object {
        private const val DB_NAME = "camerax"
        /**
         * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
         * onDowngrade. With 25, any upgrade from versions 11 through 24 takes the FaceConfigBean
         * rebuild branch.
         */
        private const val DB_VERSION = 25
    }
}
