/*
 * Contract for serializable database beans that give their column values as ContentValues.
 */
package com.zenmerex.PhotoX.db.bean;

import android.content.ContentValues;

import java.io.Serializable;

public interface IDbBean extends Serializable {

    ContentValues getContentValues();
}
