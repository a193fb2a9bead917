package com.lorrabex.mobileagent.engine.execution;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments of one job run (user.*, api.*, rpa.inputStreamString, rpa), kept in the runtime under
 * getTag(); scripts read them with getArgument.
 */
public class ExecutionConfig {
    private static final String TAG = "execution.config";
    private final Map<String, Object> arguments = new HashMap<>();

    public static String getTag() {
        return TAG;
    }

    public void setArgument(String key, Object value) {
        arguments.put(key, value);
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }
}
