/*
 * A callback that receives either a typed result or an error message.
 */
package com.lorrabex.util;

/**
 * 带成功和失败两种结果的回调
 */
public interface StatefulCallback<T> {
    void success(T t);

    void error(String msg);
}
