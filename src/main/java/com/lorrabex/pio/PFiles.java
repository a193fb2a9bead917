/*
 * File and stream helpers. Path-based methods turn IOException into UncheckedIOException, while
 * stream methods throw it. Every copy goes through the buffered write(is, os, close), which by
 * default closes both streams. Directory helpers walk File.listFiles recursively and report
 * failure by returning false or by silently skipping files.
 */
package com.lorrabex.pio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具。按路径读写的方法出错时抛 UncheckedIOException，按流读写的方法抛 IOException。
 */
public class PFiles {
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Each segment is resolved under the path built so far. For example, join("a", "b/c", "d")
     * gives a/b/c/d, and a later segment starting with / is still placed under the base.
     */
    public static String join(String base, String... paths) {
        File file = new File(base);
        for (String path : paths) {
            file = new File(file, path);
        }
        return file.getPath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 创建文件路径的父目录
     */
    public static boolean ensureDir(String filePath) {
        File parent = new File(filePath).getParentFile();
        // Returns true for a bare name with no parent, for an existing directory, or when creation
        // succeeds; false only when mkdirs fails.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static String read(String path) {
        try {
            // write closes the file stream once it has been read to the end.
            return new String(readBytes(new FileInputStream(path), 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 读完并关闭流，size 只是缓冲区大小的提示
     */
    public static String read(InputStream is, String charset, int size) throws IOException {
        return new String(readBytes(is, size), charset);
    }

    public static byte[] readBytes(InputStream is, int size) throws IOException {
        // The size only sets the initial capacity; a value of 0 or less falls back to 8192.
        ByteArrayOutputStream os = new ByteArrayOutputStream(size > 0 ? size : DEFAULT_BUFFER_SIZE);
        write(is, os);
        return os.toByteArray();
    }

    public static void write(String path, String text) {
        try {
            write(new FileOutputStream(path), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 写入后关闭输出流
     */
    public static void write(OutputStream os, String text) throws IOException {
        writeBytes(os, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeBytes(OutputStream os, byte[] bytes) throws IOException {
        try {
            // The stream is closed even when the write fails.
            os.write(bytes);
        } finally {
            os.close();
        }
    }

    public static void write(InputStream is, OutputStream os) throws IOException {
        write(is, os, true);
    }

    /**
     * 把 is 的内容全部写到 os；close 为 false 时两个流都保持打开
     */
    public static void write(InputStream is, OutputStream os, boolean close) throws IOException {
        // Copies in 8192-byte chunks and flushes before closing. When close is true, the input is
        // closed quietly, while an exception from closing the output still propagates.
        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } finally {
            if (close) {
                closeSilently(is);
                os.close();
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Close errors are swallowed, so this fits paths where the close result does not
            // matter.
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 把 src 目录的内容复制到 dst（合并、覆盖同名文件）
     */
    public static boolean copyDir(String src, String dst) {
        // null when src is missing or is not a directory, which makes the copy fail.
        File[] files = new File(src).listFiles();
        if (files == null) {
            return false;
        }
        new File(dst).mkdirs();
        for (File file : files) {
            String target = join(dst, file.getName());
            if (file.isDirectory()) {
                // Stops at the first failure, leaving a partial copy behind.
                if (!copyDir(file.getPath(), target)) {
                    return false;
                }
            } else {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    write(is, new FileOutputStream(target));
                } catch (IOException e) {
                    // Only the input can still be open here; once write has been reached it has
                    // already closed both streams.
                    closeSilently(is);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 删除 dir 下最后修改时间早于 retentionMs 之前的文件和目录
     */
    public static void cleanFileByPath(String dir, long retentionMs) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // For example, a retention of 604800000 ms (7 days) deletes entries last modified before
        // that point. A directory is judged by its own timestamp, not by its contents.
        long deadline = System.currentTimeMillis() - retentionMs;
        for (File file : files) {
            if (file.lastModified() < deadline) {
                deleteRecursively(file);
            }
        }
    }

    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. Delete
        // results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
