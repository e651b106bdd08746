/*
 * Carries calculateStreak's current and best streak counts together with today's DailyLimitStatus.
 */
package com.solvodex.android.domain.calculator

data class StreakEvaluation(
    val currentStreakDays: Int,
    val bestStreakDays: Int,
    val dailyLimitStatus: DailyLimitStatus
)
