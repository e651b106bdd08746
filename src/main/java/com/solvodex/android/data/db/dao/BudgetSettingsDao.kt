/*
 * Keeps a single budget-settings row with id 1, which can be read as a Flow or once and is
 * replaced whole on every write.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solvodex.android.data.db.entity.BudgetSettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BudgetSettingsDao {
    /**
     * Emits null until a row with id 1 exists.
     */
    @Query("SELECT * FROM budget_settings WHERE id = 1")
    fun getBudgetSettings(): Flow<BudgetSettingsEntity?>

    @Query("SELECT * FROM budget_settings WHERE id = 1")
    suspend fun getBudgetSettingsSync(): BudgetSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(settings: BudgetSettingsEntity)

    /**
     * Removes every row, after which both reads above return null.
     */
    @Query("DELETE FROM budget_settings")
    suspend fun clear()
}
