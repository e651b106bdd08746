/*
 * Carries spent, limit, remaining and overspent amounts in paise, plus a within-limit flag.
 */
package com.solvodex.android.domain.calculator

data class DailyLimitStatus(
    val spentPaise: Long,
    val limitPaise: Long,
    val isWithinLimit: Boolean,
    val remainingPaise: Long,
    val overspentPaise: Long
)
