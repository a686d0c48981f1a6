/*
 * Single callback that carries the new index whenever it changes.
 */
package com.zenmerex.PhotoX.callbacks;

public interface PositionListener {
  void onIndexChanged(int newIndex);
}
