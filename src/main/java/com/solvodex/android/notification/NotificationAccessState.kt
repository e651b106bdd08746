/*
 * Lists the three statuses that getOverallStatus can return.
 */
package com.solvodex.android.notification

enum class NotificationAccessState {
    ACTIVE,
    PAUSED,
    PERMISSION_NEEDED
}
