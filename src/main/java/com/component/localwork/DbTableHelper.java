/*
 * Maps plain bean objects to SQLite tables by reflection, with one table per bean class and one
 * column per non-static declared field. Writes go through createTableSql, then checkDbField, then
 * a replace built by createContentValues, and the new row id is copied back into the bean's
 * primary field. Reads run a query and rebuild beans from the cursor in toListBean. Every call
 * runs inside LocalDB.execute, and list saves and list removes run as one transaction. TABLEFIELDS
 * is a static cache of known column names per table, shared by all callers and filled by
 * checkDbField.
 */
package com.component.localwork;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.component.util.AsyncExecutors;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库 目前只支持简单的EntityBean的sql语句处理 如果对无法知其详的bean做处理 可以达到不可预料的效果（崩溃小概率）
 */
public class DbTableHelper {

    /**
     * Field names that fetcheFields never turns into columns or values; toListBean also skips any
     * field whose name ends with IGNORE[1].
     */
    private static String[] IGNORE = new String[]{"$change","serialVersionUID","sendStateWrapper"};//sql忽略的字段
    public static final String FIELD_PREFIX = "db_";
    public static final String TAB_FACE = "tab_faces";
    protected static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
    private static final String TAG = "DbTableHelper";
    /**
     * Cache from table name to the column names seen so far, filled on first use of a table and
     * then extended in place as checkDbField adds columns.
     */
    private static volatile Map<String, Set<String>> TABLEFIELDS = new HashMap<>(); //表的字段

    /**
     * Runs on the caller's thread with no transaction. It creates the table if needed, adds any
     * new columns, then inserts or replaces the row and hands the bean to DataKeeper.sync.
     */
    public static void save(final DbTable dbTable) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                database.execSQL(createTableSql(dbTable));
                checkDbField(dbTable, database);
                // replace returns the row id of the written row, or -1 if the write failed.
                long replace = database.replace(createTableName(dbTable), null, createContentValues(dbTable));
                DataKeeper.sync(dbTable);//在内存里更新
                if (replace != -1) {// 插入成功
                    try {
                        // The row id is written back as a String into the primary field. A bean
                        // saved with a null key therefore learns the id SQLite assigned, so later
                        // removes by primaryValue can find it.
                        setField(dbTable, dbTable.primaryField(), replace + "");
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Only queues save on AsyncExecutors.executor and returns at once, so the caller cannot see
     * when the write finishes or whether it failed.
     */
    public static void saveAsyn(final DbTable dbTable) {
        AsyncExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                save(dbTable);
            }
        });
    }

    public static void saveAsyn(final List<? extends DbTable> dbTables) {
        AsyncExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                save(dbTables);
            }
        });
    }

    /**
     * Saves the whole list inside one LocalDB transaction. A runtime exception from any bean ends
     * the transaction without marking it successful, so none of the list's rows are kept.
     */
    public static void save(final List<? extends DbTable> dbTables) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                for (DbTable dbTable : dbTables) {
                    database.execSQL(createTableSql(dbTable));
                    //必须在他前面创建表，否则会失败
                    checkDbField(dbTable, database);
                    long replace = database.replace(createTableName(dbTable), null, createContentValues(dbTable));
                    try {
                        if (replace != -1) {// 插入成功
                            setField(dbTable, dbTable.primaryField(), replace + "");
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    DataKeeper.sync(dbTable);//在内存里更新
                }
            }
        }, true);
    }

    /**
     * Deletes the single row whose primary column equals primaryValue(); nothing happens if the
     * table was never created.
     */
    public static void remove(final DbTable dbTable) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                if (!IsTableExist(createTableName(dbTable), database)) {
                    return;
                }
                database.delete(createTableName(dbTable), dbTable.primaryField() + "=?", new String[]{dbTable.primaryValue()});
            }
        });
    }

    synchronized public static void removeAsyn(final DbTable dbTable) {
        AsyncExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                remove(dbTable);
            }
        });
    }

    /**
     * keys go through conditionTo, so each key must carry its own comparison, and values are bound
     * to the "?" marks in order.
     */
    synchronized public static void remove(final Class<?> clazz, final String[] keys, final String[] values) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                if (!IsTableExist(createTableName(clazz), database)) {
                    return;
                }
                String s = conditionTo(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return keys;
                    }

                    @Override
                    public String[] values() {
                        return values;
                    }
                });
                database.delete(createTableName(clazz), s, values);
            }
        });

    }

    /**
     * Deletes every row of the class's table and keeps the table itself.
     */
    synchronized public static void remove(final Class<?> clazz) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                if (!IsTableExist(createTableName(clazz), database)) {
                    return;
                }
                database.delete(createTableName(clazz), null, null);
            }
        });
    }

    /**
     * Unlike the single remove, this does not check that the table exists first. All deletes share
     * one transaction.
     */
    synchronized public static void remove(final List<? extends DbTable> dbTables) {
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                for (DbTable dbTable : dbTables) {
                    database.delete(createTableName(dbTable), dbTable.primaryField() + "=?", new String[]{dbTable.primaryValue()});
                }
            }
        }, true);

    }

    /**
     * Empty keys give an empty selection, which SQLite runs with no WHERE clause, so every row of
     * the table comes back.
     */
    public static <T> List<T> query(Class<T> clazz) {
        return query(clazz, new String[]{}, new String[]{});
    }


    /**
     * An empty or null value in values returns an empty list before the database is touched, for
     * example values {"a", ""}.
     */
    public static <T> List<T> query(final Class<T> clazz, final String[] keys, final String[] values) {
        for (String s : values) {
            if (TextUtils.isEmpty(s)) {
                return new ArrayList<>();
            }
        }
        return query(clazz, new TableCondition() {
            @Override
            public String[] fields() {
                return keys;
            }

            @Override
            public String[] values() {
                return values;
            }
        });
    }

    /**
     * Returns a list that stays empty when the table does not exist or when mapping throws, since
     * the exception is only printed.
     */
    public static <T> List<T> query(final Class<T> clazz, final TableCondition tableCondition) {
        final List<T> tables = new ArrayList<>();
        LocalDB.execute(new LocalDB.DBPerform() {
            @Override
            public void perform(SQLiteDatabase database) {
                if (!IsTableExist(createTableName(clazz), database)) {
                    return;
                }
                // All columns are selected; the fields of tableCondition become the WHERE text,
                // and its values are bound as arguments.
                Cursor query = database.query(createTableName(clazz), null, conditionTo(tableCondition), tableCondition.values(), null, null, null);
                try {
                    tables.addAll(toListBean(query, clazz));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    query.close();
                }
            }
        });
        return tables;
    }

    /**
     * Appends "?" straight after each field and joins the parts with " and ", so each field
     * supplies its own operator: {"name=", "age>"} gives "name=? and age>?".
     */
    private static String conditionTo(TableCondition condition) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < condition.fields().length; i++) {
            builder.append(condition.fields()[i]+ "?");
            if(i < condition.fields().length - 1){
                builder.append(" and ");
            }
        }
        return builder.toString();
    }

    /**
     * Builds the CREATE statement with the primary field first as INTEGER PRIMARY KEY. For KeepDB
     * under the default name policy this gives "CREATE TABLE IF NOT EXISTS KeepDB(mainId INTEGER
     * PRIMARY KEY,age INTEGER,name TEXT,desc TEXT)", with the other columns in getDeclaredFields
     * order.
     */
    private static String createTableSql(DbTable dbTable) {
        StringBuilder table = new StringBuilder();
        String tableName = createTableName(dbTable);
        table.append(CREATE);
        table.append(tableName);
        table.append("(");
        table.append(dbTable.primaryField());
        table.append(" INTEGER PRIMARY KEY,");
        // The primary field's name is passed as the key to skip, so it is not declared a second
        // time.
        List<Pair<String, Pair<String, String>>> fieldNames = fetcheFields(dbTable, dbTable.primaryField());
        int size = fieldNames.size();
        for (int i = 0; i < size; i++) {
            Pair<String, Pair<String, String>> fieldName = fieldNames.get(i);
            table.append(fieldName.second.first + dbFieldTypeForObject(fieldName.first));
            if (i != size - 1) {
                table.append(",");
            }
        }
        table.append(")");
        return table.toString();
    }

    /**
     * Maps a Java type's simple name to a SQLite column type. int and long become INTEGER, float
     * and double become REAL, and everything else, including boolean and String, becomes TEXT.
     */
    private static String dbFieldTypeForObject(String clazzType) {
        if (clazzType.equals(Integer.class.getSimpleName())
                || clazzType.equals(int.class.getSimpleName())) {
            return " INTEGER";
        } else if (clazzType.equals(Long.class.getSimpleName()) || clazzType.equals(long.class.getSimpleName())) {
            return " INTEGER";
        } else if (clazzType.equals(Float.class.getSimpleName()) || clazzType.equals(float.class.getSimpleName())) {
            return " REAL";
        } else if (clazzType.equals(Double.class.getSimpleName()) || clazzType.equals(double.class.getSimpleName())) {
            return " REAL";
        }
        return " TEXT";
    }

    /**
     * 把保存的对象字段通通import in 到ContentValues
     */
    private static ContentValues createContentValues(DbTable dbTable) {
        // An empty key means no field is skipped by name, so the primary field's value is included
        // here.
        List<Pair<String, Pair<String, String>>> fieldNames = fetcheFields(dbTable, "");
        ContentValues values = new ContentValues();
        for (Pair<String, Pair<String, String>> fieldName : fieldNames) {
            // 当主键为空的时候 略过设置 ，为的是自增长
            if (fieldName.second.first.equals(dbTable.primaryField())
                    && fieldName.second.second == null) {
                continue;
            }
            if (fieldName.second.second == null) {// value
                values.putNull(fieldName.second.first);
            } else {
                // Each value was turned into a String by toString in fetcheFields and is parsed
                // back here by its declared type; for example an int field age=7 arrives as "7"
                // and is stored as Integer 7.
                if (fieldName.first.equals(Integer.class.getSimpleName())
                        || fieldName.first.equals(int.class.getSimpleName())) {
                    values.put(fieldName.second.first,
                            Integer.valueOf(fieldName.second.second));
                } else if (fieldName.first.equals(Long.class.getSimpleName()) || fieldName.first.equals(long.class.getSimpleName())) {
                    values.put(fieldName.second.first,
                            Long.valueOf(fieldName.second.second));
                } else if (fieldName.first.equals(Float.class.getSimpleName()) || fieldName.first.equals(float.class.getSimpleName())) {
                    values.put(fieldName.second.first,
                            Float.valueOf(fieldName.second.second));
                } else if (fieldName.first.equals(Double.class.getSimpleName()) || fieldName.first.equals(double.class.getSimpleName())) {
                    values.put(fieldName.second.first,
                            Double.valueOf(fieldName.second.second));
                } else {//String
                    values.put(fieldName.second.first, fieldName.second.second);
                }

            }

        }
        return values;
    }

    /**
     * 获取 List<Pair<classType, Pair<name, value>>>
     */
    private static List<Pair<String, Pair<String, String>>> fetcheFields(Object map, String key) {
        // Reads only fields declared on the bean's own class; fields of superclasses are not
        // listed.
        List<String> ignores = Arrays.asList(IGNORE);
        Class<?> clazz = map.getClass();
        Field[] fields = clazz.getDeclaredFields();
        List<Pair<String, Pair<String, String>>> fieldNames = new ArrayList<>();
        for (Field field : fields) {
            // 设置些属性是可以访问的
            field.setAccessible(true);
            String name = field.getName();
            if (name.equals(key) || ignores.contains(name) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String valueStr;
            try {
                // Null field values stay null, so createContentValues can store SQL NULL or skip a
                // null primary key.
                valueStr = field.get(map) == null ? null : field.get(map).toString();
                String simpleName = field.getType().getSimpleName();
                Pair<String, String> nkStringPair = new Pair<String, String>(name, valueStr);
                fieldNames.add(new Pair<String, Pair<String, String>>(simpleName, nkStringPair));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fieldNames;
    }

    /**
     * 获取 List<Pair<classType, name>>
     */
    private static List<Pair<String, String>> fetcheFieldNames(Class clazz) {
        // Unlike fetcheFields, this keeps IGNORE names and the primary field; only static fields
        // are left out.
        Field[] fields = clazz.getDeclaredFields();
        List<Pair<String, String>> fieldNames = new ArrayList<>();
        for (Field field : fields) {
            // 设置些属性是可以访问的
            field.setAccessible(true);
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            String type = field.getType().getSimpleName();
            fieldNames.add(new Pair<String, String>(type, name));
        }

        return fieldNames;
    }

    /**
     * Builds one new instance per cursor row and fills each field that has a matching column. The
     * class needs an accessible no-argument constructor for newInstance.
     */
    private static <T> List<T> toListBean(Cursor cursor, Class<T> clazz) throws Exception {
        List<Pair<String, String>> pairs = fetcheFieldNames(clazz);
        List<T> list = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            T t = clazz.newInstance();
            cursor.moveToNext();
            for (Pair<String, String> nameAndtype : pairs) {
                // Columns are matched by field name, so a field added to the class after the table
                // was written is simply left unset.
                int columnIndex = cursor.getColumnIndex(nameAndtype.second);
                //没有这个field 略过
                if (nameAndtype.second.endsWith(IGNORE[1]) || columnIndex < 0) {
                    continue;
                }
                int type = cursor.getType(columnIndex);
                Object data = null;
                // The read follows the column's stored type and then the field's Java type:
                // INTEGER gives a Long for long fields and an int otherwise, and FLOAT gives a
                // double or a float.
                if (type == Cursor.FIELD_TYPE_INTEGER) {
                    if (nameAndtype.first.equals(Long.class.getSimpleName()) || nameAndtype.first.equals(long.class.getSimpleName())) {
                        data = cursor.getLong(columnIndex);
                    } else {
                        data = cursor.getInt(columnIndex);
                    }
                }
                if (type == Cursor.FIELD_TYPE_FLOAT) {
                    if (nameAndtype.first.equals(Double.class.getSimpleName()) || nameAndtype.first.equals(double.class.getSimpleName())) {
                        data = cursor.getDouble(columnIndex);
                    } else {
                        data = cursor.getFloat(columnIndex);
                    }
                }
                // Boolean fields come back from TEXT through Boolean.valueOf, so stored "true"
                // gives true and any other text gives false. A NULL column leaves data null.
                if (type == Cursor.FIELD_TYPE_STRING) {
                    if (nameAndtype.first.equals(Boolean.class.getSimpleName()) || nameAndtype.first.equals(boolean.class.getSimpleName())) {
                        data = Boolean.valueOf(cursor.getString(columnIndex));
                    } else {
                        data = cursor.getString(columnIndex);
                    }
                }
                if(columnIndex ==0){ //主键列转为String
                    // Column 0 is the primary key, because createTableSql puts it first. Row id 5
                    // is read as int 5 and becomes "5", matching a String primary field such as
                    // KeepDB.mainId.
                    data = String.valueOf(data);
                }
                setField(t, nameAndtype.second, data);
            }
            list.add(t);
        }
        // The cursor is closed here when every row maps; query also closes it if mapping throws.
        cursor.close();
        return list;
    }

    /**
     * Looks the name up in sqlite_master and returns true when at least one row matches.
     */
    private static boolean IsTableExist(String tableName, SQLiteDatabase database) {
        boolean result = false;
        Cursor cursor = database.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)}); // 查询该表是否存在
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 为对象的某个属性赋值
     *
     * @param theObject 目标对象
     * @param fieldName 属性名
     * @param newValue  赋的值
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void setField(Object theObject, String fieldName, Object newValue)
            throws NoSuchFieldException,
            IllegalAccessException {
        // The field may be declared on the object's class or on any superclass, because
        // prepareField walks the chain.
        Field field = prepareField(theObject.getClass(), fieldName);
        field.set(theObject, newValue);
    }

    /**
     * 准备一个字段，以便访问
     *
     * @param theClass  目标字段所在的类
     * @param fieldName 目标字段的字段名
     * @return 用于访问的字段
     * @throws NoSuchFieldException
     */
    public static Field prepareField(Class<?> theClass, String fieldName) throws NoSuchFieldException {
        //递归寻找此class和该class的超类
        while (theClass != null) {
            // getDeclaredField finds only fields of the exact class, so a miss moves one
            // superclass up. NoSuchFieldException is thrown after Object has been searched.
            try {
                Field theField = theClass.getDeclaredField(fieldName);
                theField.setAccessible(true);
                return theField;
            } catch (Exception e) {
                theClass = theClass.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * Every table name comes from the policy held by LocalWork, so reads and writes for the same
     * class always use the same name.
     */
    public static String createTableName(DbTable dbTable) {
        return createTableName(dbTable.getClass());
    }
    public static String createTableName(Class clazz) {
        return LocalWork.fetchNameCreatePolicy().createTableName(clazz);
    }

    /**
     * 检查并新增表字段
     */
    public static void checkDbField(DbTable dbTable, SQLiteDatabase db) {
        //        暂时不考虑删除表中字段 只允许新增
        String tableName = createTableName(dbTable);

        // The column set is loaded from the database only when the cache has no entry or an empty
        // one for this table.
        if (TABLEFIELDS.get(tableName) == null || TABLEFIELDS.get(tableName).size() == 0) {
            Cursor tableInfo = db.rawQuery("pragma table_info( " + tableName + " )", null);// 注意空格
            List<Pair<String, String>> Namepairs = fetchDbNameAndTypes(tableInfo);
            Set<String> datas = new HashSet<>();
            for (Pair<String, String> name : Namepairs) {
                datas.add(name.second);
            }
            TABLEFIELDS.put(tableName, datas);
        }
        Set<String> tablefields = TABLEFIELDS.get(tableName);

        Map<String, String> fieldNames = new HashMap<>();
        for (Pair<String, String> pair : fetcheFieldNames(dbTable.getClass())) {
            fieldNames.put(pair.second, pair.first); // key = name ,type = classType
        }

        // The check sums hashCodes, so it does not depend on order; equal sums end the check
        // without any ALTER.
        if (namesHash(tablefields) == namesHash(fieldNames.keySet())) {// 如果本地存储的字段和目前的字段一样 就return
            return;
        }

        /*求出新增子段*/
        Set<String> newfieldNames = fieldNames.keySet();
        // newfieldNames is a view of fieldNames' keys, so removeAll also drops those entries from
        // the map. The remaining keys still map to their types for the ALTER loop.
        newfieldNames.removeAll(tablefields);
        if (newfieldNames.size() == 0) {
            return;
        }

        // Updates the cached set before the ALTERs run, so later saves compare against the new
        // columns.
        tablefields.addAll(newfieldNames);
        for (String field : newfieldNames) {
            String typeSql = dbFieldTypeForObject(fieldNames.get(field));
            String defaultvalue = "0";
            if (typeSql.equals(" TEXT")) {
                defaultvalue = "null";
            }
            // Numeric columns default to 0 and TEXT columns default to NULL; a new int field score
            // gives "ALTER TABLE KeepDB ADD COLUMN score INTEGER DEFAULT 0".
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + field + typeSql + " DEFAULT " + defaultvalue);
        }
    }

    /**
     * Sums hashCode over the set into a long.
     */
    private static <T> long namesHash(Set<T> names) {
        long count = 0l;
        for (T name : names) {
            count += name.hashCode();
        }
        return count;
    }

    private static List<Pair<String, String>> fetchDbNameAndTypes(Cursor cursor) {
        List<Pair<String, String>> namepairs = new ArrayList<>();
        while (cursor.moveToNext()) {
            //pk|name|type|notnull|dflt_value
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            namepairs.add(new Pair<String, String>(type, name));
        }
        cursor.close();
        return namepairs;
    }
}
