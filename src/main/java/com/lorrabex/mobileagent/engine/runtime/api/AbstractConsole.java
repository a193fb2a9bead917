/*
 * Implements the leveled Console calls on two primitives: println, which subclasses supply through
 * the interface, and the abstract write. Each named level method formats its text and passes it
 * through printf to println at a fixed level. print skips that path and goes straight to write.
 * assertTrue also throws when its check fails.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import com.lorrabex.mobileagent.engine.runtime.exception.ScriptException;


public abstract class AbstractConsole implements Console {

    public void printf(int level, Object format, Object... args) {
        println(level, format(format, args));
    }

    /**
     * A null format yields a bare newline. Without args the text passes through unformatted, so
     * "100%" stays "100%", whereas String.format would reject the lone percent sign.
     */
    public CharSequence format(Object format, Object... args) {
        if(format == null){
            return  "\n";
        }
        if (args == null || args.length == 0) {
            return format.toString();
        }
        // With args, format("%d items", 3) gives "3 items"; mismatched specifiers make
        // String.format throw.
        return String.format(format.toString(), args);
    }



    @Override
    public void print(int level, Object text, Object... args) {
        write(level, format(text, args));
    }

    // Levels: 2 verbose, 3 log, 4 info, 5 warn, 6 error, 7 assert
    @Override
    public void verbose(Object text, Object... args) {
        printf(2, text, args);
    }

    @Override
    public void log(Object text, Object... args) {
        printf(3, text, args);
    }

    @Override
    public void info(Object text, Object... args) {
        printf(4, text, args);
    }

    @Override
    public void warn(Object text, Object... args) {
        printf(5, text, args);
    }

    @Override
    public void error(Object text, Object... args) {
        printf(6, text, args);
    }

    @Override
    public void assertTrue(boolean value, Object message, Object... args) {
        if(!value){
            printf(7, message, args);
            // The message is formatted again here, so the logged line and the AssertionError text
            // match.
            throw new ScriptException(new AssertionError(format(message, args)));
        }
    }

    protected abstract void write(int level, CharSequence text);

}
