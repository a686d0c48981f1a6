package com.zenmerex.PhotoX.util;

import a.a.h_2;

/**
 * 一些关于Scheduler的变换类
 *
 */
public class SchedulerTransformers {
    /**
     * Returns a transformer that runs the upstream through b, c and then a, keeping the item type.
     */
    public static <T> h_2<T, T> applySchedulers() {
        return upstream -> upstream.b(a.a.h.a_2.b())
                .c(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a());
    }
}
