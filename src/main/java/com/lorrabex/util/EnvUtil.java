/*
 * Builds paths under the app's storage root and creates the directories they need. Every call
 * resolves the root again and runs mkdirs, so callers never need to create folders themselves;
 * only file names are joined without being created.
 */
package com.lorrabex.util;

import android.content.Context;

import com.lorrabex.app.GlobalAppContext;
import com.lorrabex.pio.PFiles;

import java.io.File;

/**
 * 应用的存储目录。根目录是应用的外部文件目录，没有外部存储时用内部文件目录。
 */
public class EnvUtil {
    public static String storagePath() {
        Context context = GlobalAppContext.get();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * dir 下的文件路径，父目录不存在时创建
     */
    public static String filePath(String dir, String name) {
        String path = PFiles.join(dir, name);
        PFiles.ensureDir(path);
        return path;
    }

    /**
     * 根目录下的子目录，不存在时创建
     */
    public static String rootPathDir(String sub) {
        File dir = new File(storagePath(), sub);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String rootPathFile(String dir, String name) {
        // For example, rootPathFile("logs", "a.txt") creates root/logs and returns
        // root/logs/a.txt; the file itself is not created.
        return filePath(rootPathDir(dir), name);
    }

    /**
     * 流程包和技能脚本的目录
     */
    public static String rootPackageDir() {
        return rootPathDir("package");
    }

    public static String rootPackageFilePath(String name) {
        // Creates the package directory, but not the file or any subfolders in the name.
        return PFiles.join(rootPackageDir(), name);
    }

    /**
     * 页面识别（碎片技能）的目录
     */
    public static String detectorsPath() {
        return rootPathDir("detectors");
    }
}
