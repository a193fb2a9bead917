package com.lorrabex.mobileagent.app.util;

import java.io.File;

public class PathUtil {

    /**
     * Checks a folder copied from the assets: 0 when it exists with files in it, -1 when it must be copied (again).
     */
    public static int check(String path) {
        String[] files = new File(path).list();
        return files != null && files.length > 0 ? 0 : -1;
    }
}
