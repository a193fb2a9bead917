package com.lorrabex.mobileagent.engine.runtime.accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages whose windows the automation may act on besides the app in front.
 */
public class AccessibilityConfig {
    private final List<String> mWhiteList = new ArrayList<>();

    public void addWhiteList(String packageName) {
        mWhiteList.add(packageName);
    }
}
