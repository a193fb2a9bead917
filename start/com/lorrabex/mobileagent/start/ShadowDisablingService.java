/*
 * Records a disableSelf call in a flag instead of acting on it. The flag belongs to each shadow,
 * so every service instance has its own, and nothing here clears it.
 */
package com.lorrabex.mobileagent.start;

import android.accessibilityservice.AccessibilityService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;

/**
 * Robolectric's accessibility service plus disableSelf, which Robolectric ignores: the request is
 * kept for {@link Front#step()} to do what Android does (turn the service off and unbind it).
 * Registered in robolectric.properties.
 */
@Implements(AccessibilityService.class)
public class ShadowDisablingService extends ShadowAccessibilityService {
    boolean disableRequested;

    @Implementation
    protected void disableSelf() {
        disableRequested = true;
    }
}
