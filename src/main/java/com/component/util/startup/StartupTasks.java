package com.component.util.startup;

/**
 * The work the application starts last in onCreate. Nothing in the app adds a task to it, so a
 * run has nothing to do.
 */
public class StartupTasks {

    public static void run() {
    }
}
