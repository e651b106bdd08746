/*
 * Holds one budget configuration with money in integer paise and checks the amounts when it is
 * built. toEntity and fromEntity copy all seven fields across. fromEntity builds through the
 * constructor, so the same checks apply to values read back from an entity.
 */
package com.solvodex.android.domain.model

import com.solvodex.android.data.db.entity.BudgetSettingsEntity

/**
 * Timestamp defaults are evaluated per construction by separate clock calls, so created and
 * updated can differ slightly.
 */
data class BudgetSettings(
    val id: Int = 1,
    val budgetPeriod: String = "MONTHLY",
    val monthlyIncomePaise: Long? = null,
    val startingSpendableBalancePaise: Long? = null,
    val savingsReservePaise: Long = 0L,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis()
) {
    /**
     * A null income or starting balance is skipped. Any negative amount throws
     * IllegalArgumentException and zero passes, so a savingsReservePaise of -1 fails while 0 is
     * accepted.
     */
    init {
        monthlyIncomePaise?.let {
            require(it >= 0) { "Monthly income must be non-negative paise." }
        }
        startingSpendableBalancePaise?.let {
            require(it >= 0) { "Starting spendable balance must be non-negative paise." }
        }
        require(savingsReservePaise >= 0) { "Savings reserve must be non-negative paise." }
    }

    fun toEntity(): BudgetSettingsEntity {
        return BudgetSettingsEntity(
            id = id,
            budgetPeriod = budgetPeriod,
            monthlyIncomePaise = monthlyIncomePaise,
            startingSpendableBalancePaise = startingSpendableBalancePaise,
            savingsReservePaise = savingsReservePaise,
            createdAtEpochMs = createdAtEpochMs,
            updatedAtEpochMs = updatedAtEpochMs
        )
    }

    companion object {
        /**
         * A stored negative amount makes this throw instead of returning.
         */
        fun fromEntity(entity: BudgetSettingsEntity): BudgetSettings {
            return BudgetSettings(
                id = entity.id,
                budgetPeriod = entity.budgetPeriod,
                monthlyIncomePaise = entity.monthlyIncomePaise,
                startingSpendableBalancePaise = entity.startingSpendableBalancePaise,
                savingsReservePaise = entity.savingsReservePaise,
                createdAtEpochMs = entity.createdAtEpochMs,
                updatedAtEpochMs = entity.updatedAtEpochMs
            )
        }
    }
}
