/*
 * Abstract reply wrapper that exposes a message and a typed data payload.
 */
package com.lorrabex.mobileagent.app.job.commander.model;

public abstract class Result<T> {

    public abstract String getMsg();

    public abstract T getData();
}
