package com.lorrabex.mobileagent.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtil {
    /*
     * 从assets目录中复制整个文件夹内容
     *  @param  context  Context
     *  @param  oldPath  String  原文件路径  如：/aa
     *  @param  newPath  String  复制后路径  如：xx:/bb/cc
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            // list() returns no names for a plain file, so an empty listing means copy it as a
            // file.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//创建目标文件夹（含上级目录）
                for (String fileName : fileNames) {
                    // Paths are joined with "/", so /aa plus b.txt becomes /aa/b.txt under
                    // newPath.
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                // An existing file at newPath is overwritten. Both streams close, also on an error.
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        // Only byteCount bytes are written, since the last chunk may not fill the
                        // buffer.
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
