package com.lorrabex.mobileagent.app.util.iflytek;

/**
 * Progress and results of an iFlytek AIKit ability run by {@link IvwHelper}.
 */
public interface AbilityCallback {
    void onAbilityBegin();

    void onAbilityResult(String result);

    void onAbilityError(int errorCode, Throwable t);

    void onAbilityEnd();
}
