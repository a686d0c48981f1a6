/*
 * Holds the table-name policy used by DbTableHelper. By default a bean class's simple name is its
 * table name, and init replaces the policy for all later calls.
 */
package com.component.localwork;

public class LocalWork {

    private static TableNameCreatePolicy createPolicy;

    static {
        createPolicy = new TableNameCreatePolicy() {
            @Override
            public String createTableName(Class<? extends DbTable> dbTableClass) {
                return dbTableClass.getSimpleName();
            }
        };
    }

    /**
     * Tables written under the earlier policy keep their old names, so a new policy should be set
     * before any database call.
     */
    public static void init(TableNameCreatePolicy createNameOnpost) {
        createPolicy = createNameOnpost;
    }

    public static TableNameCreatePolicy fetchNameCreatePolicy() {
        return createPolicy;
    }
}
