package com.lorrabex.mobileagent.engine.runtime;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyList;

import java.util.Collection;
import java.util.Map;

/**
 * ScriptRuntime.bridges: hands Java values to the scripts in the scripts' own form.
 */
public class ScriptBridges {

    /**
     * Maps and collections become Python dicts and lists (deeply), so that a script reads a query result like the
     * JSON it stands for; other values go through Jython's usual conversion.
     */
    public Object toJsJson(Object value) {
        if (value instanceof Map) {
            PyDictionary dict = new PyDictionary();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                dict.__setitem__(Py.java2py(entry.getKey()), Py.java2py(toJsJson(entry.getValue())));
            }
            return dict;
        }
        if (value instanceof Collection) {
            PyList list = new PyList();
            for (Object item : (Collection<?>) value) {
                list.append(Py.java2py(toJsJson(item)));
            }
            return list;
        }
        return value;
    }
}
