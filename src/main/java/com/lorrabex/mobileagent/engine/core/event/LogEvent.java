package com.lorrabex.mobileagent.engine.core.event;

import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;

/**
 * A script's zbot.log line: level "info" or "error", the tag or error object and the extra values.
 */
public record LogEvent(ScriptRuntime runtime, String level, Object tag, Object[] values) {
}
