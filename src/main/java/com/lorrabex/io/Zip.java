package com.lorrabex.io;

import com.lorrabex.pio.PFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip {
    /**
     * 解压 zip 文件
     *
     * @param is   zip文件数据流
     * @param dest 要解压到的文件夹路径
     * @throws IOException
     */
    public static void unzip(InputStream is, File dest) throws IOException {
        ZipInputStream zis = null;
        FileOutputStream fos = null;

        try {
            // Entry names that lack the UTF-8 flag are decoded as GBK instead of the UTF-8
            // default.
            zis = new ZipInputStream(is, Charset.forName("GBK"));
            ZipEntry ze;
            File file;
            String destCanonical = dest.getCanonicalPath();
            // The trailing separator stops a sibling folder from passing the prefix test. For dest
            // "/a/out", "/a/outx/f" starts with "/a/out" but not with "/a/out/".
            String destPrefix = destCanonical + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                file = new File(dest, ze.getName());
                // 防止条目路径逃出目标文件夹
                String fileCanonical = file.getCanonicalPath();
                // Canonical paths resolve ".." segments, so an entry such as "../x" is rejected
                // before anything is written for it.
                if (!fileCanonical.equals(destCanonical) && !fileCanonical.startsWith(destPrefix)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    // 目录
                    file.mkdirs();
                } else {
                    PFiles.ensureDir(file.getPath());
                    fos = new FileOutputStream(file);
                    PFiles.write(zis, fos, false);
                    // Each file is closed here. The finally block's close then only matters when a
                    // write throws midway.
                    fos.close();
                }
                zis.closeEntry();
            }
        } finally {
            PFiles.closeSilently(fos);
            // The caller's stream is closed as well, so it cannot be reused after unzip returns.
            PFiles.closeSilently(is);
            PFiles.closeSilently(zis);
        }
    }

    public static void unzip(File zip, File dest) throws IOException {
        unzip(new FileInputStream(zip), dest);
    }

    /**
     * 压缩文件夹
     *
     * @param sourcePath 要压缩的文件夹路径
     * @param zipPath    压缩结果要存放的地址
     * @return 压缩结果    true : 成功  ||  false : 失败
     */
    public static boolean compress(String sourcePath, String zipPath) {
        // Any I/O error returns false and may leave a partly written archive at zipPath.
        try (FileOutputStream fos = new FileOutputStream(zipPath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            // The empty prefix puts the folder's contents at the archive root, without the folder
            // itself.
            addFolderToZip(sourcePath, zos, "");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 添加文件夹到压缩包中
     *
     * @param sourcePath 要压缩的文件夹路径
     * @param zos        ZipOutputStream对象
     * @param pathPrefix 路径前缀
     * @throws IOException
     */
    private static void addFolderToZip(String sourcePath, ZipOutputStream zos, String pathPrefix) throws IOException {
        File folder = new File(sourcePath);
        File[] files = folder.listFiles();

        // listFiles gives null for a missing or non-directory path. That is skipped silently, so
        // compress still returns true.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Entry names always use "/", whatever the platform separator is. An empty
                // subfolder adds no entry.
                addFolderToZip(file.getPath(), zos, pathPrefix + file.getName() + "/");
            } else {
                try (FileInputStream fis = new FileInputStream(file)) {
                    ZipEntry zipEntry = new ZipEntry(pathPrefix + file.getName());
                    zos.putNextEntry(zipEntry);

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, length);
                    }

                    zos.closeEntry();
                }
            }
        }
    }
}
