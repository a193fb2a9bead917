/*
 * Declares LogHandler, a class with no fields or methods.
 */
package com.lorrabex.mobileagent.app.handler;

public class LogHandler {
}
