/*
 * Maps column kinds to SQL type strings; BOOLEAN shares INTEGER, JSON shares TEXT, DATE shares
 * LONG.
 */
package com.talvetra.foundation.annotation

enum class SqlType(val value: String) {
    NULL("NULL"), INTEGER("INTEGER"), BOOLEAN("INTEGER"), VARCHAR_50("VARCHAR(50)"), NUMERIC("NUMERIC"), REAL("REAL"), TEXT(
        "TEXT"
    ),
    JSON("TEXT"), DATE("LONG"), LONG("LONG")
}
