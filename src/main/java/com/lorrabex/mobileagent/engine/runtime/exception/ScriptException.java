package com.lorrabex.mobileagent.engine.runtime.exception;

public class ScriptException extends RuntimeException {
    public ScriptException(Throwable cause) {
        super(cause);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
