/*
 * Exercises DbTableHelper from an activity. It clears the KeepDB table and then starts six threads
 * that each save 1000 KeepDB beans through the non-transactional save path, logging each bean
 * after its save. The consumer runnable queries KeepDB by name.
 */
package com.component.localwork;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

public class LocalTestAc extends Activity {

    private static final String TAG = "LocalTestAc";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmain);
        // Clears existing rows so the row ids and logged beans come only from this run.
        DbTableHelper.remove(KeepDB.class);

        final Runnable producer = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 1000; i++) {
                    // mainId is left null, so createContentValues skips the key and SQLite assigns
                    // the row id, which save then writes back into mainId.
                    KeepDB keepdb = new KeepDB(i,"name_"+i,"desc_" + i);
                    DbTableHelper.save(keepdb);
                    Log.e(TAG, "producer: " + keepdb.toString());
                }
            }
        };
        Runnable consumer = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 1000; i++) {
                    String name = "name_" + i;
                    List<KeepDB> namebean = DbTableHelper.query(KeepDB.class, new String[]{"name"}, new String[]{name});
                    Log.e(TAG, "consumer: " + (namebean.size() > 0 ? namebean.get(0): name + " 无"));
                }
            }
        };
        // All six threads run the same producer, so 6000 rows are saved in total with each name
        // repeated six times.
        new Thread(producer).start();
        new Thread(producer).start();
        new Thread(producer).start();
        new Thread(producer).start();
        new Thread(producer).start();
        new Thread(producer).start();
    }

    /**
     * Test bean mapped to a table with columns mainId, age, name and desc; the public no-argument
     * constructor is what toListBean needs to rebuild rows.
     */
    static class KeepDB implements DbTable {
        /**
         * Filled with the row id as a String after each successful save.
         */
        private String mainId;

        private int age;

        private String name;

        private String desc;

        public KeepDB() {
        }

        public KeepDB(int age, String name, String desc) {
            this.age = age;
            this.name = name;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "KeepDB{" +
                    "mainId='" + mainId + '\'' +
                    ", age=" + age +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }

        @Override
        public String primaryValue() {
            return mainId;
        }

        @Override
        public String primaryField() {
            return "mainId";
        }
    }
}
