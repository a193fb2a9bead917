package com.lorrabex.mobileagent.engine.runtime.exception;

/**
 * A script-level business error whose message is meant for the user.
 */
public class ScriptBizException extends RuntimeException {
    public ScriptBizException(String message) {
        super(message);
    }

    public static void throwMsg(String message) {
        throw new ScriptBizException(message);
    }
}
