/*
 * Contract for Serializable beans that turn themselves into a ContentValues row.
 */
package com.talvetra.www.cluster.bean;

import android.content.ContentValues;

import java.io.Serializable;

public interface IDbBean extends Serializable {
    ContentValues getContentValues();
}
