/*
 * Empty interface whose only requirement is that implementors are Android Parcelable.
 */
package com.talvetra.foundation.api.entity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
}
