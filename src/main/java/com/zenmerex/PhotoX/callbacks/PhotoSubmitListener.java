/*
 * Told the outcome of one photo submission with its id, message, size, path and creidt.
 */
package com.zenmerex.PhotoX.callbacks;

public interface PhotoSubmitListener {
  void onPhotoSubmitted(String photoId, boolean success, String message, int photoWidth, int photoHeight, String photoPath, int creidt);
}
