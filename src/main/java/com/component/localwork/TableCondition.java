/*
 * Supplies a query's WHERE parts: fields()[i] gets "?" appended, and values()[i] is bound to that
 * mark, so both arrays are used by index.
 */
package com.component.localwork;

public interface TableCondition {

    String[] fields();

    String[] values();

}
