/*
 * Single-method callback that delivers a list of path strings at once.
 */
package com.zenmerex.PhotoX.base.callback;

import java.util.List;

public interface ListCallback {
    void onValues(List<String> paths);
}
