/*
 * Runs Session as a JUnit test from a plain main method, prints each failure's stack trace after
 * "error: ", and exits with 0 on success and 1 otherwise.
 */
package com.lorrabex.mobileagent.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric and hands it standard input (see Session).
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println("error: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
