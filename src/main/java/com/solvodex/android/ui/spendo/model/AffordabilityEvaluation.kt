/*
 * Holds one affordability result: money figures as Long paise amounts, plus a verdict and its
 * reason text.
 */
package com.solvodex.android.ui.spendo.model

data class AffordabilityEvaluation(
    val itemAmountPaise: Long,
    val liquidBalancePaise: Long,
    val upcomingBillsPaise: Long,
    val plannedSavingsPaise: Long,
    val freeDiscretionaryPaise: Long,
    val monthlyRemainingPaise: Long,
    val verdict: AffordabilityVerdict,
    val reasonText: String
)
