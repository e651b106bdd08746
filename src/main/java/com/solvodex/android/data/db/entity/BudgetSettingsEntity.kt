package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 1, so rows built with defaults share one key, and both timestamps default to
 * construction time.
 */
@Entity(tableName = "budget_settings")
data class BudgetSettingsEntity(
    @PrimaryKey val id: Int = 1,
    val budgetPeriod: String = "MONTHLY",
    val monthlyIncomePaise: Long? = null,
    val startingSpendableBalancePaise: Long? = null,
    val savingsReservePaise: Long = 0L,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
)
