/*
 * Treats null and zero-length strings alike as empty; whitespace counts as content.
 */
package com.lorrabex.util;

public class StrUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
