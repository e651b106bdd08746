/*
 * Stores app settings as string key-value rows in app_preferences, one row per key. Observers read
 * through Flows, and a direct suspend read returns just the value.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solvodex.android.data.db.entity.AppPreferenceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AppPreferenceDao {
    @Query("SELECT * FROM app_preferences")
    fun getAllPreferences(): Flow<List<AppPreferenceEntity>>

    @Query("SELECT * FROM app_preferences WHERE `key` = :key")
    fun getPreference(key: String): Flow<AppPreferenceEntity?>

    /**
     * Returns null when the key has no row.
     */
    @Query("SELECT `value` FROM app_preferences WHERE `key` = :key")
    suspend fun getPreferenceValueDirect(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setPreference(preference: AppPreferenceEntity)

    /**
     * Deleting a key that has no row does nothing.
     */
    @Query("DELETE FROM app_preferences WHERE `key` = :key")
    suspend fun deletePreference(key: String)
}
