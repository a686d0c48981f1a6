package com.zenmerex.PhotoX.cluster.db.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Beans that turn themselves into column values for a database insert or update.
 */
public interface IDbBean extends Serializable {
    ContentValues getContentValues();
}
