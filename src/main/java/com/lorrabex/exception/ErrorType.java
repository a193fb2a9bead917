/*
 * Pairs each error with a numeric code and a user-facing message. Codes are grouped by first
 * digit: 1xxx missing permissions, 2xxx agent chat and model failures, 3xxx local job failures.
 */
package com.lorrabex.exception;

/**
 * 错误类型。code 会传给 JS（SettingsModule.isNeedPermissionRequest/requestPermission、
 * AgentModule 的 onChatComplete），取值不能改变。
 */
public enum ErrorType {
    ACCESSIBILITY_SERVICE_NOT_PERMITTED(1001, "无障碍服务未开启，请先开启无障碍服务"),
    ACCESSIBILITY_SERVICE_ENABLED_BUT_NOT_RUNNING(1002, "无障碍服务已启用但未运行，请重新开启无障碍服务"),
    ACCESSIBILITY_SERVICE_ROOT_NOT_PERMITTED(1003, "使用root权限开启无障碍服务失败"),
    CIRCULAR_MENU_IS_NOT_OPEN(1004, "请先开启悬浮按钮"),
    MEDIA_PROJECTION_NOT_PERMITTED(1005, "屏幕录制权限未授权"),
    READ_STORAGE_PERMISSION_NOT_PERMITTED(1006, "文件读取或照片和视频（android13+）权限未授权"),
    GET_INSTALLED_APPS(1007, "获取应用列表权限未授权"),
    AGENT_CHAT_NETWORK_ERROR(2001, "网络异常，请检查后重试"),
    AGENT_CHAT_SERVICE_ERROR(2002, "服务异常，请稍后重试"),
    AGENT_CHAT_TIMEOUT(2003, "请求超时，请稍后重试"),
    AGENT_CHAT_UNKNOWN_SKILL_ERROR(2004, "没有找到对应的技能"),
    AGENT_MODEL_SERVICE_ERROR(2005, "大模型服务异常，请稍后重试"),
    LOCAL_JOB_COMMIT_ERROR(3001, "任务提交失败，请稍后重试");

    /**
     * msg becomes the CommonError's exception message, so it is what getMessage shows on a caught
     * error.
     */
    private final int code;
    private final String msg;

    ErrorType(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
