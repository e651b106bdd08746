package com.solvodex.android.domain.calculator

import java.util.Calendar
import java.util.TimeZone

object StreakCalculator {

    /**
     * Evaluates if a specific spent amount is within daily budget limit.
     * All amounts MUST be represented in integer paise.
     */
    fun evaluateDailyLimit(spentPaise: Long, limitPaise: Long): DailyLimitStatus {
        // A zero limit is rejected, so a day can only be within the limit by spending at most a
        // positive amount.
        require(limitPaise > 0) { "Daily limit must be strictly positive integer paise" }
        require(spentPaise >= 0) { "Spent amount cannot be negative paise" }

        val isWithin = spentPaise <= limitPaise
        // At most one of remaining and overspent is non-zero. With limit 50000 and spent 62000,
        // remaining is 0 and overspent is 12000. When spent equals the limit, both are 0 and the
        // day is within the limit.
        val remaining = (limitPaise - spentPaise).coerceAtLeast(0L)
        val overspent = (spentPaise - limitPaise).coerceAtLeast(0L)

        return DailyLimitStatus(
            spentPaise = spentPaise,
            limitPaise = limitPaise,
            isWithinLimit = isWithin,
            remainingPaise = remaining,
            overspentPaise = overspent
        )
    }

    /**
     * Computes current and best spending streaks.
     * Streak is maintained consecutively if the user stayed within their daily limit.
     * We assume [historicalDays] is a chronologically sorted list, excluding today.
     * [todaySpentPaise] represents today's cumulative spend.
     */
    fun calculateStreak(
        historicalDays: List<DaySpendSummary>,
        todaySpentPaise: Long,
        dailyLimitPaise: Long
    ): StreakEvaluation {
        // Today is evaluated first, so an invalid limit or a negative spend throws even when the
        // history is empty.
        val todayStatus = evaluateDailyLimit(todaySpentPaise, dailyLimitPaise)

        var currentStreak = 0
        var bestStreak = 0

        // Iterate through past days chronologically
        for (day in historicalDays) {
            // Each entry counts as one day, in list order. Spending exactly the limit keeps the
            // run going.
            if (day.spentPaise <= dailyLimitPaise) {
                currentStreak++
                if (currentStreak > bestStreak) {
                    bestStreak = currentStreak
                }
            } else {
                currentStreak = 0
            }
        }

        // Check today's status to finalize current streak
        if (todayStatus.isWithinLimit) {
            // Today extends the run of within-limit days at the end of the history. For example,
            // history [ok, ok, over, ok] with today ok gives current 2 and best 2.
            currentStreak++
        } else {
            currentStreak = 0
        }

        // Update best streak in case today's consecutive segment beats historical records
        if (currentStreak > bestStreak) {
            bestStreak = currentStreak
        }

        return StreakEvaluation(
            currentStreakDays = currentStreak,
            bestStreakDays = bestStreak,
            dailyLimitStatus = todayStatus
        )
    }

    /**
     * Returns start and end epoch milliseconds for a specific day (00:00:00 - 23:59:59.999).
     */
    fun getDayEpochRange(year: Int, month: Int, dayOfMonth: Int, timeZone: TimeZone = TimeZone.getDefault()): Pair<Long, Long> {
        // Every field from year to millisecond is overwritten, so nothing is left over from the
        // current time. Month is 0-based, and out-of-range values roll over into later months.
        val cal = Calendar.getInstance(timeZone)
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month) // 0-indexed (0 = Jan)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val start = cal.timeInMillis

        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        val end = cal.timeInMillis

        return Pair(start, end)
    }

    /**
     * Returns start and end epoch milliseconds for a specific calendar month.
     */
    fun getMonthEpochRange(year: Int, month: Int, timeZone: TimeZone = TimeZone.getDefault()): Pair<Long, Long> {
        val cal = Calendar.getInstance(timeZone)
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month) // 0-indexed (0 = Jan)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val start = cal.timeInMillis

        // This is read after moving to day 1 of the target month, so it gives that month's length
        // (28 to 31).
        val maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        cal.set(Calendar.DAY_OF_MONTH, maxDay)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        val end = cal.timeInMillis

        return Pair(start, end)
    }

    /**
     * Calculates daily logging streak (consecutive distinct days containing at least one expense).
     * If today has no expenses, the streak counts from yesterday back.
     * If yesterday also has no expenses, the streak is 0.
     */
    fun calculateLoggingStreak(
        expenseDatesEpochMs: List<Long>,
        nowEpochMs: Long = System.currentTimeMillis(),
        timeZone: TimeZone = TimeZone.getDefault()
    ): Int {
        if (expenseDatesEpochMs.isEmpty()) return 0

        // toDayKey repositions this shared Calendar. Because of that, it is reset to now before
        // the backward walk, and each loop step continues from the day just keyed.
        val cal = Calendar.getInstance(timeZone)
        
        // Compute unique day-key keys: YYYYMMDD
        fun toDayKey(epochMs: Long): Int {
            cal.timeInMillis = epochMs
            val y = cal.get(Calendar.YEAR)
            val m = cal.get(Calendar.MONTH) + 1
            val d = cal.get(Calendar.DAY_OF_MONTH)
            // m * 100 + d stays below 10000 because m ≤ 12 and d ≤ 31, so two different days never
            // share a key.
            return y * 10000 + m * 100 + d
        }

        // Several expenses on one day collapse into a single key.
        val recordedDays = expenseDatesEpochMs.map { toDayKey(it) }.toSet()

        val todayKey = toDayKey(nowEpochMs)
        
        // Compute yesterday key
        cal.timeInMillis = nowEpochMs
        // Stepping by day of year crosses month and year boundaries.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val yesterdayKey = toDayKey(cal.timeInMillis)

        // Determine the starting day
        val startingKey = if (recordedDays.contains(todayKey)) {
            // Streak active today. Start checking from today.
            todayKey
        } else if (recordedDays.contains(yesterdayKey)) {
            // No logs yet today, but logged yesterday! Start checking from yesterday.
            yesterdayKey
        } else {
            // Neither today nor yesterday has logs; streak is broken/zero
            return 0
        }

        var streak = 0
        cal.timeInMillis = nowEpochMs
        // move back one day if starting from yesterday
        if (startingKey == yesterdayKey) {
            cal.add(Calendar.DAY_OF_YEAR, -1)
        }

        // This ends at the first day with no expense. Days after today are never visited.
        while (true) {
            val key = toDayKey(cal.timeInMillis)
            if (recordedDays.contains(key)) {
                streak++
                cal.add(Calendar.DAY_OF_YEAR, -1)
            } else {
                break
            }
        }

        return streak
    }
}
