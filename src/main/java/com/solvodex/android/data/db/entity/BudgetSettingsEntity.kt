/*
 * Room row for the budget_settings table, holding the budget period, monthly income, starting
 * spendable balance and savings reserve, all amounts in paise.
 */
package com.solvodex.android.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to 1, so rows built without an id share one key; income and starting balance
 * stay null until set, the reserve defaults to 0, and both timestamps default to construction
 * time.
 */
@Entity(tableName = "budget_settings")
data class BudgetSettingsEntity(
    @PrimaryKey val id: Int = 1,
    @ColumnInfo(name = "budget_period") val budgetPeriod: String = "MONTHLY",
    @ColumnInfo(name = "monthly_income_paise") val monthlyIncomePaise: Long? = null,
    @ColumnInfo(name = "starting_spendable_balance_paise") val startingSpendableBalancePaise: Long? = null,
    @ColumnInfo(name = "savings_reserve_paise") val savingsReservePaise: Long = 0L,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long = System.currentTimeMillis(),
)
