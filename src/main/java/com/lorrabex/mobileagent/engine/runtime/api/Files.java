package com.lorrabex.mobileagent.engine.runtime.api;

import com.lorrabex.pio.PFiles;

/**
 * zbot.files
 */
public class Files {
    public boolean exists(String path) {
        return PFiles.exists(path);
    }
}
