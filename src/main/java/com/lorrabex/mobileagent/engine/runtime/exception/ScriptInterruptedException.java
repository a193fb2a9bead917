package com.lorrabex.mobileagent.engine.runtime.exception;

/**
 * The script was stopped; the job runner treats it as a stop, not a failure.
 */
public class ScriptInterruptedException extends RuntimeException {
    public ScriptInterruptedException() {
        super("script interrupted");
    }
}
