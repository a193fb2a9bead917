/*
 * Declares the console scripts write to: leveled messages with format arguments, a raw println
 * that returns a String, and controls for title, visibility and clearing.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

public interface Console {

    void print(int level, Object text, Object... args);

    void verbose(Object text, Object... args);

    void log(Object text, Object... args);

    void info(Object text, Object... args);

    void warn(Object text, Object... args);

    void error(Object text, Object... args);

    void assertTrue(boolean value, Object message, Object... args);

    String println(int level, CharSequence text);
    
    void setTitle(CharSequence title);
    
    void show();
    
    void hide();
    
    void clear();
}
