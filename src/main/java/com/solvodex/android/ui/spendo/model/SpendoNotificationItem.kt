package com.solvodex.android.ui.spendo.model

// Notification in Spendo
data class SpendoNotificationItem(
    val id: String,
    val title: String,
    val message: String,
    val category: String, // "Transactions", "Budgets", "Motivation"
    val timestampText: String,
    val progress: Float? = null, // e.g. 0.85 for 85%
    val isUnread: Boolean = true
)
