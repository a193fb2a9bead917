/*
 * Wraps an ErrorType in a RuntimeException and offers static helpers that search any Throwable's
 * cause chain for it. Callers can therefore read a code or test for a permission error even when
 * another exception has wrapped the CommonError.
 */
package com.lorrabex.exception;

/**
 * 带 ErrorType 的运行时异常，消息就是类型的 msg
 */
public class CommonError extends RuntimeException {
    private final ErrorType errorType;

    public CommonError(ErrorType errorType) {
        super(errorType.msg());
        this.errorType = errorType;
    }

    public int getCode() {
        return errorType.code();
    }

    /**
     * 沿 cause 链查找第一个 CommonError，没有时返回 null
     */
    public static CommonError getCommonError(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            if (t instanceof CommonError) {
                return (CommonError) t;
            }
            // Stops on a self-referencing cause, so the loop cannot spin forever on a throwable
            // whose cause is itself.
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return null;
    }

    /**
     * 没有 CommonError 时返回 -1
     */
    public static int getErrorTypeCode(Throwable throwable) {
        CommonError error = getCommonError(throwable);
        return error == null ? -1 : error.getCode();
    }

    /**
     * 权限类错误：需要用户开启无障碍、悬浮按钮、屏幕录制、存储或应用列表权限
     */
    public static boolean isPermissionError(Throwable throwable) {
        CommonError error = getCommonError(throwable);
        if (error == null) {
            return false;
        }
        // Exactly the 1001 to 1007 types count here; every 2xxx agent chat error and the 3xxx job
        // error returns false.
        switch (error.errorType) {
            case ACCESSIBILITY_SERVICE_NOT_PERMITTED:
            case ACCESSIBILITY_SERVICE_ENABLED_BUT_NOT_RUNNING:
            case ACCESSIBILITY_SERVICE_ROOT_NOT_PERMITTED:
            case CIRCULAR_MENU_IS_NOT_OPEN:
            case MEDIA_PROJECTION_NOT_PERMITTED:
            case READ_STORAGE_PERMISSION_NOT_PERMITTED:
            case GET_INSTALLED_APPS:
                return true;
            default:
                return false;
        }
    }
}
