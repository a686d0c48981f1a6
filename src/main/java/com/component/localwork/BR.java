package com.component.localwork;

/**
 * Only _all (0) is declared here.
 */
public class BR {
    /**
     * The data binding variable ID for all variables.
     */
    public static final int _all = 0;
}
