/*
 * Stores income sources with their recurrence and next pay date. It returns them soonest pay date
 * first, along with a total of monthly recurring pay.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.IncomeSourceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface IncomeSourceDao {

    @Query("SELECT * FROM income_sources ORDER BY nextPayDateEpochMs ASC")
    fun getAllIncomeSources(): Flow<List<IncomeSourceEntity>>

    @Query("SELECT * FROM income_sources WHERE isRecurring = 1 ORDER BY nextPayDateEpochMs ASC")
    fun getRecurringIncomeSources(): Flow<List<IncomeSourceEntity>>

    @Query("SELECT * FROM income_sources WHERE id = :id")
    fun getIncomeSourceById(id: String): Flow<IncomeSourceEntity?>

    /**
     * Counts only rows that are recurring and whose frequency is exactly 'MONTHLY'. Other
     * frequencies are not converted to a monthly amount and are left out. The Flow emits null, not
     * 0, when no row matches.
     */
    @Query("SELECT SUM(amountPaise) FROM income_sources WHERE isRecurring = 1 AND frequency = 'MONTHLY'")
    fun getTotalRecurringIncomePaise(): Flow<Long?>

    /**
     * REPLACE overwrites an income source with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIncomeSource(income: IncomeSourceEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIncomeSources(incomes: List<IncomeSourceEntity>)

    @Update
    suspend fun updateIncomeSource(income: IncomeSourceEntity)

    @Delete
    suspend fun deleteIncomeSource(income: IncomeSourceEntity)

    /**
     * An id with no row deletes nothing.
     */
    @Query("DELETE FROM income_sources WHERE id = :id")
    suspend fun deleteIncomeSourceById(id: String)

    @Query("SELECT COUNT(*) FROM income_sources")
    suspend fun getIncomeCount(): Int
}
