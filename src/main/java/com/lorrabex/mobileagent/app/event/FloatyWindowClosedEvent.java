package com.lorrabex.mobileagent.app.event;

/**
 * 关闭悬浮窗事件
 */
public class FloatyWindowClosedEvent {
}
