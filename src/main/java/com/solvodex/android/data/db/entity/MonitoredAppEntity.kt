/*
 * Defines the Room row for one app, keyed by its package name, so the table holds at most one row
 * per package.
 */
package com.solvodex.android.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Both timestamps default to the clock reading when the object is built, not when it is inserted,
 * and copy() keeps the old values unless overridden, so updatedAtEpochMs must be set explicitly on
 * edits.
 */
@Entity(tableName = "monitored_apps")
data class MonitoredAppEntity(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "app_name") val appName: String,
    @ColumnInfo(name = "is_enabled") val isEnabled: Boolean = true,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long = System.currentTimeMillis()
)
