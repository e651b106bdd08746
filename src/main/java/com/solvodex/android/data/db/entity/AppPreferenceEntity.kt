/*
 * Key-value table of app settings: one string value per key, stamped with its last update time.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_preferences")
data class AppPreferenceEntity(
    @PrimaryKey val key: String,
    val value: String,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
