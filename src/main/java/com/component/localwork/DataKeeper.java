/*
 * Looks up a value from a chain of sources, in order: the in-memory map, a custom transform of the
 * query key, a database table, then an HTTP POST. Callers fill an Options through its setters and
 * call go. The transform setters also fill in the entity classes from their generic type
 * arguments. go runs query on the one DataKeeper that SimpleKeepGenerator shares. The first source
 * that yields a value caches it under keyGenerate's hash and passes it to the callback. A database
 * hit also records the Options under the row's updateKey, so that sync can later replace the
 * cached value when that row changes.
 */
package com.component.localwork;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.StringUtils;
import com.component.util.TypeArgs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据维护器
 */
public class DataKeeper {
    private static final String TAG = "DataKeeper";

    /**
     * Turns a K into an M; the result type comes first, and the class inference in Options relies
     * on that order.
     */
    public interface EntityTransform<M, K> {
        M transform(K k);
    }

    public interface CallBack<T> {
        void callBack(T t);
    }

    private DataKeeper() {
    }

    /**
     * Holds target objects keyed by keyGenerate; query writes to it, including from the network
     * callback, and UpDater writes to it as well.
     */
    private volatile Map<String, Object> memeryCache = new HashMap<>();

    /**
     * Maps each database row's updateKey to the Options that loaded it.
     */
    private UpDater upDater = new UpDater();

    public <D, E extends DbTable, F> void query(Options<D, E, F> options) {
        // Without a query key or target class, query returns and never calls the callback.
        if (TextUtils.isEmpty(options.queryKey) || options.targetEntity == null) {
            return;
        }

        String keyCache = keyGenerate(options);
        Object o = memeryCache.get(keyCache);
        Log.e(TAG, "内存查找... " + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
        // Needs an exact class match, so a cached value of a subclass or another type under this
        // key counts as a miss.
        if (o != null && o.getClass() == options.targetEntity) {
            Log.e(TAG, "内存查找 有: " + options.queryKey + " -> " + o + " " + keyCache);
            options.result.callBack((D) o);
            return;
        }

        Log.e(TAG, "内存查找 无: " + options.queryKey + " -> " + o);

        Log.e(TAG, "自定义规则查找... " + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
        if (options.specialToTargetTransform != null) {
            // Gets the raw query key; a null result falls through to the database step.
            D t = options.specialToTargetTransform.transform(options.queryKey);
            if (t != null) {
                memeryCache.put(keyCache, t);
                Log.e(TAG, "自定义规则查找 有" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
                options.result.callBack(t);
                return;
            }
        }

        Log.e(TAG, "自定义规则查找 无" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);

        Log.e(TAG, "数据库查找... " + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
        // Stays empty when no table class or condition is set, which skips the database step.
        List<E> ems = new ArrayList<>();
        if (options.dbEntiry != null && options.condition != null) {
            ems = DbTableHelper.query(options.dbEntiry, options.condition);
        }

        if (ems.size() > 0 && options.dbToTargetTransform != null) {
            // Only the first matching row is used, even when the condition matches several.
            D d = options.dbToTargetTransform.transform(ems.get(0));
            memeryCache.put(keyCache, d);
            // Registers this row so that sync with the same table and primary value can refresh
            // the cache entry.
            upDater.memeryCache.put(updateKey(ems.get(0)), options);
            Log.e(TAG, "数据库查找... 有" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
            options.result.callBack(d);
            return;
        }

        Log.e(TAG, "数据库查找... 无" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);

        // With no url or no net-to-target transform, the lookup ends here and the callback is
        // never called.
        if (!TextUtils.isEmpty(options.url) && (options.netToTargetTransform != null)) {


            Log.e(TAG, "网络查找... " + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
            NetworkHelper.postAsync(options.url, options.netParam, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String string) {
                    // The response body is parsed into netEntity whatever the code is.
                    F uu = new Gson().fromJson(string, options.netEntity);

                    if (options.netToDbTransform != null) {
                        E e1 = options.netToDbTransform.transform(uu);
                        if (e1 != null) {
                            // Saved asynchronously; the value returned below comes from uu, not
                            // from the saved row.
                            DbTableHelper.saveAsyn(e1);
                        }
                    }

                    D d = options.netToTargetTransform.transform(uu);

                    // A null d is stored, but it reads back as a miss on the next lookup because
                    // of the null check.
                    memeryCache.put(keyCache, d);
                    Log.e(TAG, "网络查找... 有" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
                    options.result.callBack(d);
                }
            }, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer integer, String s) {
                    Log.e(TAG, "网络查找... 无" + options.queryKey + " -> " + options.targetEntity + " " + keyCache);
                    // A failed request still answers, with null.
                    options.result.callBack(null);
                }
            });
            return;
        }

    }


    /**
     * 生成订阅key
     */
    private static <D, E extends DbTable, F> String keyGenerate(Options<D, E, F> options) {
        // Concatenates the query key, the url and the table name before hashing. For example "u1"
        // + "/api/x" + the table name, so the same key used with another url or table gets its own
        // entry.
        StringBuilder stringBuilder = new StringBuilder(options.queryKey);

        if (!TextUtils.isEmpty(options.url)) {
            stringBuilder.append(options.url);
        }
        if (options.dbEntiry != null) {
            stringBuilder.append(DbTableHelper.createTableName(options.dbEntiry));
        }
        return StringUtils.hash(stringBuilder.toString());
    }


    /**
     * A is the target type, B the database row type and C the network model type.
     */
    public static class Options<A, B extends DbTable, C> {
        private String queryKey;
        private EntityTransform<A, String> specialToTargetTransform;
        private String url;
        private Map<String, String> netParam = new HashMap<>();
        private EntityTransform<A, B> dbToTargetTransform;
        private EntityTransform<B, C> netToDbTransform;
        private EntityTransform<A, C> netToTargetTransform;

        private TableCondition condition;
        private Class<A> targetEntity;
        private Class<B> dbEntiry;
        private Class<C> netEntity;
        private CallBack<A> result;
        private DataKeepGenerator keepGenerator = new SimpleKeepGenerator();

        public Options<A, B, C> setSpecialToTarget(EntityTransform<A, String> specialToTargetTransform) {
            this.specialToTargetTransform = specialToTargetTransform;
            return this;
        }

        public Options<A, B, C> setQueryKey(String queryKey) {
            this.queryKey = queryKey;
            return this;
        }

        public Options<A, B, C> setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Pairs are put into a map, so a later pair with the same name overwrites an earlier one.
         */
        public Options<A, B, C> setNetParam(Pair<String, String>... netParam) {
            if (netParam == null) {
                return this;
            }
            for (Pair<String, String> stringStringPair : netParam) {
                this.netParam.put(stringStringPair.first, stringStringPair.second);
            }
            return this;
        }

        public Options<A, B, C> setDbToTarget(EntityTransform<A, B> dbToTargetTransform) {

            this.dbToTargetTransform = dbToTargetTransform;

            // Inference runs when either class is missing, and then it overwrites both: classes[0]
            // becomes the target class and classes[1] the row class.
            if (targetEntity == null || dbEntiry == null) {
                Class[] classes = TypeArgs.getInterfaceTypeArguments(dbToTargetTransform.getClass());
                targetEntity = classes[0];
                dbEntiry = classes[1];
            }


            return this;
        }

        public Options<A, B, C> setNetToDb(EntityTransform<B, C> netToDbTransform) {
            this.netToDbTransform = netToDbTransform;

            if (dbEntiry == null || netEntity == null) {
                Class[] classes = TypeArgs.getInterfaceTypeArguments(netToDbTransform.getClass());
                dbEntiry = classes[0];
                netEntity = classes[1];
            }

            return this;
        }

        public Options<A, B, C> setNetToTarget(EntityTransform<A, C> netToTargetTransform) {
            this.netToTargetTransform = netToTargetTransform;


            if (targetEntity == null || netEntity == null) {
                Class[] classes = TypeArgs.getInterfaceTypeArguments(netToTargetTransform.getClass());

                targetEntity = classes[0];
                netEntity = classes[1];
            }
            return this;
        }

        /**
         * Splits the pairs into parallel arrays, so fields()[i] goes with values()[i]; this
         * replaces any earlier condition.
         */
        public Options<A, B, C> setCondition(Pair<String, String>... conditions) {
            if (conditions == null) {
                return this;
            }

            List<String> conds = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Pair<String, String> stringStringPair : conditions) {
                conds.add(stringStringPair.first);
                values.add(stringStringPair.second);
            }
            condition = new TableCondition() {
                @Override
                public String[] fields() {
                    return conds.toArray(new String[conds.size()]);
                }

                @Override
                public String[] values() {
                    return values.toArray(new String[values.size()]);
                }
            };
            return this;
        }

        public Options<A, B, C> setCondition(TableCondition tableCondition) {
            this.condition = tableCondition;
            return this;
        }

        /**
         * The callback runs at once for a memory, custom or database hit, and later from the
         * network callback otherwise.
         */
        public void go(CallBack<A> result) {
            this.result = result;

            if (targetEntity == null) {
                // If no transform has set it, the target class comes from the callback's first
                // type argument.
                targetEntity = TypeArgs.getInterfaceTypeArguments(result.getClass())[0];
            }

            keepGenerator.generate().query(this);
        }
    }


    public interface DataKeepGenerator {

        DataKeeper generate();
    }

    public static class SimpleKeepGenerator implements DataKeepGenerator {
        /**
         * Static, so every SimpleKeepGenerator returns this same instance; that is why Options,
         * UpDater and sync all reach the same caches.
         */
        private volatile static DataKeeper dataKeeper = new DataKeeper();

        @Override
        public DataKeeper generate() {
            return dataKeeper;
        }
    }


    public static class UpDater {
        private DataKeepGenerator keepGenerator = new SimpleKeepGenerator();
        private volatile Map<String, Options> memeryCache = new HashMap<>();

        public void update(DbTable dbTable) {

            // Rows that were never loaded through query's database step have no entry and are
            // ignored.
            Options options = memeryCache.get(updateKey(dbTable));
            if (options == null) {
                return;
            }

            if (options.dbToTargetTransform == null) {
                return;
            }
            Object o = options.dbToTargetTransform.transform(dbTable);
            // Overwrites the cached target, so the next query for this Options returns the new
            // value without reading the database.
            keepGenerator.generate().memeryCache.put(keyGenerate(options), o);

        }
    }


    private static String updateKey(DbTable dbTable) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the table name and primary value with "_" before hashing; for example a row with
        // primary value "7" hashes "<table>_7".
        String key = DbTableHelper.createTableName(dbTable) + "_" + dbTable.primaryValue();
        stringBuilder.append(key);

        return StringUtils.hash(stringBuilder.toString());
    }

    /**
     * Refreshes the cached value for a row that an earlier query loaded from the database.
     */
    public static void sync(DbTable dbTable) {
        new SimpleKeepGenerator().generate().upDater.update(dbTable);
    }

}
