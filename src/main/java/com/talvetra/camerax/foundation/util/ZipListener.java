/*
 * Callbacks for a zip job's start, progress, success and failure.
 */
package com.talvetra.camerax.foundation.util;

public interface ZipListener {
    public void zipStart();
    public void zipProgress(int progress);
    public void zipSuccess();
    public void zipFail();
}
