/*
 * Publishes the bound accessibility service in a static field and records which package and
 * activity came to front, taken from window-state events. Connecting sets the field under a lock
 * and wakes threads blocked in waitForEnabled, and destroy clears it under the same lock. Other
 * code reads instance to reach the service, and disable asks Android to unbind it.
 */
package com.lorrabex.mobileagent.automator.view.accessibility

import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityEvent

/**
 * The app's accessibility service. Android binds it once the user turns it on in the accessibility
 * settings; while it is connected, [instance] is set and scripts act on other apps through it.
 */
open class AccessibilityService : android.accessibilityservice.AccessibilityService() {

    /** Package of the window that came to front last. */
    @Volatile
    var currentPackage: String? = null
        private set

    /** Class of the activity that came to front last (a window that is no activity keeps it). */
    @Volatile
    var currentActivity: String? = null
        private set

    override fun onServiceConnected() {
        super.onServiceConnected()
        synchronized(LOCK) {
            instance = this
            // Wakes every thread waiting in waitForEnabled; each one rechecks instance in its
            // loop.
            LOCK.notifyAll()
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        // An event without a package leaves both fields as they were. The package is stored before
        // the class check, so a window with no class name still updates currentPackage.
        val pkg = event.packageName?.toString() ?: return
        currentPackage = pkg
        val cls = event.className?.toString() ?: return
        try {
            // The class updates currentActivity only if it resolves as an activity of that
            // package. A failed lookup keeps the last activity.
            packageManager.getActivityInfo(ComponentName(pkg, cls), 0)
            currentActivity = cls
        } catch (e: PackageManager.NameNotFoundException) {
            // a dialog, menu or other window of the activity in front
        }
    }

    override fun onInterrupt() {}

    override fun onDestroy() {
        synchronized(LOCK) {
            if (instance === this) instance = null
        }
        super.onDestroy()
    }

    companion object {
        private val LOCK = Object()

        /** The connected service, null while it is off. */
        @Volatile
        var instance: AccessibilityService? = null
            private set

        /** Waits until the service is connected, at most [timeout] ms (-1: no limit). */
        fun waitForEnabled(timeout: Long): Boolean {
            synchronized(LOCK) {
                // The deadline is computed once, so repeated or early wakeups still end at the
                // same moment. For example, timeout 500 at time 1000 gives end 1500, and a wakeup
                // at 1300 waits 200 more.
                val end = System.currentTimeMillis() + timeout
                while (instance == null) {
                    // Any negative timeout waits without limit, and end is then never used.
                    if (timeout < 0) {
                        LOCK.wait()
                    } else {
                        val left = end - System.currentTimeMillis()
                        // With timeout 0 and no service connected, this returns false at once.
                        if (left <= 0) return false
                        LOCK.wait(left)
                    }
                }
                return true
            }
        }

        /** Turns the running service off (Android then unbinds it); false when it isn't running. */
        fun disable(): Boolean {
            // Reads instance once into a local, so a destroy on another thread can't null it
            // between the check and the call.
            val service = instance ?: return false
            service.disableSelf()
            return true
        }
    }
}
