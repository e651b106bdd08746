package com.solvodex.android.notification

/**
 * The title and body of one notification, as SpendoNotificationPersonality words them.
 */
data class NotificationMessageCopy(
    val title: String,
    val body: String
)
