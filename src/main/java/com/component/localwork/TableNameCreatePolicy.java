/*
 * Maps a bean class to the table name used in every statement DbTableHelper builds.
 */
package com.component.localwork;

public interface TableNameCreatePolicy {
    String createTableName(Class<? extends DbTable> dbTableClass);
}
