/*
 * Declares two calls: going to login and forcing an exit.
 */
package com.business.router.protocol;

public interface SkipToLoginProvider {
    void toLogin();
    void forceExit();
}
