package com.lorrabex.log;

/**
 * Subclasses override these defaults: tag "RPA-ZLog", logging enabled, no thread name.
 */
public abstract class ZLogConfig {
    /**
     * get log globalTag
     *
     * @return globalTag
     */
    public String getGlobalTag() {
        return "RPA-ZLog";
    }

    /**
     * 是否启用日志
     *
     * @return enable logger
     */
    public boolean enable() {
        return true;
    }

    /**
     * 是否包含线程信息
     *
     * @return include thread message?
     */
    public boolean includeThread() {
        return false;
    }
}
