/*
 * Defines the Room row for one recorded notification, with any amount in paise and the post time
 * in epoch milliseconds.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Amount, direction and progress are nullable and default to null. New rows start with status
 * "DETECTED" and unread unless told otherwise.
 */
@Entity(tableName = "notification_records")
data class NotificationRecordEntity(
    @PrimaryKey val id: String,
    val packageName: String,
    val appName: String,
    val title: String,
    val message: String,
    val detectedAmountPaise: Long? = null,
    val direction: String? = null,
    val category: String,
    val status: String = "DETECTED",
    val postedAtEpochMs: Long,
    val progress: Float? = null,
    val isUnread: Boolean = true
)
