// Stand-in for the GrowingIO collection helper (com.growingio.android.sdk.utils.CollectionsUtil): the called member only.
package com.growingio.android.sdk.utils;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
