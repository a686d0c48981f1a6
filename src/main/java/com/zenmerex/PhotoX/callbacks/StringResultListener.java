/*
 * Single callback that delivers an integer code with a string result.
 */
package com.zenmerex.PhotoX.callbacks;

public interface StringResultListener {
  void onResult(int code, String s);
}
