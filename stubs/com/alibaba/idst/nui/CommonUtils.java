// Stand-in for com.alibaba.idst.nui.CommonUtils of Alibaba's NUI speech SDK: the engine's workspace in the app's
// files. The stand-in engine needs no model files, so copying the SDK's assets only makes the workspace.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File workspace = new File(getModelPath(context));
        return workspace.isDirectory() || workspace.mkdirs();
    }
}
