/*
 * Single-method callback that receives one value of type T, so a lambda can implement it.
 */
package com.lorrabex.util;

public interface Callback<T> {
    void call(T t);
}
