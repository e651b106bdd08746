/*
 * Records which apps are monitored, one row per package name, and whether each one is enabled. The
 * enabled package names are available as a Flow or as a one-shot list, and every full list is
 * ordered oldest first by creation time.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MonitoredAppDao {
    @Query("SELECT * FROM monitored_apps ORDER BY created_at_epoch_ms ASC")
    fun getAllMonitoredAppsFlow(): Flow<List<MonitoredAppEntity>>

    @Query("SELECT * FROM monitored_apps ORDER BY created_at_epoch_ms ASC")
    suspend fun getAllMonitoredApps(): List<MonitoredAppEntity>

    /**
     * Returns null when the package has no row.
     */
    @Query("SELECT * FROM monitored_apps WHERE package_name = :packageName LIMIT 1")
    suspend fun getMonitoredApp(packageName: String): MonitoredAppEntity?

    @Query("SELECT package_name FROM monitored_apps WHERE is_enabled = 1")
    fun getEnabledPackageNamesFlow(): Flow<List<String>>

    /**
     * Returns package names only, with no defined order.
     */
    @Query("SELECT package_name FROM monitored_apps WHERE is_enabled = 1")
    suspend fun getEnabledPackageNames(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(app: MonitoredAppEntity)

    /**
     * IGNORE skips any app whose package name already has a row, so seeding the defaults again
     * keeps the stored enabled state. insertOrUpdate's REPLACE, by contrast, overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDefaultApps(apps: List<MonitoredAppEntity>)

    @Query("DELETE FROM monitored_apps WHERE package_name = :packageName")
    suspend fun deleteApp(packageName: String)

    /**
     * Room binds isEnabled as 1 or 0, and the timestamp defaults to the time of the call. A
     * package with no row updates nothing.
     */
    @Query("UPDATE monitored_apps SET is_enabled = :isEnabled, updated_at_epoch_ms = :updatedAtEpochMs WHERE package_name = :packageName")
    suspend fun updateEnabledState(packageName: String, isEnabled: Boolean, updatedAtEpochMs: Long = System.currentTimeMillis())

    @Query("SELECT COUNT(*) FROM monitored_apps")
    suspend fun getCount(): Int
}
