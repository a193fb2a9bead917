/*
 * Reads the app's own package name from the global application context on every call.
 */
package com.lorrabex.util;

import com.lorrabex.app.GlobalAppContext;

public class DeveloperUtils {
    /**
     * 本应用的包名
     */
    public static String selfPackage() {
        return GlobalAppContext.get().getPackageName();
    }
}
