package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per package name; both timestamps default to construction time.
 */
@Entity(tableName = "monitored_apps")
data class MonitoredAppEntity(
    @PrimaryKey val packageName: String,
    val appName: String,
    val isEnabled: Boolean = true,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
