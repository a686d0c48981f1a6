/*
 * Declares an asynchronous query answered with a String and an Integer.
 */
package com.business.router.protocol;

public interface NewGatherProvider {
    void queryNewGather(String targetId, Result2<String,Integer> result);
}
