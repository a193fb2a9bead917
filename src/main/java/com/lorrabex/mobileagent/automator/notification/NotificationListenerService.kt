/*
 * Publishes the notification listener that Android connected in a static field and clears it again
 * on disconnect or destroy. Callers therefore see null whenever no listener is bound.
 */
package com.lorrabex.mobileagent.automator.notification

/**
 * The app's notification listener. Android connects it once the user allows notification access;
 * [instance] is set only while it is connected.
 */
class NotificationListenerService : android.service.notification.NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        instance = this
    }

    override fun onListenerDisconnected() {
        // Clears the field only if it still holds this object, so an old instance going away after
        // a newer one connected leaves the newer one published.
        if (instance === this) instance = null
        super.onListenerDisconnected()
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        @Volatile
        var instance: NotificationListenerService? = null
            private set
    }
}
