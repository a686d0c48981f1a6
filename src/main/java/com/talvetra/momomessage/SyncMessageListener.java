/*
 * Marker type with no methods, kept by setOnSyncMessageListener.
 */
package com.talvetra.momomessage;

public interface SyncMessageListener {
}
