/*
 * Stores one row per AI provider, keyed by providerId, with its chosen model, whether it is
 * configured, and the time and message of its last test.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ai_provider_configs")
data class AiProviderConfigEntity(
    @PrimaryKey val providerId: String,
    val displayName: String,
    val selectedModel: String,
    val isConfigured: Boolean,
    val lastTestedEpochMs: Long? = null,
    val lastTestMessage: String? = null,
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
