/*
 * Stores objects of one entity class as rows of one SQLite table, using reflection over the fields
 * that carry the Display2 annotation; the table name comes from DbTable2 or from the class's
 * simple name. The constructor caches the declared fields and each field's annotation. Writes turn
 * an object into ContentValues through getColumnPair. Reads turn each cursor row into a JSON
 * object keyed by field name, which GsonHelper parses back into the class. Most operations get a
 * database from the shared manager and call closeDatabase in a finally block, and the insert,
 * replace and update methods lock on this instance.
 */
package com.talvetra.camerax.foundation.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.talvetra.camerax.foundation.util.FabricHelper
import com.talvetra.camerax.foundation.util.JsonToMap
import com.talvetra.foundation.annotation.DbTable2
import com.talvetra.foundation.annotation.Display2
import com.talvetra.foundation.annotation.SqlType
import com.talvetra.foundation.api.base.GsonHelper
import java.lang.reflect.Field
import java.util.Date

open class DBHelper<T> {

  protected val JSON_COLUMN = "json"

  private var databaseManager: AtomicMapManager? = null
  /**
   * Maps every declared field name to its Display2 annotation, or to null when the field has none,
   * so reads can iterate all field names and skip the unannotated ones.
   */
  private var columnHashMap: HashMap<String, Display2?>? = null
  private var clazz: Class<T>? = null
  private var fields: Array<Field>? = null


  /**
   * Leaves the manager, class and caches null, and the other methods dereference them with !!, so
   * they need the class-taking constructor.
   */
  constructor() {
  }

  constructor(clazz: Class<T>) {
    // The class must be set before initReflectCache, which reads its declared fields.
    this.clazz = clazz
    columnHashMap = HashMap()
    databaseManager = AtomicMapManager.getInstance()
    checkUpdate()
    initReflectCache()
  }

  /**
   * 检测当前manager 的数据库是否需要更新
   */
  private fun checkUpdate() {
    // Opens and immediately closes the readable database once, before any other access through
    // this helper.
    databaseManager!!.getReadableDatabase()
    databaseManager!!.closeDatabase()
  }

  /**
   * 缓存一些反射信息
   */
  private fun initReflectCache() {
    if (fields == null) {
      // Only fields declared directly on the class are cached; inherited fields are not mapped to
      // columns.
      fields = clazz?.declaredFields
    }
    for (field in fields!!) {
      val column = field.getAnnotation(Display2::class.java)
      columnHashMap!![field.name] = column
    }
  }

  /**
   * 获取一个可写入的数据库对象
   */
  fun getWritableDatabase(): SQLiteDatabase? {
    return databaseManager!!.getWritableDatabase()
  }

  /**
   * 获取一个可读取的数据库对象
   */
  fun getReadableDatabase(): SQLiteDatabase? {
    return databaseManager!!.getReadableDatabase()
  }


  fun closeDatabase() {
    databaseManager!!.closeDatabase()
  }

  /**
   * 执行update操作
   *
   * @param whereCase  ?，?
   * @param whereArgs ？值
   */
  fun executeUpdate(database: SQLiteDatabase, values: ContentValues, whereCase: String, whereArgs: Array<String>): Int {
    // The caller owns the database passed in and closes it; this returns the number of rows
    // changed.
    return database.update(tableName(), values, whereCase, whereArgs)
  }


  /**
   * 执行表对应的实体信息Update操作
   */
  fun updateById(t: T): Long {
    // The JVM monitor is reentrant, so insertOrUpdate can call this while it already holds the
    // same lock.
    synchronized(this) {
      val pair = getColumnPair(t)
      val database = databaseManager!!.getWritableDatabase()
      try {
        // SQLite REPLACE removes a row that conflicts on a unique key and inserts the new one, so
        // an existing row is overwritten as a whole; the returned row id is -1 on failure.
        return database!!.replace(tableName(), null, pair)
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }


  /**
   * 以replace方式写入单个实体
   */
  fun replace(t: T) {
    synchronized(this) {
      val pair = getColumnPair(t)
      val database = databaseManager!!.getWritableDatabase()
      try {
        database!!.replace(tableName(), null, pair)
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }


  /**
   * 在事务中以replace方式写入多个实体
   */
  fun replace(list: List<T>) {
    if (list.size == 0) {
      return
    }

    synchronized(this) {
      val database = databaseManager!!.getWritableDatabase()
      try {
        database!!.beginTransaction()
        // All ContentValues are built before any row is written, so an unsupported field type
        // throws before the first replace runs.
        val pair = list.map { getColumnPair(it) }
        for (value in pair) {
          database.replace(tableName(), null, value)
        }
        database.setTransactionSuccessful()
        database.endTransaction()
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }


  /**
   * 插入多个信息
   */
  fun inserts(list: List<T>) {
    if (list.size == 0) {
      return
    }
    synchronized(this) {
      val database = databaseManager!!.getWritableDatabase()
      try {
        database!!.beginTransaction()
        val pair = list.map { getColumnPair(it) }
        for (value in pair) {
          database.insert(tableName(), null, value)
        }
        database.setTransactionSuccessful()
        database.endTransaction()
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }

  /**
   * 同updateById，但是该方法仅进行insert操作
   */
  fun insert(t: T) {
    synchronized(this) {
      // Built outside the try, so an unsupported-type RuntimeException from getColumnPair
      // propagates to the caller instead of being printed.
      val pair: ContentValues = getColumnPair(t)
      val database = databaseManager!!.getWritableDatabase()
      try {
        database!!.insert(tableName(), null, pair)
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }


  /**
   * 执行表对应的实体信息Insert操作，冲突时忽略插入并改用updateById
   */
  fun insertOrUpdate(t: T) {
    synchronized(this) {
      val pair = getColumnPair(t)
      val database = databaseManager!!.getWritableDatabase()
      try {
        // With CONFLICT_IGNORE, a row that clashes with an existing key is skipped and -1 is
        // returned, which switches this to updateById's REPLACE path.
        val id = database!!.insertWithOnConflict(tableName(), null, pair, SQLiteDatabase.CONFLICT_IGNORE)
        if (id == -1L) {
          updateById(t)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        databaseManager!!.closeDatabase()
      }
    }
  }

  /**
   * Returns the count(*) for the filter, or 0 when no database is available, no row comes back or
   * the query throws.
   */
  fun count(where: String, selectionArgs: Array<String>): Int {
    val database = databaseManager!!.getWritableDatabase()
    var c: Cursor? = null
    try {
      if (database == null) {
        return 0
      }
      c = database.query(tableName(), arrayOf("count(*) "), where, selectionArgs, null, null, "", "")
      if (c!!.moveToFirst()) {
        return c.getInt(0)
      }
    } catch (e: Exception) {
      return 0
    } finally {
      c?.close()
      databaseManager!!.closeDatabase()
    }
    return 0
  }

  fun deleteByFilter(where: String, args: Array<String>): Int {
    val database = databaseManager!!.getWritableDatabase()
    try {
      // Returns the number of deleted rows; a null filter deletes every row, as in deleteAll.
      return database!!.delete(tableName(), where, args)
    } finally {
      databaseManager!!.closeDatabase()
    }
  }

  /**
   * 删除所有数据
   */
  fun deleteAll(): Int {
    val db = databaseManager!!.getWritableDatabase()
    try {
      return db!!.delete(tableName(), null, null)
    } finally {
      databaseManager!!.closeDatabase()
    }
  }

  /**
   * Builds one ContentValues from the annotated fields of t. The column is the annotation's name,
   * or the field name when that name is "auto". Date values are checked first and stored as epoch
   * milliseconds whatever the declared type. TEXT, VARCHAR_50 and NUMERIC are stored as text. For
   * INTEGER or BOOLEAN, true becomes 1 and false becomes 0. LONG and DATE are cast to Long. Any
   * other type throws, and only IllegalAccessException is caught here.
   */
  private fun getColumnPair(t: T): ContentValues {
    val values = ContentValues()
    if (fields == null) {
      fields = clazz!!.declaredFields
    }
    for (field in fields!!) {
      val column = columnHashMap!![field.name]
      if (column == null)
        continue
      else {
        var columnName = column.name
        if ("auto" == column.name) {
          columnName = field.name
        }
        try {
          field.isAccessible = true
          val obj = field.get(t)
          if (obj is Date) {
            values.put(columnName, obj.time)
            continue
          }
          if (column.displayType == SqlType.TEXT) {
            values.put(columnName, obj.toString())
            continue
          }
          if (column.displayType == SqlType.VARCHAR_50) {
            values.put(columnName, obj.toString())
            continue
          }
          if (column.displayType == SqlType.NUMERIC) {
            values.put(columnName, obj.toString())
            continue
          }
          if (column.displayType == SqlType.INTEGER || column.displayType == SqlType.BOOLEAN) {
            if (obj is Int) {
              values.put(columnName, obj)
            } else if (obj is Boolean) {
              values.put(columnName, if (obj) 1 else 0)
            } else {
              // For a value that is neither Int nor Boolean, its text is parsed as an integer; for
              // example a Short 7 is stored as 7.
              values.put(columnName, Integer.valueOf(obj.toString()))
            }
            continue
          }
          if (column.displayType == SqlType.JSON) {
            val gson = GsonBuilder().setPrettyPrinting().create()
            // The object is serialized with GsonHelper, read back into a map by JsonToMap, and
            // then written again as pretty-printed JSON text.
            val json = gson.toJson(JsonToMap.toMap(GsonHelper.getInstance().toJson(obj)))
            values.put(columnName, json)
            continue
          }
          if (column.displayType == SqlType.LONG || column.displayType == SqlType.DATE) {
            values.put(columnName, obj as Long)
            continue
          }

          throw RuntimeException("un_support - 在注解中")
        } catch (e: IllegalAccessException) {
          e.printStackTrace()
        }

      }
    }
    return values
  }

  /**
   * Returns the column of the first annotated field whose lazy flag is set, using the field name
   * when the annotation's name is "auto", and throws when no field has that flag.
   */
  protected fun getPrimaryColumn(): String {
    if (fields != null) {
      fields = clazz!!.declaredFields
    }
    for (field in fields!!) {
      val column = field.getAnnotation(Display2::class.java)
      if (column == null) {
        continue
      }

      if (column.lazy) {
        var columnName = column.name
        if ("auto" == column.name) {
          columnName = field.name
        }
        return columnName
      }
    }
    throw RuntimeException("没有找到主键，需要model对象添加主键，或者子类实现该方法")
  }

  /**
   * 获取表名，默认返回clazz的名字。
   * 如果clazz带有注解@DbTable2且其name不为空, 那么返回该name属性值
   */
  protected fun tableName(): String {
    // For example, a class Photo without DbTable2, or with an empty DbTable2 name, maps to table
    // "Photo".
    val tableAnn = clazz!!.getAnnotation(DbTable2::class.java) ?: return clazz!!.simpleName
    return if (TextUtils.isEmpty(tableAnn.name)) clazz!!.simpleName else tableAnn.name
  }

  fun findByCondition(where: String?, args: Array<String>?): List<T> {
    return findByCondition(where, args, null, null)
  }

  fun findByCondition(where: String?, selectionArgs: Array<String>?, orderBy: String): List<T> {
    return findByCondition(where, selectionArgs, orderBy, null)
  }

  @Synchronized
  fun findByCondition(where: String?, selectionArgs: Array<String>?, orderby: String?, limit: String?): List<T> {
    val result = ArrayList<T>()
    val database = databaseManager!!.getReadableDatabase()
    val cursor = database!!.query(tableName(), null, where, selectionArgs, null, null, orderby, limit)
    try {
      val count = cursor!!.count
      val jsonString = StringBuffer()
      for (i in 0 until count) {
        cursor.moveToNext()
        try {
          jsonString.delete(0, jsonString.length)
          jsonString.append("{")
          for (key in columnHashMap!!.keys) {
            if (columnHashMap!![key] == null) {
              continue
            }
            if (cursor.isClosed) {
              continue
            }
            // The lookup uses the field name, so reading relies on the column having the same name
            // as the field.
            val columnIndex = cursor.getColumnIndex(key)
            var objString = cursor.getString(columnIndex)
            jsonString.append("\"")
                    .append(key)
                    .append("\":")
                    .append("\"")
                    .append(objString)
                    .append("\",")
          }
          // Removes the trailing comma after the last pair, for example {"id":"5",} becomes
          // {"id":"5"}.
          jsonString.deleteCharAt(jsonString.length - 1)
          jsonString.append("}")
          result.add(GsonHelper.getInstance().fromJson<T>(jsonString.toString(), clazz))
        } catch (e: Exception) {
          Log.e("zhangsan", "jsonString === " + jsonString)
          FabricHelper.instance.reportHandledException(Throwable("jsonString === $jsonString", e))
        }

      }
      return result
    } finally {
      cursor.close()
      databaseManager!!.closeDatabase()
    }
  }

  /**
   * Reads only the first row that matches. It returns null when nothing matches, and also when
   * parsing fails, in which case the failure is logged and reported.
   */
  fun findOnlyByCondition(where: String?, selectionArgs: Array<String>?): T? {
    val result: T? = null
    val database = databaseManager!!.getReadableDatabase()
    val cursor = database!!.query(tableName(), null, where, selectionArgs, null, null, null, null)

    val jsonString = StringBuilder()
    try {
      if (cursor!!.count > 0) {
        cursor.moveToFirst()
        jsonString.delete(0, jsonString.length)
        jsonString.append("{")
        for (key in columnHashMap!!.keys) {
          if (columnHashMap!![key] == null) {
            continue
          }
          val columnIndex = cursor.getColumnIndex(key)
          var objString = cursor.getString(columnIndex)
          jsonString.append("\"")
                  .append(key)
                  .append("\":")
                  .append("\"")
                  .append(objString)
                  .append("\",")
        }
        jsonString.deleteCharAt(jsonString.length - 1)
        jsonString.append("}")
        return GsonHelper.getInstance().fromJson<T>(jsonString.toString(), clazz)
      }
    } catch (e: Exception) {
      Log.e("zhangsan", "jsonString === " + jsonString)
      FabricHelper.instance.reportHandledException(Throwable("jsonString === $jsonString", e))
    } finally {
      cursor.close()
      databaseManager!!.closeDatabase()
    }
    return result
  }

  fun isColumnExist(column: String): Boolean {
    val db = databaseManager!!.getReadableDatabase()
    var isExist = false
    val tableName = tableName()
    if (TextUtils.isEmpty(column)) {
      throw RuntimeException("colum must not be empty")
    }
    if (!isTableExist(tableName, db)) {
      return isExist
    }
    // The column test is a substring match against the table's CREATE statement stored in
    // sqlite_master, not a lookup of declared column names.
    val esql = "select * from sqlite_master where name = ? and sql like ?"
    val selectionArgs = arrayOf(tableName, "%$column%")
    val cursor = db!!.rawQuery(esql, selectionArgs)
    if (cursor != null && cursor!!.moveToFirst()) {
      isExist = true
    }
    if (cursor != null && !cursor!!.isClosed) {
      cursor!!.close()
    }
    return isExist
  }

  fun isTableExist(tableName: String?, database: SQLiteDatabase?): Boolean {

    // An empty name or a null database counts as not existing, and no query is run.
    if (TextUtils.isEmpty(tableName) || database == null) {
      return false
    }
    // Matches any sqlite_master entry with that name, which covers tables and also indexes, views
    // or triggers with the same name.
    val esql = "select * from sqlite_master where name = ?"
    val selectionArgs = arrayOf(tableName)

    val cursor = database.rawQuery(esql, selectionArgs)
    var isExist = false
    if (cursor != null && cursor.moveToFirst()) {
      isExist = true
    }
    if (cursor != null && !cursor.isClosed) {
      cursor.close()
    }
    return isExist
  }
}
