/*
 * A callback interface with no argument and no result.
 */
package com.lorrabex.util;

public interface SimpleCallback {
    void call();
}
