/*
 * Tests StreakCalculator: the logging streak of consecutive days with entries, counted in a given
 * time zone, and the spend-limit streak with its daily limit status. All times are built in UTC
 * from a fixed "now".
 */
package com.solvodex.android.domain.calculator

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

class StreakCalculatorTest {

    private val utc = TimeZone.getTimeZone("UTC")
    private val day = 86_400_000L
    /**
     * Rounds down to midnight UTC and adds 12 hours, so "now" is noon. The ±1000 ms offsets below
     * therefore stay on the same calendar day.
     */
    private val now = 1_700_000_000_000L - (1_700_000_000_000L % day) + 12 * 3_600_000L

    @Test
    fun loggingStreakCountsConsecutiveDaysAndStopsAtGap() {
        // today, yesterday (twice), two days ago; then a gap; then an older day
        val dates = listOf(now, now - day, now - day + 1000, now - 2 * day, now - 4 * day)
        // The two entries on yesterday count once, and the entry four days ago is ignored because
        // two days before that are missing.
        assertEquals(3, StreakCalculator.calculateLoggingStreak(dates, now, utc))
        // nothing today: counts from yesterday back
        assertEquals(2, StreakCalculator.calculateLoggingStreak(listOf(now - day, now - 2 * day), now, utc))
        // neither today nor yesterday: broken
        assertEquals(0, StreakCalculator.calculateLoggingStreak(listOf(now - 2 * day), now, utc))
    }

    @Test
    fun limitStreakBreaksOnOverspentDay() {
        // Days are placed at i * day, oldest first, against a 500 limit. The 900 day breaks the
        // run, leaving two days before it and the last day plus today, 2 each. Today at exactly
        // the limit still counts and leaves 0 remaining.
        val history = listOf(100L, 100L, 900L, 100L).mapIndexed { i, spent -> DaySpendSummary(i * day, spent) }
        val result = StreakCalculator.calculateStreak(history, todaySpentPaise = 500L, dailyLimitPaise = 500L)
        assertEquals(2, result.currentStreakDays)
        assertEquals(2, result.bestStreakDays)
        assertEquals(0L, result.dailyLimitStatus.remainingPaise)

        val over = StreakCalculator.evaluateDailyLimit(62_000L, 50_000L)
        // 62,000 spent against a 50,000 limit is 12,000 over.
        assertEquals(12_000L, over.overspentPaise)
    }
}
