/*
 * Receives the position on page scrolls and on page changes.
 */
package com.zenmerex.PhotoX.callbacks;

public interface PageChangeListener {
  void onPageScrolled(int position);

  void onPageChanged(int position);
}
