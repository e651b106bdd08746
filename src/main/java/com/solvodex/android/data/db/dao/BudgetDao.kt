/*
 * Stores spending limits. A row with a null categoryId is the overall budget for a period type,
 * and a row with a categoryId limits that one category; each can be read as a Flow or once.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.BudgetEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BudgetDao {

    @Query("SELECT * FROM budgets ORDER BY createdAtEpochMs ASC")
    fun getAllBudgets(): Flow<List<BudgetEntity>>

    /**
     * IS NULL is required here because '= NULL' never matches in SQL. If several overall rows
     * share a period type, LIMIT 1 returns one of them in no defined order.
     */
    @Query("SELECT * FROM budgets WHERE categoryId IS NULL AND periodType = :periodType LIMIT 1")
    fun getOverallBudgetByPeriod(periodType: String): Flow<BudgetEntity?>

    @Query("SELECT * FROM budgets WHERE categoryId IS NULL AND periodType = :periodType LIMIT 1")
    suspend fun getOverallBudgetByPeriodDirect(periodType: String): BudgetEntity?

    @Query("SELECT * FROM budgets WHERE categoryId = :categoryId AND periodType = :periodType LIMIT 1")
    fun getCategoryBudget(categoryId: String, periodType: String): Flow<BudgetEntity?>

    /**
     * REPLACE keys on id, not on categoryId and periodType. Inserting a budget with a new id for
     * an existing period therefore adds a second row instead of replacing the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBudget(budget: BudgetEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBudgets(budgets: List<BudgetEntity>)

    @Update
    suspend fun updateBudget(budget: BudgetEntity)

    @Delete
    suspend fun deleteBudget(budget: BudgetEntity)

    @Query("DELETE FROM budgets WHERE id = :id")
    suspend fun deleteBudgetById(id: String)
}
