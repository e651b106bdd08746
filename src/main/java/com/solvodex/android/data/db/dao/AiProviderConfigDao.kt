/*
 * Reads and writes the saved settings of each AI provider, one row per providerId. Reads come
 * either as Flows that emit again whenever ai_provider_configs changes, or as one-shot suspend
 * reads.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.AiProviderConfigEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AiProviderConfigDao {
    @Query("SELECT * FROM ai_provider_configs ORDER BY displayName ASC")
    fun getAllConfigs(): Flow<List<AiProviderConfigEntity>>

    /**
     * Emits null while no row has this providerId.
     */
    @Query("SELECT * FROM ai_provider_configs WHERE providerId = :providerId")
    fun getConfig(providerId: String): Flow<AiProviderConfigEntity?>

    @Query("SELECT * FROM ai_provider_configs WHERE providerId = :providerId")
    suspend fun getConfigDirect(providerId: String): AiProviderConfigEntity?

    @Query("SELECT * FROM ai_provider_configs WHERE isConfigured = 1 LIMIT 1")
    suspend fun getActiveConfigDirect(): AiProviderConfigEntity?

    @Query("SELECT * FROM ai_provider_configs WHERE isConfigured = 1 LIMIT 1")
    fun getActiveConfig(): Flow<AiProviderConfigEntity?>

    /**
     * REPLACE deletes any row with the same providerId and inserts this one, so saveConfig both
     * creates and overwrites.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveConfig(config: AiProviderConfigEntity)

    @Update
    suspend fun updateConfig(config: AiProviderConfigEntity)

    @Query("DELETE FROM ai_provider_configs WHERE providerId = :providerId")
    suspend fun deleteConfig(providerId: String)
}
