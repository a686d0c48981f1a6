/*
 * A table row type that names its primary key field and value.
 */
package com.component.localwork;

public interface DbTable {
    String primaryField();

    String primaryValue();
}
