/*
 * Declares a start and stop pair, both without arguments.
 */
package com.zenmerex.PhotoX.activity.scan;

public interface Scannable {
    void start();

    void stop();
}
