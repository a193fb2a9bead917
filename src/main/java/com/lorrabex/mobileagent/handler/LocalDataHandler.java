package com.lorrabex.mobileagent.handler;

/**
 * Declares a contract for storing, reading and removing string values by string key.
 */
public interface LocalDataHandler {
    void save(String key, String value);

    String query(String key);

    void delete(String key);
}
