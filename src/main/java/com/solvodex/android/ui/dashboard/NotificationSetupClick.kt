/*
 * Adapts a stored notification-setup navigation callback into a function object that forwards each
 * call.
 */
package com.solvodex.android.ui.dashboard

internal class NotificationSetupClick(
    private val onNavigateToNotificationSetup: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigateToNotificationSetup()
    }
}
